package com.lannoTo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.activeandroid.ActiveAndroid;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lannoTo.db.DatabaseHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The launcher activity: opens the database, fetches the wheel catalogue and shows the main
 * screen, with what the database holds when the server cannot be reached.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Before anything reads the database, and before the fetch, whose answer is written into
        // it.
        ActiveAndroid.initialize(this);
        // The wheel chosen in an earlier run; 0 when none was saved.
        AppManager.currentWheelIteam = getSharedPreferences("CurrentWheelItem", MODE_PRIVATE).getInt("CurrentWheelItem", 0);

        // The main screen waits for the fetch to end. Each outcome, a JSON answer or either kind
        // of failure, shows it, so none may be left out.
        WebServiceManager.getCatalogue(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Stored first, so the main screen reads the new catalogue.
                DatabaseHelper.saveCatalogue(response);
                showMainScreen();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                showMainScreen();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showMainScreen();
            }
        });
    }

    /**
     * The main screen, once the catalogue fetch has ended either way; an activity that is gone, or
     * that shows a screen restored from before, keeps it.
     */
    private void showMainScreen() {
        // The answer can come after the activity is gone. After recreation the container already
        // holds the restored screen, which stays.
        if (!isDestroyed() && getSupportFragmentManager().findFragmentById(R.id.container) == null)
            pushFragment(new MainFragment(), false, false);
    }

    /**
     * Shows the fragment in place of the current screen; addToBackStack lets back return to that
     * screen, animate fades the screens. An answer from the server may come while the activity
     * is stopped: the screen is shown all the same.
     */
    public void pushFragment(Fragment fragment, boolean addToBackStack, boolean animate) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (animate) {
            transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        transaction.replace(R.id.container, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commit() throws once the state has been saved; this does not, and the change is then
        // left out of the saved state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // A screen opened with backHomeFragment set goes back to the main screen.
        if (AppManager.backHomeFragment) {
            AppManager.backHomeFragment = false;
            // The main screen is never on the back stack, so popping every entry leaves it
            // showing.
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            super.onBackPressed();
        }
    }
}

/*
 * Lets the user tag a cropped wheel photo and save it as a "My Customs" wheel. The photo path
 * comes in through the fragment arguments, and the file's bitmap is shown as a preview. Done
 * uploads tag, photo and a device identifier through WebServiceManager, and stores the wheel
 * locally only on success. Skip stores it locally without any upload. Both paths then set shared
 * static state in AppManager and AllWheelFragment and push a new AllWheelFragment through
 * MainActivity.
 */
package com.lannoTo;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lannoTo.db.DatabaseHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.apache.http.Header;
import org.json.JSONObject;

public class AddWheelInfoFragment extends Fragment {


    Button buttonDone, buttonSkip;
    EditText txtTag;
    Bitmap bmpImage;
    ImageView imageCropedPhoto;

    /**
     * Set in onCreateView and used later by the click handlers and uniqueDeviceIdentifier, so
     * those must not run before the view is created.
     */
    MainActivity mainActivity;
    String photoPath;
    File imageFile;


    ProgressBar status_progress;


    public AddWheelInfoFragment() {
    }

    /**
     * The photo path is kept in the arguments, so a fragment that the system recreates gets it
     * back.
     */
    public AddWheelInfoFragment(String photoPath) {
        Bundle arguments = new Bundle();
        arguments.putString("photoPath", photoPath);
        setArguments(arguments);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.add_wheel_info_fragment, null);

        this.mainActivity = (MainActivity) getActivity();

        buttonDone = v.findViewById(R.id.btn_done);
        buttonSkip = v.findViewById(R.id.btn_skip);
        txtTag = v.findViewById(R.id.txtTag);
        imageCropedPhoto = v.findViewById(R.id.imgCircle_info);

        // The file is read again on each save, so the uploaded and stored bytes are the file's
        // contents at click time, not the decoded preview bitmap.
        photoPath = getArguments().getString("photoPath");
        imageFile = new File(photoPath);

        status_progress = v.findViewById(R.id.status_progress);


        // When the file is missing, no bitmap is decoded and the image view keeps whatever the
        // layout gives it.
        if (imageFile.exists()) {

            bmpImage = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            imageCropedPhoto.setImageBitmap(bmpImage);


        }

        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The progress bar is hidden again only in onFailure or after the isAdded check in
                // onSuccess.
                status_progress.setVisibility(View.VISIBLE);

                RequestParams mParam = new RequestParams();
                mParam.put("device_id", uniqueDeviceIdentifier());
                mParam.put("tag", txtTag.getText().toString());


                // If the file is missing, the exception is only printed and the request is still
                // sent without a photo part.
                try {
                    mParam.put("photo", imageFile);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                WebServiceManager.sendCustomWheel(mParam, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);

                        try {
                            // The wheel is stored locally only after the upload succeeds, also when
                            // the user has left this screen; a failed request leaves no local row.
                            DatabaseHelper.addEditWheelsMyCustoms(mainActivity, txtTag.getText().toString(), FileUtils.readFileToByteArray(imageFile), uniqueDeviceIdentifier());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // A screen that the user went to meanwhile stays.
                        if (!isAdded())
                            return;
                        // These static fields are all assigned before the new AllWheelFragment is
                        // created and pushed. The My Customs list is read after the insert above,
                        // so it includes the wheel just saved.
                        AppManager.isSelectedBrand = true;
                        AppManager.backHomeFragment = true;
                        AppManager.selectedBrandName = "My Customs";
                        AppManager.myCustomsWheelsLis = DatabaseHelper.getAllMyCustomsWheels();
                        AppManager.selectedWheelList = AppManager.myCustomsWheelsLis;
                        AppManager.currentPage = 0;

                        AllWheelFragment.fromAddWheelInfo = true;
                        AllWheelFragment.isCustomWheel = true;


                        status_progress.setVisibility(View.GONE);


                        AllWheelFragment allWheelFragment = new AllWheelFragment();
                        mainActivity.pushFragment(allWheelFragment, true, false);


                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        status_progress.setVisibility(View.GONE);
                        if (isAdded()) {
                            new AlertDialog.Builder(mainActivity)
                                    .setIcon(R.mipmap.ic_launcher)
                                    .setTitle("Wheels ON")
                                    .setMessage("The wheel could not be sent, please try again")
                                    .setNeutralButton("OK", null).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        // Failures that carry a plain string body go through the JSON overload
                        // with a null body, so both kinds hide the progress bar and show the same
                        // dialog.
                        onFailure(statusCode, headers, throwable, (JSONObject) null);
                    }
                });

            }
        });

        buttonSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // This flag is set before the file read, so it stays true even when the read
                    // throws.
                    AllWheelFragment.fromAddWheelInfo = true;

                    // Skip saves locally with no upload. An IOException here skips all the state
                    // changes and navigation below, which leaves the user on this screen.
                    DatabaseHelper.addEditWheelsMyCustoms(getActivity(), txtTag.getText().toString(), FileUtils.readFileToByteArray(imageFile), uniqueDeviceIdentifier());

                    AppManager.isSelectedBrand = true;
                    AppManager.backHomeFragment = true;
                    AppManager.selectedBrandName = "My Customs";
                    AppManager.myCustomsWheelsLis = DatabaseHelper.getAllMyCustomsWheels();
                    AppManager.selectedWheelList = AppManager.myCustomsWheelsLis;
                    AppManager.currentPage = 0;

                    // for My Customs wheel
                    AllWheelFragment.isCustomWheel = true;

                    AllWheelFragment allWheelFragment = new AllWheelFragment();
                    mainActivity.pushFragment(allWheelFragment, true, false);



                } catch (IOException e) {
                    e.printStackTrace();
                }


            }
        });

        return v;
    }


    /**
     * The identifier comes from a fallback chain: first the telephony device id, then
     * Settings.Secure.ANDROID_ID when that is null or empty, and finally "". The result is never
     * null. Done calls this twice, once for the request and once for the local row.
     */
    public String uniqueDeviceIdentifier() {

        String mDeviseIMEI = null;

        TelephonyManager mngr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);

        // getSystemService can return null, for example where no telephony service exists, so the
        // device id is only queried when a manager is present.
        if (mngr != null)
            mDeviseIMEI = mngr.getDeviceId();

        if (mDeviseIMEI == null || mDeviseIMEI.length() == 0)
            mDeviseIMEI = Settings.Secure.getString(mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);

        if (mDeviseIMEI == null)
            mDeviseIMEI = "";

        return mDeviseIMEI;
    }


}

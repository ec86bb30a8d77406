package com.lannoTo;

import com.lannoTo.db.DatabaseHelper;
import com.lannoTo.db.models.Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the wheel lists loaded from the database and the state the screens hand to each other.
 */
public class AppManager {

    private static AppManager instanse;

    public static List<Wheel> allWheelsList = new ArrayList<>();
    public static List<Wheel> myCustomsWheelsLis = new ArrayList<>();
    public static List<Wheel> selectedWheelList = new ArrayList<>();
    /**
     * Index into allWheelsList of the main screen's wheel; MainActivity starts it from the saved
     * preference.
     */
    public static int currentWheelIteam = 0;
    public static int currentPage = 0;
    public static boolean isSelectedBrand = false;
    /**
     * When set, the next back press pops the whole back stack to the main screen, and clears it.
     */
    public static boolean backHomeFragment = false;
    public static String selectedBrandName = "";

    public static AppManager getInstanse() {
        if (instanse == null) {
            instanse = new AppManager();
        }
        return instanse;
    }

    /**
     * Reloads the wheel lists from the database.
     */
    public void save() {
        // Assigns new lists; a reference to an old list keeps the old contents.
        allWheelsList = DatabaseHelper.getAllWheels();
        myCustomsWheelsLis = DatabaseHelper.getAllMyCustomsWheels();
    }
}

/*
 * Boots ListglAppActivity under Robolectric with a fixed package signature and ANDROID_ID. It then
 * prints the app name, the chosen card path, each listed app with its launch label, and the
 * option-menu titles. Finally it tears the activity down.
 */
package com.telsalio.ListglApp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.Signature;
import android.provider.Settings;
import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

/**
 * The start: Robolectric stands for the phone. Does the host's part (the package's signature and
 * the device's ANDROID_ID, which every phone has), starts ListglAppActivity and prints what the
 * screen shows. Run with the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Both host values are written before buildActivity, so they are already in place when
        // setup() creates the activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.telsalio.ListglApp").signatures = new Signature[]{new Signature("3082abcd")};
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // list below has laid-out rows.
        ActivityController<ListglAppActivity> controller = Robolectric.buildActivity(ListglAppActivity.class).setup();
        ListglAppActivity activity = controller.get();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        System.out.println("card: " + (mApp.realExtSdCardPath.equals("") ? "(none chosen)" : mApp.realExtSdCardPath));
        System.out.println("apps listed: " + activity.appListView.getCount());
        // The loop is bounded by the attached child count, not the item count printed above, so
        // only rows that exist as views are read.
        for (int i = 0; i < activity.appListView.getChildCount(); i++) {
            TextView name = (TextView) activity.appListView.getChildAt(i).findViewById(R.id.appname);
            System.out.println("  " + name.getText() + "   [" + activity.getString(R.string.launch) + "]");
        }
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        System.out.println("menu:");
        for (int i = 0; i < menu.size(); i++) System.out.println("  " + menu.getItem(i).getTitle());
        // Runs the rest of the lifecycle so the activity's teardown code also executes.
        controller.pause().stop().destroy();
    }
}

package com.telsalio.ListglApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.telsalio.ListglApp.util.LicenseHelper;
import com.telsalio.ListglApp.util.SdCardMover;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class ListglAppActivityTest extends PhoneTest {
    private ListglAppActivity start() {
        return Robolectric.buildActivity(ListglAppActivity.class).setup().get();
    }

    private List<String> listed(ListglAppActivity activity) {
        List<String> names = new ArrayList<String>();
        for (Object info : activity.appList) names.add(((ApplicationInfo) info).packageName);
        return names;
    }

    private void selectMenu(ListglAppActivity activity, int id) {
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private void clickPositive() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> menuTitles(ListglAppActivity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < menu.size(); i++) titles.add(menu.getItem(i).getTitle().toString());
        return titles;
    }

    /** Games, data, obb and custom apps of the card, each installed package once. */
    private void cardWithApps() throws Exception {
        install("com.gameloft.android.game1", false);
        install("com.example.data", false);
        install("com.example.obb", false);
        install("com.example.custom", false);
        new File(card, "games").mkdirs();
        folderWithFile(card + "/data/com.example.data", 10);
        folderWithFile(card + "/obb/com.example.obb", 10);
        prefs.edit().putString("CustomList", mApp.sdCardPath + "/MyGame@Custom@com.example.custom;").commit();
    }

    /** As on an emulated phone: the mounts go over the storage under the FUSE view, not the plain paths. */
    private void realPathsApart() throws Exception {
        String real = tmp.newFolder("data-media").getPath();
        mApp.realSdCardPath = real;
        mApp.realGlPath = real + "/gameloft/games";
        mApp.realAndroidPath = real + "/Android/data";
        mApp.realObbPath = real + "/Android/obb";
        mApp.realDataPath = real + "/data/data";
    }

    @Test
    public void startListsTheCardsAppsAndKeepsTheGameList() throws Exception {
        cardWithApps();
        ListglAppActivity activity = start();
        assertEquals(List.of("com.gameloft.android.game1", "com.example.data", "com.example.obb", "com.example.custom"), listed(activity));
        assertEquals("com.gameloft.android.game1;", prefs.getString("GLlist", ""));
        assertEquals(4, activity.appListView.getCount());
        assertEquals(7, menuTitles(activity).size());
    }

    @Test
    public void loadersSkipRemovedUninstalledAndListedPackages() throws Exception {
        cardWithApps();
        folderWithFile(card + "/data/com.example.gone", 10);
        folderWithFile(card + "/data/com.example.custom", 10);
        prefs.edit().putString("rmlist", "com.example.obb;").commit();
        ListglAppActivity activity = start();
        List<String> names = listed(activity);
        java.util.Collections.sort(names);
        assertEquals(List.of("com.example.custom", "com.example.data", "com.gameloft.android.game1"), names);

        // without a games folder on the card no game is listed and GLlist is empty
        new File(card, "games").delete();
        activity.appList.clear();
        activity.loadGameApps();
        assertTrue(activity.appList.isEmpty());
        assertEquals("", prefs.getString("GLlist", "x"));
    }

    @Test
    public void launchMountsTheCardAndStartsTheApp() throws Exception {
        cardWithApps();
        folderWithFile(card + "/games/game1", 10);
        folderWithFile(card + "/MyGame", 10);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.data";
        launcher.activityInfo.name = "com.example.data.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.data"), launcher);
        realPathsApart();
        prefs.edit().putBoolean("high_privilege", true).commit();
        ListglAppActivity activity = start();
        // the app's process, named after its package as on the phone
        Process game = new ProcessBuilder("bash", "-c", "exec -a com.example.data sleep 60").start();
        while (!new String(Files.readAllBytes(Paths.get("/proc/" + game.pid() + "/cmdline"))).startsWith("com.example.data")) Thread.sleep(10);

        try {
            activity.appListView.getChildAt(1).findViewById(R.id.btn).performClick();
            // high privilege: the launched app runs at nice -18
            assertEquals("-18", new String(Files.readAllBytes(Paths.get("/proc/" + game.pid() + "/stat"))).split(" ")[18]);
        } finally {
            game.destroy();
        }

        assertTrue(new File(mApp.realGlPath + "/game1/save.dat").isFile());
        assertTrue(new File(mApp.realAndroidPath + "/com.example.data/save.dat").isFile());
        assertTrue(new File(mApp.realObbPath + "/com.example.obb/save.dat").isFile());
        assertTrue(new File(mApp.realSdCardPath + "/MyGame/save.dat").isFile());
        assertEquals("com.example.data", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
        assertTrue(prefs.getLong("gametime", 0) > 0);
    }

    @Test
    public void longPressRemovesTheRow() throws Exception {
        cardWithApps();
        ListglAppActivity activity = start();
        activity.appListView.getOnItemLongClickListener().onItemLongClick(activity.appListView, activity.appListView.getChildAt(1), 1, 1);
        clickPositive();
        assertEquals("com.example.data;", prefs.getString("rmlist", ""));
        assertFalse(listed(activity).contains("com.example.data"));
        assertEquals(3, activity.appListView.getCount());
    }

    private void swipe(ListglAppActivity activity, View row) {
        long now = SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        activity.appListView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        activity.appListView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 200, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void swipeRightRemovesTheRowOnlyWithSlideRemovalOn() throws Exception {
        cardWithApps();
        ListglAppActivity activity = start();
        swipe(activity, activity.appListView.getChildAt(2));
        assertEquals(4, activity.appList.size());

        prefs.edit().putBoolean("slide_rm", true).commit();
        swipe(activity, activity.appListView.getChildAt(2));
        assertFalse(listed(activity).contains("com.example.obb"));
        assertEquals("com.example.obb;", prefs.getString("rmlist", ""));
    }

    @Test
    public void moveDialogOpensMoveScreenOnlyWithACardFolder() throws Exception {
        ListglAppActivity activity = start();
        mApp.realExtSdCardPath = card + "/missing";
        selectMenu(activity, 2);
        assertFalse(activity.canMove);
        clickPositive();
        assertNull(shadowOf(activity).getNextStartedActivity());

        mApp.realExtSdCardPath = card.getPath();
        selectMenu(activity, 2);
        assertTrue(activity.canMove);
        clickPositive();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(movefile.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.requestCode);
    }

    @Test
    public void backWithChangedSettingsReloadsTheList() throws Exception {
        ListglAppActivity activity = start();
        selectMenu(activity, 1);
        install("com.example.data", false);
        folderWithFile(card + "/data/com.example.data", 10);
        prefs.edit().putBoolean("changeSetting", true).putString("langset", "fr").commit();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 0, null);
        assertEquals(List.of("com.example.data"), listed(activity));
        assertEquals("fr", activity.configuration.locale.getLanguage());
        assertFalse(prefs.getBoolean("changeSetting", true));
    }

    @Test
    public void exitUnmountsTheCardBeforeTheAppEnds() throws Exception {
        cardWithApps();
        realPathsApart();
        ListglAppActivity activity = start();
        activity.mountSdCard();
        assertTrue(SdCardMover.isExtSdMounted());

        SecurityManager noExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(noExit);
        try {
            selectMenu(activity, 7);
            assertFalse(SdCardMover.isExtSdMounted());
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().equals("exit")) thread.join();
            }
        } finally {
            System.setSecurityManager(null);
        }
    }

    @Test
    public void licenceStaysLockedWithTheStoresAnswer() throws Exception {
        ListglAppActivity activity = start();
        assertFalse(activity.verified);
        assertEquals("", prefs.getString("vid", ""));
        assertEquals(View.VISIBLE, activity.adView.getVisibility());
        assertTrue(menuTitles(activity).contains(activity.getString(R.string.buy_pro)));

        selectMenu(activity, 6);
        assertFalse(activity.verified);
        assertFalse(ListglAppActivity.progressDialog.isShowing());
        assertEquals("", prefs.getString("vid", ""));
    }

    @Test
    public void purchaseOfProUnlocksTheApp() throws Exception {
        ListglAppActivity activity = start();
        LicenseHelper.recordPurchase("pro");
        selectMenu(activity, 6);
        assertTrue(activity.verified);
        assertTrue(LicenseHelper.isAcknowledged("pro"));
        assertEquals(View.GONE, activity.adView.getVisibility());
        assertEquals(DEVICE_ID, SdCardMover.decrypt(ListglAppActivity.cryptKey, prefs.getString("vid", "")));
        assertFalse(menuTitles(activity).contains(activity.getString(R.string.buy_pro)));

        // the next start finds the licence through the stored vid
        assertTrue(start().verified);
    }

    @Test
    public void fixFileAccessRunsAndRestartsThePhone() throws Exception {
        ListglAppActivity activity = start();
        selectMenu(activity, 5);
        clickPositive();
        idleUntil(() -> !ListglAppActivity.progressDialog.isShowing());
        assertFalse(ListglAppActivity.progressDialog.isShowing());
        boolean restarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GL2SD"))
            restarted |= item.msg.contains("would restart now");
        assertTrue(restarted);
    }
}

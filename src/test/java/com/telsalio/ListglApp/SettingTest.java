/*
 * Drives the Setting screen and the app's receivers, service and helper screens. Checkboxes and
 * spinners are clicked and the saved preferences read back. A written mounts file, swapped in
 * through the static Setting.mountsFile, feeds the card scan and is put back to /proc/mounts after
 * each test. Other tests send package-removed, boot and USB intents, follow the activity or
 * service they start, and check files on the card and whether a mount stands.
 */
package com.telsalio.ListglApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsalio.ListglApp.util.LicenseHelper;
import com.telsalio.ListglApp.util.SdCardMover;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.Locale;

public class SettingTest extends PhoneTest {
    @After
    public void realMounts() {
        // The field is static, so without this reset later tests would read a mounts file from a
        // deleted tmp folder.
        Setting.mountsFile = "/proc/mounts";
    }

    private Setting open() {
        return Robolectric.buildActivity(Setting.class).setup().get();
    }

    private void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        // The selection listener that saves is posted rather than called at once, so the looper is
        // idled before prefs are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A mounts file with one card candidate and mounts that the scan leaves out. */
    private void mountsWithCard() throws Exception {
        File mounts = tmp.newFile("mounts");
        FileWriter out = new FileWriter(mounts);
        // Of these four lines only /storage/sdcard1 is expected as a card choice; the read-only
        // usbdisk and the other two are left out.
        out.write("/dev/block/vold/179:65 /storage/sdcard1 vfat rw,dirsync,nosuid 0 0\n"
                + "/dev/block/vold/179:66 /storage/usbdisk vfat ro,dirsync 0 0\n"
                + "/dev/block/platform/msm/by-name/userdata /data ext4 rw 0 0\n"
                + "/dev/block/vold/179:1 /mnt/sdcard vfat rw 0 0\n");
        out.close();
        Setting.mountsFile = mounts.getPath();
    }

    @Test
    public void checkboxesSaveTheirSettings() {
        Setting setting = open();
        int[] boxes = {R.id.checkBox3, R.id.exit_umount, R.id.clearCheckbox, R.id.high_privileges, R.id.mntbootcheckBox, R.id.slidechkbox, R.id.mntcache_box, R.id.force_deb_checkbox};
        String[] keys = {"usbUmount", "exitumnt", "clear_mem", "high_privilege", "Mntboot", "slide_rm", "MountCache", "force_deb"};
        // Each value is the key's default, so each click must flip its setting to the opposite.
        boolean[] before = {true, true, false, false, false, false, true, false};
        for (int i = 0; i < boxes.length; i++) {
            setting.findViewById(boxes[i]).performClick();
            // The key is passed as the message, so a failure names the setting.
            assertEquals(keys[i], !before[i], prefs.getBoolean(keys[i], before[i]));
        }
        assertTrue(prefs.getBoolean("changeSetting", false));
        setting.findViewById(R.id.recoverybtn).performClick();
        // The recovery button sets rmlist to the empty string.
        assertEquals("", prefs.getString("rmlist", "x"));
    }

    @Test
    public void scanOffersEveryWritableCardUntilOneIsChosenThenLeavesTheChosenOut() throws Exception {
        mountsWithCard();
        mApp.extSdCardPath = "";
        // With no card chosen the spinner holds two entries, and position 1 is sdcard1, as the
        // next test shows. Once sdcard1 is chosen it is left out and one entry remains.
        assertEquals(2, ((Spinner) open().findViewById(R.id.extsdspinner)).getCount());
        mApp.extSdCardPath = "/storage/sdcard1";
        assertEquals(1, ((Spinner) open().findViewById(R.id.extsdspinner)).getCount());
    }

    @Test
    public void cardChosenInItsSpinnerIsSaved() throws Exception {
        mountsWithCard();
        mApp.extSdCardPath = "";
        Setting setting = open();
        select((Spinner) setting.findViewById(R.id.extsdspinner), 1);
        // Picking the card saves the first three fields of its mounts line (device, mount point
        // and type) and sets realExtSdCardPath.
        assertEquals("/dev/block/vold/179:65", prefs.getString("mntDevice", ""));
        assertEquals("/storage/sdcard1", prefs.getString("extSDPath", ""));
        assertEquals("vfat", prefs.getString("ftype", ""));
        assertEquals("/storage/sdcard1", mApp.realExtSdCardPath);
    }

    @Test
    public void languageChosenIsSaved() {
        Spinner languages = (Spinner) open().findViewById(R.id.langspinner);
        select(languages, 1);
        String name = (String) languages.getItemAtPosition(1);
        assertEquals(name, prefs.getString("language", ""));
        // langset holds a language code whose display name matches the chosen label.
        assertEquals(name, new Locale(prefs.getString("langset", "")).getDisplayLanguage());
        select(languages, 0);
        // Position 0 clears langset to the empty string.
        assertEquals("", prefs.getString("langset", "x"));
    }

    @Test
    public void customFoldersAreAddedUpToFiveWithoutLicenceAndDeleted() throws Exception {
        install("com.example.custom", false);
        final Setting setting = open();
        // The app list loads in the background, so it must finish before appLabels is used.
        idleUntil(() -> setting.appAdapter != null);
        setting.findViewById(R.id.sfolder).performClick();
        Intent chosen = new Intent().putExtra("selectfolder", mApp.sdCardPath + "/MyGame");
        // Hands SelectFolder's reply straight to the screen as the result of the activity it
        // started.
        shadowOf(setting).receiveResult(shadowOf(setting).getNextStartedActivity(), Setting.RESULT_OK, chosen);
        select((Spinner) setting.findViewById(R.id.appspinner), setting.appLabels.indexOf("com.example.custom"));

        // Six clicks keep only five entries without a licence. Each entry uses the chosen spinner
        // label and the package, both com.example.custom here.
        for (int i = 0; i < 6; i++) setting.findViewById(R.id.addimview).performClick();
        assertEquals(5, setting.customFolders.size());
        String entry = mApp.sdCardPath + "/MyGame@com.example.custom@com.example.custom;";
        assertEquals(entry + entry + entry + entry + entry, prefs.getString("CustomList", ""));

        ListView list = (ListView) setting.findViewById(R.id.customfolderlistview);
        // The looper is idled so the rows are laid out before getChildAt(0).
        shadowOf(Looper.getMainLooper()).idle();
        list.getChildAt(0).findViewById(R.id.delicon).performClick();
        // Deleting the first row removes one entry and leaves four.
        assertEquals(entry + entry + entry + entry, prefs.getString("CustomList", ""));
    }

    @Test
    public void selectFolderReturnsTheBrowsedFolderOrNone() throws Exception {
        File root = new File(mApp.sdCardPath);
        new File(root, "Games/Saves").mkdirs();
        new File(root, "Android").mkdirs();
        SelectFolder select = Robolectric.buildActivity(SelectFolder.class).setup().get();
        ListView list = select.getListView();
        // The first item is the back entry, and the Android folder is never offered.
        assertEquals("..<back>", list.getAdapter().getItem(0));
        assertFalse(list.getAdapter().toString(), ((android.widget.ArrayAdapter) list.getAdapter()).getPosition("Android") >= 0);
        // Clicking "Games" descends into it, and the path text follows.
        shadowOf(list).performItemClick(((android.widget.ArrayAdapter) list.getAdapter()).getPosition("Games"));
        assertEquals(root + "/Games", ((TextView) select.findViewById(R.id.sfolderView)).getText().toString());
        select.onSelectclicked(null);
        assertEquals(root + "/Games", shadowOf(select).getResultIntent().getStringExtra("selectfolder"));

        SelectFolder cancel = Robolectric.buildActivity(SelectFolder.class).setup().get();
        cancel.onCancelclicked(null);
        // Cancelling returns "None" in place of a path.
        assertEquals("None", shadowOf(cancel).getResultIntent().getStringExtra("selectfolder"));
    }

    @Test
    public void removedPackagesLeftoversAreDeletedOnlyWhenAsked() throws Exception {
        File data = folderWithFile(card + "/data/com.example.removed", 10);
        File obb = folderWithFile(card + "/obb/com.example.removed", 10);
        // an update removes the package only to install it again: nothing is offered
        new pkgRMReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.removed")).putExtra(Intent.EXTRA_REPLACING, true));
        assertNull(shadowOf(app).getNextStartedActivity());
        new pkgRMReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.removed")));
        Intent ask = shadowOf(app).getNextStartedActivity();
        // The same intent starts both DelData screens below.
        assertEquals(DelData.class.getName(), ask.getComponent().getClassName());

        DelData keep = Robolectric.buildActivity(DelData.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(keep.isFinishing());
        assertTrue(data.exists());

        final DelData delete = Robolectric.buildActivity(DelData.class, ask).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> delete.isFinishing());
        assertFalse(data.exists());
        assertFalse(obb.exists());
    }

    @Test
    public void bootStartsTheServiceWhichMountsOnlyWithALicence() throws Exception {
        folderWithFile(card + "/data/com.example.data", 10);
        // Only with Mntboot set does the boot broadcast start the service.
        prefs.edit().putBoolean("Mntboot", true).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Mntbootservice.class.getName(), started.getComponent().getClassName());

        // The first start, with no purchase recorded, must mount nothing.
        Robolectric.buildService(Mntbootservice.class, started).create().startCommand(0, 1);
        assertFalse(SdCardMover.isExtSdMounted());

        LicenseHelper.recordPurchase("pro");
        // After "pro" is recorded, a second start mounts the card's data folder over androidPath.
        Robolectric.buildService(Mntbootservice.class, started).create().startCommand(0, 2);
        assertTrue(SdCardMover.isExtSdMounted());
        assertTrue(new File(mApp.androidPath + "/com.example.data/save.dat").exists());
    }

    @Test
    public void usbConnectionUnmountsTheCardOnOldStorageWithoutAdb() throws Exception {
        folderWithFile(card + "/data/com.example.data", 10);
        // Mounts the card folders as set out in prefs.
        ListglAppActivity.mountSdCard(prefs);
        assertTrue(SdCardMover.isExtSdMounted());
        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ADB_ENABLED, 0);
        mApp.newStorageSupported = false;
        // With ADB off and the old storage scheme, a UMS_CONNECTED broadcast must unmount the
        // card.
        new UsbReceiver().onReceive(app, new Intent(Intent.ACTION_UMS_CONNECTED));
        assertFalse(SdCardMover.isExtSdMounted());
    }
}

/*
 * Base for the Robolectric tests. Before each test it gives the app's package a signature and the
 * device an ANDROID_ID, fetches the "Setting_mntFolder" preferences and points both card fields of
 * mApp at a fresh folder in tmp. After each test it clears recorded purchases and unmounts every
 * mount point under tmp or the parents of sdCardPath and androidPath, so no mount made by one test
 * carries into the next. The static helpers fake installed packages, build folders of known size
 * and pump the main looper while background work finishes.
 */
package com.telsalio.ListglApp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.telsalio.ListglApp.util.LicenseHelper;
import com.telsalio.ListglApp.util.SdCardMover;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a phone (the package's signature, the device's ANDROID_ID), a card folder
 * chosen in mApp, and the removal of every mount a test made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PhoneTest {
    /**
     * Fixed values that the tests compare against; SdCardMoverTest uses DEVICE_ID as plain text to
     * encode.
     */
    static final String DEVICE_ID = "9774d56d682e549c";
    static final String SIGNATURE = "3082abcd";

    /**
     * The rule gives each test a new root folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    SharedPreferences prefs;
    /**
     * The card's root for the current test, also written into mApp's extSdCardPath and
     * realExtSdCardPath.
     */
    File card;

    @Before
    public void setUpPhone() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Sets the signatures on the package info kept by the shadow PackageManager, so code that
        // reads the app's own signature gets SIGNATURE.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.telsalio.ListglApp").signatures = new Signature[]{new Signature(SIGNATURE)};
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        prefs = app.getSharedPreferences("Setting_mntFolder", Context.MODE_PRIVATE);
        card = tmp.newFolder("extSdCard");
        // Both static fields are set again on every test, because tests such as SettingTest
        // overwrite them.
        mApp.extSdCardPath = card.getPath();
        mApp.realExtSdCardPath = card.getPath();
    }

    @After
    public void unmountAll() throws Exception {
        // Purchases recorded by a test, such as "pro", are cleared so licence state does not reach
        // the next test.
        LicenseHelper.clearPurchases();
        // Each point is quoted because mount points may hold spaces, as "custom target" does.
        for (String point : mountsUnder(tmp.getRoot().getPath(), new File(mApp.sdCardPath).getParent(), new File(mApp.androidPath).getParent()))
            SdCardMover.execCommand("umount '" + point + "'");
    }

    /** Mount points below any of the roots, the innermost first. */
    static List<String> mountsUnder(String... roots) throws Exception {
        List<String> points = new ArrayList<String>();
        // The second field of each line in the kernel mount table is the mount point, with any
        // space written as \040.
        BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
        String line;
        while ((line = reader.readLine()) != null) {
            String point = line.split(" ")[1].replace("\\040", " ");
            for (String root : roots) {
                // The trailing "/" leaves out the root itself and siblings that merely share its
                // prefix. The contains check skips points reached through two roots, and inserting
                // at 0 reverses the file order, so mounts listed later come first.
                if (point.startsWith(root + "/") && !points.contains(point)) points.add(0, point);
            }
        }
        reader.close();
        return points;
    }

    /**
     * Registers the package with FLAG_SYSTEM or no flags; tests pass true to build a system app
     * that the move screen should skip.
     */
    static ApplicationInfo install(String packageName, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info.applicationInfo;
    }

    /** A folder holding one file of size bytes. */
    static File folderWithFile(String path, int size) throws Exception {
        File folder = new File(path);
        // mkdirs also creates missing parents and does nothing if the folder exists. The file is
        // always save.dat, and an existing one is overwritten with size zero bytes.
        folder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(folder, "save.dat"));
        out.write(new byte[size]);
        out.close();
        return folder;
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        // Runs at most 200 rounds of 25 ms, about five seconds. The condition is checked before
        // the first sleep, so one that already holds returns at once, and a timeout returns
        // without failing.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(25);
            // Idling runs work posted to the main thread, such as results handed back by
            // background tasks.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}

package com.telsalio.ListglApp.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import com.telsalio.ListglApp.mApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Root shell, mount checks, the vid encoding and folder helpers that the screens, receivers and
 * the boot service share.
 */
public final class SdCardMover {
    private static final String DONE_MARK = "__ListglApp_done__";

    private static Process rootShell;
    private static Writer shellInput;
    private static BufferedReader shellOutput;

    private SdCardMover() {
    }

    /**
     * Opens the root shell ("su") that execCommand writes to, and keeps it open.
     */
    public static synchronized void openRootShell() {
        if (rootShell != null) return;
        try {
            rootShell = new ProcessBuilder("su").redirectErrorStream(true).start();
            shellInput = new OutputStreamWriter(rootShell.getOutputStream());
            shellOutput = new BufferedReader(new InputStreamReader(rootShell.getInputStream()));
        } catch (IOException e) {
            Log.i("GL2SD", "no root shell:" + e);
            rootShell = null;
        }
    }

    /**
     * Runs one command line in the root shell and returns once it has finished, so that a mount
     * it made is seen by the next check.
     */
    public static synchronized void execCommand(String cmd) {
        openRootShell();
        if (rootShell == null) return;
        try {
            shellInput.write(cmd + "\necho " + DONE_MARK + "\n");
            shellInput.flush();
            String line;
            while ((line = shellOutput.readLine()) != null && !line.equals(DONE_MARK)) {
                Log.i("GL2SD", line);
            }
            if (line == null) rootShell = null;
        } catch (IOException e) {
            Log.i("GL2SD", "root shell closed:" + e);
            rootShell = null;
        }
    }

    /**
     * True when /proc/mounts shows a card folder mounted over its internal place at mApp's real
     * paths: realGlPath, a folder inside realAndroidPath, realObbPath or realDataPath, or the path
     * of a CustomList entry under realSdCardPath.
     */
    public static boolean isExtSdMounted() {
        String customList = mApp.getAppContext().getSharedPreferences("Setting_mntFolder", Context.MODE_PRIVATE).getString("CustomList", "");
        List<String> customPaths = new ArrayList<String>();
        if (!customList.equals("")) {
            for (String entry : customList.split(";")) customPaths.add(entry.split("@")[0].replace(mApp.sdCardPath, mApp.realSdCardPath));
        }
        for (String[] mount : readMounts()) {
            String point = mount[1];
            if (point.equals(mApp.realGlPath) || point.startsWith(mApp.realAndroidPath + "/") || point.startsWith(mApp.realObbPath + "/") || point.startsWith(mApp.realDataPath + "/") || customPaths.contains(point)) return true;
        }
        return false;
    }

    /**
     * True when a fuse file system is mounted under /storage/.
     */
    public static boolean isFuseMounted() {
        for (String[] mount : readMounts()) {
            if (mount[1].startsWith("/storage/") && mount[2].startsWith("fuse")) return true;
        }
        return false;
    }

    /**
     * True when /mnt/media_rw/sdcard0 is a mount point.
     */
    public static boolean isMediaRwMounted() {
        for (String[] mount : readMounts()) {
            if (mount[1].equals("/mnt/media_rw/sdcard0")) return true;
        }
        return false;
    }

    /**
     * The lines of /proc/mounts split into device, mount point and type, with the octal escapes
     * of spaces undone.
     */
    private static List<String[]> readMounts() {
        List<String[]> mounts = new ArrayList<String[]>();
        try {
            BufferedReader reader = new BufferedReader(new FileReader("/proc/mounts"));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split(" ");
                if (fields.length < 3) continue;
                mounts.add(new String[]{fields[0], fields[1].replace("\\040", " "), fields[2]});
            }
            reader.close();
        } catch (IOException e) {
            Log.i("GL2SD", "mounts:" + e);
        }
        return mounts;
    }

    /**
     * Encodes text under key, the same text always giving the same result, in Base64 so that it
     * can be kept in prefs.
     */
    public static String encrypt(String key, String text) {
        try {
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Gives back the text that encrypt encoded under the same key; "" for anything else.
     */
    public static String decrypt(String key, String text) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.NO_WRAP)), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }

    /**
     * Deletes a file or a whole folder tree.
     */
    public static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) deleteRecursive(child);
        }
        file.delete();
    }

    /**
     * The bytes of all files under file; 0 for a missing path.
     */
    public static long getFolderSize(File file) {
        if (file.isFile()) return file.length();
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderSize(child);
        }
        return size;
    }

    /**
     * A short size for people: 512 B, 1.5 KB, 12.3 MB.
     */
    public static String formatSize(long size) {
        if (size < 1024) return size + " B";
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size / 1024.0;
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, units[unit]);
    }
}

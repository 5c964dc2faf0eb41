/*
 * Tests SdCardMover's static helpers directly: encoding text under a key, detecting bind mounts
 * over internal places or custom entries, execCommand blocking until its shell command ends,
 * folder size, recursive delete and size text. Mounts made here are undone by PhoneTest's
 * unmountAll.
 */
package com.telsalio.ListglApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.telsalio.ListglApp.util.SdCardMover;

import org.junit.Test;

import java.io.File;

public class SdCardMoverTest extends PhoneTest {
    @Test
    public void vidEncodingGivesTheTextBackOnlyUnderItsKey() {
        // The same key and text must give the same result. Decoding with another key must not give
        // the text back, and an empty input decodes to empty.
        String vid = SdCardMover.encrypt("key one", DEVICE_ID);
        assertEquals(vid, SdCardMover.encrypt("key one", DEVICE_ID));
        assertNotEquals(DEVICE_ID, vid);
        assertEquals(DEVICE_ID, SdCardMover.decrypt("key one", vid));
        assertNotEquals(DEVICE_ID, SdCardMover.decrypt("key two", vid));
        assertEquals("", SdCardMover.decrypt("key one", ""));
    }

    @Test
    public void cardCountsAsMountedOnlyOnceABindMountStandsOverAnInternalPlace() throws Exception {
        File source = folderWithFile(card + "/data/com.example.game", 10);
        String target = mApp.androidPath + "/com.example.game";
        new File(target).mkdirs();
        // Before any mount the target is just an empty folder, which does not count as mounted.
        assertFalse(SdCardMover.isExtSdMounted());

        SdCardMover.execCommand("mount -o bind '" + source + "' '" + target + "'");
        // execCommand returned only after the mount was made
        assertTrue(SdCardMover.isExtSdMounted());
        assertTrue(new File(target, "save.dat").isFile());
    }

    @Test
    public void customEntryPathCountsAsMounted() throws Exception {
        File source = tmp.newFolder("custom-source");
        File target = tmp.newFolder("custom target");
        // Only a CustomList entry's path, before the first '@', names the target; the space in
        // "custom target" must survive the \040 form in the mount table.
        prefs.edit().putString("CustomList", target + "@Game@com.example.game;").commit();
        SdCardMover.execCommand("mount -o bind '" + source + "' '" + target + "'");
        assertTrue(SdCardMover.isExtSdMounted());
    }

    @Test
    public void execCommandWaitsForItsCommand() throws Exception {
        File marker = new File(tmp.getRoot(), "marker");
        // The touch comes after "sleep 1", so the marker exists right after the call only if
        // execCommand waited for the shell to end.
        SdCardMover.execCommand("sleep 1; touch '" + marker + "'");
        assertTrue(marker.exists());
    }

    @Test
    public void folderSizeDeleteAndSizeText() throws Exception {
        File tree = folderWithFile(tmp.getRoot() + "/tree", 1000);
        folderWithFile(tree + "/sub/deeper", 536);
        // 1000 bytes at the top level plus 536 two levels down give 1536; a missing folder gives
        // 0.
        assertEquals(1536, SdCardMover.getFolderSize(tree));
        assertEquals(0, SdCardMover.getFolderSize(new File(tree, "missing")));
        assertEquals("512 B", SdCardMover.formatSize(512));
        // 1536 / 1024 = 1.5 gives "1.5 KB", and 12900000 / 1048576 ≈ 12.30 gives "12.3 MB" with
        // one decimal.
        assertEquals("1.5 KB", SdCardMover.formatSize(1536));
        assertEquals("12.3 MB", SdCardMover.formatSize(12900000));

        SdCardMover.deleteRecursive(tree);
        assertFalse(tree.exists());
    }
}

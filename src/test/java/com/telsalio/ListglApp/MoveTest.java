/*
 * Exercises the three folder-moving screens (movefile, moveback and CheckDuplicateActivity)
 * against real files in the card and internal folders that PhoneTest sets up. Each test plants
 * folders that hold one save.dat of known size, installs fake packages and writes the "GLlist" and
 * "CustomList" preferences. It then opens a screen through open, which waits for the background
 * size pass, reads the rows and ticks them with moveAll. Afterwards it checks byte counts at the
 * destination and absence at the source, so a copy that drops data or leaves the source behind
 * fails. Games, data, obb and custom folders are each checked in both directions.
 */
package com.telsalio.ListglApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MoveTest extends PhoneTest {
    /**
     * Builds the activity through its whole lifecycle and waits for the size text of the first
     * row. The list must have at least one row, because getChildAt(0) returns null on an empty
     * list and the condition would throw.
     */
    private <T extends Activity> T open(Class<T> screen) throws Exception {
        final T activity = Robolectric.buildActivity(screen).setup().get();
        // the sizes are measured in the background
        final ListView list = (ListView) activity.findViewById(R.id.mvlistView);
        // idleUntil gives up silently after about five seconds, so a size that never appears shows
        // up as a later failed assertion rather than here.
        idleUntil(() -> !((TextView) list.getChildAt(0).findViewById(R.id.fsizeView)).getText().toString().isEmpty());
        return activity;
    }

    private List<String> rows(Activity activity) {
        ListView list = (ListView) activity.findViewById(R.id.mvlistView);
        List<String> names = new ArrayList<String>();
        // Reads the adapter's items rather than the visible children, so every item counts. Each
        // item must be a File, and only its last path element is kept: a folder ending in
        // "/games/game1" gives "game1".
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((File) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Ticks every row, presses the button and waits until the screen closes. */
    private void moveAll(final Activity activity) throws Exception {
        ListView list = (ListView) activity.findViewById(R.id.mvlistView);
        // Only the rows the ListView has laid out are ticked, not every adapter item.
        for (int i = 0; i < list.getChildCount(); i++) ((CheckBox) list.getChildAt(i).findViewById(R.id.mvcheckBox)).performClick();
        activity.findViewById(R.id.mvbtn).performClick();
        // The move runs in the background and the screen finishes when it is done, which is the
        // moment this waits for.
        idleUntil(() -> activity.isFinishing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void moveToCardCopiesEachKindAndDeletesTheInternalFolder() throws Exception {
        install("com.gameloft.android.game1", false);
        install("com.example.hobby", false);
        install("com.example.obb", false);
        install("com.example.custom", false);
        // Entries in GLlist each end with ';'. With the package listed and installed, its folder
        // under glPath is expected as the first row.
        prefs.edit().putString("GLlist", "com.gameloft.android.game1;").commit();
        folderWithFile(mApp.glPath + "/game1", 100);
        // a data folder whose name holds "obb" is still a data folder
        folderWithFile(mApp.androidPath + "/com.example.hobby", 200);
        folderWithFile(mApp.obbPath + "/com.example.obb", 300);
        folderWithFile(mApp.sdCardPath + "/My Notes", 400);
        // CustomList entries take the form "path@label@package;". The card copy of this one is
        // expected at the card root under the folder's own name, "/My Notes".
        prefs.edit().putString("CustomList", mApp.sdCardPath + "/My Notes@Custom@com.example.custom;").commit();

        movefile activity = open(movefile.class);
        // Rows come in kind order (games, data, obb, custom), whatever order the folders were made
        // in.
        assertEquals(List.of("game1", "com.example.hobby", "com.example.obb", "My Notes"), rows(activity));
        // The size text for the 100-byte game folder, in the same form as formatSize(512) giving
        // "512 B".
        assertEquals("100 B", activity.sizes[0]);
        moveAll(activity);

        // Each kind lands in its own card subfolder (games, data or obb), while a custom folder
        // goes to the card root.
        assertEquals(100, new File(card + "/games/game1/save.dat").length());
        assertEquals(200, new File(card + "/data/com.example.hobby/save.dat").length());
        assertEquals(300, new File(card + "/obb/com.example.obb/save.dat").length());
        assertEquals(400, new File(card + "/My Notes/save.dat").length());
        assertFalse(new File(mApp.glPath + "/game1").exists());
        assertFalse(new File(mApp.androidPath + "/com.example.hobby").exists());
        assertFalse(new File(mApp.obbPath + "/com.example.obb").exists());
        // a custom folder stays as an empty mount target
        assertEquals(0, new File(mApp.sdCardPath + "/My Notes").list().length);
        // A finished move sets changeSetting to true.
        assertTrue(prefs.getBoolean("changeSetting", false));
    }

    @Test
    public void moveToCardListsOnlyInstalledUserAppsNotOnTheCardYet() throws Exception {
        install("com.example.data", false);
        // A system package is installed with a folder present, yet it is expected to be left out.
        install("com.example.system", true);
        folderWithFile(mApp.androidPath + "/com.example.data", 10);
        folderWithFile(mApp.androidPath + "/com.example.moved", 10);
        folderWithFile(mApp.androidPath + "/com.example.system", 10);
        folderWithFile(mApp.androidPath + "/com.example.gone", 10);
        // This package is installed after its folder is made; it is left out because card/data
        // already holds a copy.
        install("com.example.moved", false);
        folderWithFile(card + "/data/com.example.moved", 10);
        // Only com.example.data qualifies: system is a system app, gone has no installed package
        // and moved is already on the card.
        assertEquals(List.of("com.example.data"), rows(open(movefile.class)));
    }

    @Test
    public void moveBackCopiesEachKindFromTheCardToItsInternalPlace() throws Exception {
        install("com.example.hobby", false);
        install("com.example.obb", false);
        install("com.example.custom", false);
        // No GLlist entry is set in this test, yet card/games/game1 is still expected as a row.
        folderWithFile(card + "/games/game1", 100);
        // a data folder whose name holds "obb" is still a data folder
        folderWithFile(card + "/data/com.example.hobby", 200);
        // Its package is not installed, so it is not offered and must still be on the card at the
        // end.
        folderWithFile(card + "/data/com.example.gone", 10);
        folderWithFile(card + "/obb/com.example.obb", 300);
        folderWithFile(card + "/My Notes", 400);
        prefs.edit().putString("CustomList", mApp.sdCardPath + "/My Notes@Custom@com.example.custom;").commit();

        moveback activity = open(moveback.class);
        assertEquals(List.of("game1", "com.example.hobby", "com.example.obb", "My Notes"), rows(activity));
        // customCount is one, for the single CustomList entry.
        assertEquals(1, activity.customCount);
        moveAll(activity);

        assertEquals(100, new File(mApp.glPath + "/game1/save.dat").length());
        assertEquals(200, new File(mApp.androidPath + "/com.example.hobby/save.dat").length());
        assertEquals(300, new File(mApp.obbPath + "/com.example.obb/save.dat").length());
        assertEquals(400, new File(mApp.sdCardPath + "/My Notes/save.dat").length());
        assertFalse(new File(card + "/games/game1").exists());
        assertFalse(new File(card + "/data/com.example.hobby").exists());
        assertFalse(new File(card + "/obb/com.example.obb").exists());
        // Unlike a move to the card, moving back removes the custom folder from the card entirely.
        assertFalse(new File(card + "/My Notes").exists());
        assertTrue(new File(card + "/data/com.example.gone").exists());

        // with the internal storage absent the screen still opens, showing none of it in use
        ShadowEnvironment.setExternalStorageDirectory(new File(tmp.getRoot(), "absent").toPath());
        moveback absent = Robolectric.buildActivity(moveback.class).setup().get();
        assertEquals(0, ((ProgressBar) absent.findViewById(R.id.InnerSpaceProgressbar)).getProgress());
    }

    /** The folder as the app sees one that it may not read: it can't be listed. */
    private static File unreadable(File folder) {
        // An anonymous subclass with the same path that changes only listFiles. exists, mkdirs and
        // the rest still act on the real folder.
        return new File(folder.getPath()) {
            @Override
            public File[] listFiles() {
                // java.io.File returns null from listFiles for a directory it cannot read, so this
                // reproduces that case.
                return null;
            }
        };
    }

    @Test
    public void aFolderThatCannotBeListedStaysWhereItIsAndTheMoveEnds() throws Exception {
        install("com.example.data", false);
        File inside = folderWithFile(mApp.androidPath + "/com.example.data", 10);
        movefile toCard = open(movefile.class);
        // The item is swapped after the list has loaded, so only the move itself sees the null
        // listing.
        toCard.items.set(0, unreadable(inside));
        // moveAll still expects the screen to finish, so the failure must end the move rather than
        // leave it waiting.
        moveAll(toCard);
        assertTrue(new File(inside, "save.dat").exists());
        assertFalse(new File(card + "/data/com.example.data").exists());

        // The second half checks the reverse direction with an obb folder on the card, whose
        // target would be obbPath.
        File onCard = folderWithFile(card + "/obb/com.example.data", 10);
        moveback back = open(moveback.class);
        back.items.set(0, unreadable(onCard));
        moveAll(back);
        assertTrue(new File(onCard, "save.dat").exists());
        assertFalse(new File(mApp.obbPath + "/com.example.data").exists());
    }

    @Test
    public void duplicatesListsInternalFoldersAlsoOnTheCardAndDeletesTheTicked() throws Exception {
        install("com.example.custom", false);
        folderWithFile(mApp.glPath + "/game1", 10);
        folderWithFile(card + "/games/game1", 10);
        folderWithFile(mApp.androidPath + "/com.example.data", 10);
        folderWithFile(card + "/data/com.example.data", 10);
        folderWithFile(mApp.obbPath + "/com.example.obb", 10);
        folderWithFile(card + "/obb/com.example.obb", 10);
        // This folder exists only internally, so it is not a duplicate and is expected to be
        // absent from the rows.
        folderWithFile(mApp.androidPath + "/com.example.only", 10);
        folderWithFile(mApp.sdCardPath + "/MyGame", 10);
        folderWithFile(card + "/MyGame", 10);
        prefs.edit().putString("CustomList", mApp.sdCardPath + "/MyGame@Custom@com.example.custom;").commit();

        final CheckDuplicateActivity activity = open(CheckDuplicateActivity.class);
        assertEquals(List.of("game1", "com.example.data", "com.example.obb", "MyGame"), rows(activity));
        // gameCount is a static field read from the class, not the instance; it is expected to be
        // 3 with these four rows.
        assertEquals(3, CheckDuplicateActivity.gameCount);
        ((CheckBox) ((ListView) activity.findViewById(R.id.mvlistView)).getChildAt(1).findViewById(R.id.mvcheckBox)).performClick();
        // The second row, com.example.data, is the only one ticked.
        activity.findViewById(R.id.mvbtn).performClick();
        // the folders are deleted in the background while the dialog shows
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Idling only starts after the dialog check, so the dialog is seen while the work is still
        // queued.
        idleUntil(() -> activity.isFinishing());

        assertTrue(activity.isFinishing());
        // Only the internal copy of the ticked folder goes. The card copy and the unticked game1
        // both remain.
        assertFalse(new File(mApp.androidPath + "/com.example.data").exists());
        assertTrue(new File(card + "/data/com.example.data/save.dat").exists());
        assertTrue(new File(mApp.glPath + "/game1").exists());
    }
}

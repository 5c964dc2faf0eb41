/*
 * Fills moveback.sizes in the background with a formatted size for each item, then refreshes the
 * adapter on the UI thread so rows replace their empty size text.
 */
package com.telsalio.ListglApp;

import android.os.AsyncTask;
import android.util.Log;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;

/**
 * Computes folder sizes off the UI thread; sizes must hold at least items.size() slots.
 */
final class MoveBackLoadTask extends AsyncTask<Object, Void, Object> {
    final moveback owner;

    MoveBackLoadTask(moveback owner) {
        this.owner = owner;
    }

    protected final Object doInBackground(Object... params) {
        int i = 0;
        // items.size() is read on each pass; a slot i in sizes is written for every index below
        // it.
        while (i < this.owner.items.size()) {
            Log.i("GL2SD", "file:" + ((File) this.owner.items.get(i)).getPath());
            this.owner.sizes[i] = SdCardMover.formatSize(SdCardMover.getFolderSize((File) this.owner.items.get(i)));
            i += 1;
        }
        return null;
    }

    /**
     * Runs on the UI thread after doInBackground, so the adapter is told to redraw only once all
     * sizes are written.
     */
    protected final void onPostExecute(Object result) {
        this.owner.adapter.notifyDataSetChanged();
    }
}

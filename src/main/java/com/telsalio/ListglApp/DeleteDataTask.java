/*
 * Recursively deletes the activity's dataDir and obbDir on a worker thread, skipping either one
 * that is not a directory. Back on the UI thread it shows a completion toast and finishes the
 * activity.
 */
package com.telsalio.ListglApp;

import android.os.AsyncTask;
import android.widget.Toast;

import com.telsalio.ListglApp.util.SdCardMover;

final class DeleteDataTask extends AsyncTask<Object, Object, Object>{
    final DelData activity;
    
    DeleteDataTask(DelData mDelData) {
        activity = mDelData;
    }
    @Override
	protected Object doInBackground(Object[] params) {
		if(activity.dataDir.isDirectory()) SdCardMover.deleteRecursive(activity.dataDir);
		if(activity.obbDir.isDirectory()) SdCardMover.deleteRecursive(activity.obbDir);
		return null;
	}
	@Override
	protected void onPostExecute(Object result) {
		Toast.makeText(activity.getBaseContext(), "Delete completed", Toast.LENGTH_LONG).show();
		activity.finish();
	}
}

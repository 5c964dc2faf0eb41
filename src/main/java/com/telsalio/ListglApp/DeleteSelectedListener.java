package com.telsalio.ListglApp;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;

/**
 * Deletes every duplicate folder whose checked flag is set in the background, then closes the
 * activity.
 */
final class DeleteSelectedListener implements View.OnClickListener
{
	final CheckDuplicateActivity activity;
	private ProgressDialog dialog;
	
	DeleteSelectedListener(CheckDuplicateActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view)
	{
		dialog = new ProgressDialog(activity);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setMessage(activity.getString(R.string.wait_for));
		dialog.setCancelable(false);
		dialog.show();
		// The folders are deleted off the UI thread, so that the dialog shows meanwhile.
		new AsyncTask<Object, Object, Object>() {
			@Override
			protected Object doInBackground(Object[] params) {
				// checked and duplicateFolders are parallel: checked[i] selects duplicateFolders.get(i).
				for (int i = 0; i < activity.checked.length; i++)
				{
					if (activity.checked[i])
						SdCardMover.deleteRecursive((File)activity.duplicateFolders.get(i));
				}
				return null;
			}

			@Override
			protected void onPostExecute(Object result) {
				dialog.dismiss();
				activity.finish();
			}
		}.execute();
	}
}

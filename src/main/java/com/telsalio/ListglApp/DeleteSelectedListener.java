package com.telsalio.ListglApp;

import android.app.ProgressDialog;
import android.view.View;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;

/**
 * Deletes every duplicate folder whose checked flag is set, then closes the activity.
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
		// checked and duplicateFolders are parallel: checked[i] selects duplicateFolders.get(i).
		for (int i = 0; i < activity.checked.length; i++)
		{
			if (activity.checked[i] == true)
				SdCardMover.deleteRecursive((File)activity.duplicateFolders.get(i));
		}
		dialog.dismiss();
		activity.finish();
	}
}

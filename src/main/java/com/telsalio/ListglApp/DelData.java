package com.telsalio.ListglApp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.File;

/**
 * Asks whether to delete the card's data and obb folders of the package just removed, named in
 * mApp.removedPackage.
 */
public class DelData extends Activity implements DialogInterface.OnClickListener {
	File dataDir, obbDir;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dataDir = new File(mApp.realExtSdCardPath + "/data/" + mApp.removedPackage);
		obbDir = new File(mApp.realExtSdCardPath + "/obb/" + mApp.removedPackage);
		new AlertDialog.Builder(this).setTitle(mApp.removedPackage).setMessage(R.string.del_data_ask)
				.setPositiveButton(R.string.delete, this).setNegativeButton(R.string.cancel, this)
				.setCancelable(false).show();
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE)
			new DeleteDataTask(this).execute();
		else finish();
	}
}

/*
 * Fills the app spinner off the UI thread. doInBackground builds a display-name-sorted list of
 * installed apps with a parallel label list, and onPostExecute, back on the UI thread, binds the
 * labels to the spinner and attaches AppSelectListener. Setting must create appLabels before
 * execute, because the task only appends to it.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Collections;
import java.util.Iterator;

final class LoadAppsTask extends AsyncTask<Spinner, Void, Void>
{
	final Setting setting;
	private Spinner spinner;
	
	LoadAppsTask(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	protected final Void doInBackground(Spinner... mSpinner)
	{
		// Kept for onPostExecute, which receives only the result.
		spinner = mSpinner[0];
		// The none label goes first, so the label of appInfos[i] ends up at appLabels[i + 1].
		setting.appLabels.add(setting.noneLabel);
		PackageManager pm = setting.getPackageManager();
		setting.appInfos = pm.getInstalledApplications(0);
		Collections.sort(setting.appInfos, new ApplicationInfo.DisplayNameComparator(setting.getPackageManager()));
		for (Iterator iter = setting.appInfos.iterator(); iter.hasNext();)
		{
			ApplicationInfo info = (ApplicationInfo)iter.next();
			// System apps and packages whose name contains the fixed substring are removed through
			// the iterator, so appInfos keeps only apps that also get a label, which preserves
			// that offset of one.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.packageName.contains("gameloft"))
				iter.remove();			
			else
			{
				String sName = setting.getPackageManager().getApplicationLabel(info).toString();
				if (sName != null)
					setting.appLabels.add(sName);	
			}
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Void result)
	{
		super.onPostExecute(result);
		setting.appAdapter = new ArrayAdapter(setting, android.R.layout.simple_spinner_item, setting.appLabels);
		setting.appAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(setting.appAdapter);
		spinner.setClickable(true);			
		spinner.setOnItemSelectedListener(new AppSelectListener(this));
		setting.loadText.setText(R.string.setmyfolder);
		setting.loadText.setTextColor(setting.getResources().getColor(R.color.antiquewhite));
	}
}

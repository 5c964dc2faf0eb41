/*
 * Stores the app picked in the app spinner into the Setting activity's selectedAppPackage and
 * selectedAppLabel fields, reading the lists that LoadAppsTask filled.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

final class AppSelectListener implements AdapterView.OnItemSelectedListener
{
	final LoadAppsTask task;
	
	AppSelectListener(LoadAppsTask task)
	{
		this.task = task;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		if (position != 0)
		{
			// Position 0 is the none entry, which exists only in appLabels, so position 3 reads
			// appInfos[2] but appLabels[3].
			task.setting.selectedAppPackage = ((ApplicationInfo)task.setting.appInfos.get(position - 1)).packageName;				
			task.setting.selectedAppLabel = (String)task.setting.appLabels.get(position);
		}
		else
		{
			task.setting.selectedAppLabel = "None";				
			task.setting.selectedAppPackage = "None";
		}
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{	
	}
}

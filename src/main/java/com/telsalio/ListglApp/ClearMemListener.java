/*
 * Writes the clear-memory checkbox state to the shared preferences as "clear_mem" and raises the
 * "changeSetting" flag in the same commit.
 */
package com.telsalio.ListglApp;

import android.widget.CompoundButton;

final class ClearMemListener implements CompoundButton.OnCheckedChangeListener
{
	final Setting setting;
	
	ClearMemListener(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		setting.prefs.edit().putBoolean("clear_mem", isChecked).putBoolean("changeSetting", true).commit();
	}
}

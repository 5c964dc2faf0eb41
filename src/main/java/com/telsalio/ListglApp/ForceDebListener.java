/*
 * Copies the forced-debugger checkbox state into preferences as "force_deb", raising
 * "changeSetting", and also into mApp.forceDebugger for the running process.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class ForceDebListener implements View.OnClickListener
{
	final Setting setting;
	
	ForceDebListener(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public final void onClick(View view)
	{
		setting.prefs.edit().putBoolean("force_deb", setting.forceDebCheck.isChecked()).putBoolean("changeSetting", true).commit();
		mApp.forceDebugger = setting.forceDebCheck.isChecked();
	}
}

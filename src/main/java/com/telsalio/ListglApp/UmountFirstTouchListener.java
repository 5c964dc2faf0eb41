/*
 * Shows a short toast asking to unmount first when the storage spinner is touched while the card
 * is mounted.
 */
package com.telsalio.ListglApp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class UmountFirstTouchListener implements View.OnTouchListener
{
	final Setting setting;
	
	UmountFirstTouchListener(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		Toast.makeText(setting, R.string.umnt_first, Toast.LENGTH_SHORT).show();		
		// Consuming the touch keeps the spinner closed.
		return true;
	}
}

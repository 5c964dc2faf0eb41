/*
 * Shows a short toast saying there is no other storage whenever the external storage spinner is
 * touched.
 */
package com.telsalio.ListglApp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

final class NoOtherStorageTouchListener implements View.OnTouchListener
{
	final Setting setting;
	
	NoOtherStorageTouchListener(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		Toast.makeText(setting, R.string.no_other_storage, Toast.LENGTH_SHORT).show();		
		// Returning true consumes the touch, so the spinner never opens.
		return true;
	}
}

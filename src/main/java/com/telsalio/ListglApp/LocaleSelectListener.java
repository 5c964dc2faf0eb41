/*
 * Saves the language picked in the language spinner: the display name as "language" and the
 * locale's language code as "langset".
 */
package com.telsalio.ListglApp;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;
import java.util.Locale;

final class LocaleSelectListener implements AdapterView.OnItemSelectedListener
{
	final Setting setting;
	private final Locale[] locales;
	private final List localeIndices;
	private final List localeNames;
	
	LocaleSelectListener(Setting setting, Locale[] locales, List localeIndices, List localeNames)
	{
		this.setting = setting;
		this.locales = locales;
		this.localeIndices = localeIndices;
		this.localeNames = localeNames;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// Position 0 is the "Auto" entry with no locale, so langset is cleared. Other positions go
		// through localeIndices, so with indices [-1, 0, 2] position 2 stores the language of
		// locales[2].
		if (pos > 0)
			setting.prefs.edit().putString("langset", locales[(Integer)localeIndices.get(pos)].getLanguage()).putString("language", (String)localeNames.get(pos)).commit();
		else setting.prefs.edit().putString("language", (String)localeNames.get(pos)).putString("langset", "").commit();
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}

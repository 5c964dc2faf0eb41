/*
 * On a dialog click, appends the entry to the activity's semicolon-separated rmlist preference,
 * then rebuilds appList from its four sources and refreshes the adapter.
 */
package com.telsalio.ListglApp;

import android.content.DialogInterface;

final class RemoveListListener implements DialogInterface.OnClickListener {
  final ListglAppActivity activity;
  private final String entry;
  
  RemoveListListener(final ListglAppActivity activity, final String entry) {
    this.activity = activity;
    this.entry = entry;
  }
  
  public final void onClick(final DialogInterface dialog, final int which) {
    // Appended without a duplicate check; each entry ends with ';'.
    activity.removedList += entry + ";";
    ListglAppActivity.prefs.edit().putString("rmlist", activity.removedList).commit();
    activity.appList.clear();
    activity.loadGameApps();
    activity.loadDataApps();
    activity.loadObbApps();
    activity.loadCustomApps();
    activity.appAdapter.notifyDataSetChanged();
  }
}

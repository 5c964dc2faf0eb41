/*
 * On a long press, takes the pressed row's ApplicationInfo from activity.appList. It builds a
 * prompt from the remove_item and remove strings with the app label in corner brackets, and shows
 * the activity's remove dialog for that package. Returning false leaves the long press unconsumed.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.AdapterView;

final class ItemLongClickListener implements AdapterView.OnItemLongClickListener{
    
    final ListglAppActivity activity;
    ItemLongClickListener(ListglAppActivity listglAppActivity){
        activity = listglAppActivity;
    }
    
    @Override
    public final boolean onItemLongClick(final AdapterView p, View view, final int position, long id){
        ApplicationInfo deleted = (ApplicationInfo) activity.appList.get(position);
        String name = (String) deleted.loadLabel(activity.getPackageManager());

        String cs = activity.getString(R.string.remove_item);
        String message = activity.getString(R.string.remove) + "「" + name + "」";
        activity.createRemoveDialog(cs, message, deleted.packageName).show();
        return false;
    }
}

/*
 * When a row's removal animation ends, appends the app's package name plus a semicolon to
 * activity.removedList, saves it as rmlist, drops the row from appList and refreshes the adapter.
 * The position is fixed at construction, so it must still index the same row when the animation
 * ends.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.view.animation.Animation;

final class RemoveAnimationListener implements Animation.AnimationListener {

    final ListglAppActivity activity;
    private final int position;
    
    RemoveAnimationListener(ListglAppActivity mListglAppActivity, int pos){
        activity = mListglAppActivity;
        position = pos;
    }
    
    @Override
    public final void onAnimationEnd(Animation animation){
        ApplicationInfo del = (ApplicationInfo) activity.appList.get(position);
        activity.removedList += del.packageName + ";";
        ListglAppActivity.prefs.edit().putString("rmlist", activity.removedList).commit();
        activity.appList.remove(position);
        activity.appAdapter.notifyDataSetChanged();
        animation.cancel();
    }

    @Override
    public final void onAnimationRepeat(Animation animation){
        //nothing
    }

    @Override
    public final void onAnimationStart(Animation animation){
        //nothing
    }

}

/*
 * Detects a rightward swipe within one row of the app list. The down point goes into the
 * activity's static fields. On up, both points are mapped to list positions, and a move within one
 * row of more than 15 pixels to the right passes that row's view to onItemSwiped. Returning false
 * leaves normal list touch handling in place.
 */
package com.telsalio.ListglApp;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

final class ListTouchListener implements View.OnTouchListener {
  final ListglAppActivity activity;
  
  ListTouchListener(final ListglAppActivity activity) {
    this.activity = activity;
  }
  
  public final boolean onTouch(final View v, final MotionEvent event) {
    if (event.getAction() == MotionEvent.ACTION_DOWN) {
      ListglAppActivity.downX = event.getX();
      ListglAppActivity.downY = event.getY();
    }
    if (event.getAction() == MotionEvent.ACTION_UP) {
      ListglAppActivity.upX = event.getX();
      ListglAppActivity.upY = event.getY();
      
      final int currentItem1 =
        ((ListView) v).pointToPosition((int) ListglAppActivity.downX, (int) ListglAppActivity.downY);
      final int currentItem2 =
        ((ListView) v).pointToPosition((int) ListglAppActivity.upX, (int) ListglAppActivity.upY);
      final int firstPosition = activity.appListView.getFirstVisiblePosition();
      // a rightward swipe on a single row
      if (currentItem1 == currentItem2 && ListglAppActivity.upX - ListglAppActivity.downX > 15) {
        // Child indexes count from the first visible row. Two points off the list both give -1,
        // which yields a null child that the check below skips.
        final View view = ((ListView) v).getChildAt(currentItem1 - firstPosition);
        if (view != null) {
          activity.onItemSwiped(view, currentItem1);
        }
      }
      return false;
    }
    return false;
  }
}

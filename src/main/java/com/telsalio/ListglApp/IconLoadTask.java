/*
 * Loads one application's icon off the UI thread for AppListAdapter. doInBackground keeps the
 * ViewHolder passed in and loads the icon of the appList entry at the stored position.
 * onPostExecute runs on the UI thread and shows the icon, hiding the spinner, only if the holder
 * still shows that position.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;

final class IconLoadTask extends AsyncTask {
   final AppListAdapter adapter;
   private final int position;
   private ViewHolder holder;

   IconLoadTask(final AppListAdapter adapter, final int position) {
     this.adapter = adapter;
     this.position = position;
   }

   @Override
   protected final Object doInBackground(final Object... params) {
     holder = ((ViewHolder[]) params)[0];
     return ((ApplicationInfo) adapter.activity.appList.get(position))
       .loadIcon(adapter.activity.getPackageManager());
   }
   
   @Override
   protected final void onPostExecute(final Object result) {
     final Drawable drawable = (Drawable) result;
     // the row may have been recycled for another position meanwhile
     if (holder.position == position) {
       holder.icon.setImageDrawable(drawable);
       holder.progress.setVisibility(View.GONE);
       holder.icon.setVisibility(View.VISIBLE);
     }
   }
 }

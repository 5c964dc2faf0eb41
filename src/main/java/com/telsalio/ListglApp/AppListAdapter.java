/*
 * Shows one row per ApplicationInfo in the activity's appList. getView reuses a recycled row
 * through its tagged ViewHolder and sets the label at once. A spinner stands in for the icon until
 * an IconLoadTask loads it in the background, and each row's button launches its app through a
 * LaunchAppListener.
 */
package com.telsalio.ListglApp;

import android.content.pm.ApplicationInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class AppListAdapter extends BaseAdapter {
  final ListglAppActivity activity;
  
  public AppListAdapter(final ListglAppActivity activity) {
    this.activity = activity;
  }
  
  public final int getCount() {
    return activity.appList.size();
  }
  
  public final Object getItem(final int i) {
    return activity.appList.get(i);
  }
  
  public final long getItemId(final int i) {
    return i;
  }
  
  public final View getView(final int position, View v, final ViewGroup parent) {
	ViewHolder viewHolder=null;
    if(v == null) {
    	// Applies the activity's stored configuration before inflating, so new rows are built with
    	// it; recycled rows skip this.
    	activity.getBaseContext().getResources().updateConfiguration(activity.configuration, null);	
  		
    	v = activity.inflater.inflate(R.layout.item, null);
		viewHolder = new ViewHolder();
		viewHolder.label = (TextView) v.findViewById(R.id.appname);
		viewHolder.icon = (ImageView) v.findViewById(R.id.imageView1);
		viewHolder.button = (Button) v.findViewById(R.id.btn);
		viewHolder.progress = (ProgressBar) v.findViewById(R.id.progressIcon);
		v.setTag(viewHolder);
	}
	else
	{	
		viewHolder = (ViewHolder) v.getTag();
	}

    final ApplicationInfo entry = (ApplicationInfo)activity.appList.get(position);
    viewHolder.label.setText(entry.loadLabel(activity.getPackageManager()));
    
    viewHolder.progress.setVisibility(View.VISIBLE);
	viewHolder.icon.setVisibility(View.INVISIBLE);
	// Lets an icon task started earlier for this recycled row see that its result is stale.
	viewHolder.position = position;
	
    IconLoadTask iconTask = new IconLoadTask(this, position);
	iconTask.execute(new ViewHolder[]{viewHolder});
	
	viewHolder.button.setOnClickListener(new LaunchAppListener(this, position));

    return v;
    
  }
  
}

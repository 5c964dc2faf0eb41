/*
 * Shows the move screen's File rows as checkable rows with a label, an icon, a size text and a
 * check box. getView recycles rows through a MoveFileViewHolder stored in the view tag and
 * resolves labels and icons through the activity's PackageManager. It gives each row a new
 * MoveFileCheckListener, which writes the box state into activity.selected.
 */
package com.telsalio.ListglApp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.List;

// 适配器
final class MoveFileAdapter extends BaseAdapter { 
	// 文件列表
	List files = null;
	/**
	 * The activity supplies gameCount, glNames, apps, sizes and selected. The adapter reads
	 * them on every bind and keeps no copy of its own.
	 */
	final movefile activity;
	
    /**
     * Stores the list reference itself, so later changes to it show after notifyDataSetChanged.
     */
    public MoveFileAdapter(movefile activity,List fs) { 
        super();
        this.activity = activity;
        files = fs;
    } 
    /**
     * The row count comes from files alone. So sizes and selected need at least files.size()
     * entries, and apps must cover every row from gameCount on.
     */
    @Override 
    public final int getCount() {
        return files.size();
    } 

    @Override 
    public final Object getItem(int arg0) { 
        return files.get(arg0);
    } 

    @Override 
    public final long getItemId(int arg0) { 
        // Ids are row positions, so they shift when rows change.
        return arg0;
    } 
    @Override 
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
    	MoveFileViewHolder mViewHolder;
        // With no recycled row, inflate mvitem and cache its child views in a holder; otherwise
        // reuse the holder from the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mvitem, null); 
            mViewHolder = new MoveFileViewHolder();
            mViewHolder.textView = (TextView) convertView.findViewById(R.id.mvtextView);
            mViewHolder.imageView = (ImageView) convertView.findViewById(R.id.mvImageView);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mvcheckBox);
            mViewHolder.sizeView = (TextView) convertView.findViewById(R.id.fsizeView);
            convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (MoveFileViewHolder) convertView.getTag();
        }
        // Each element of files must be a File, or this cast throws.
        File f = (File)files.get(position); 
        // Rows below gameCount are folders. Rows from gameCount on index into apps, shifted by
        // gameCount: with gameCount 3, row 5 shows apps[2].
        if (position < activity.gameCount) {
            // A folder row takes the first glNames entry that contains the folder name and is
            // installed: a folder abc matches com.x.abc if that package exists. Entries that
            // contain the name but are not installed are skipped.
            boolean found = false;
            if (!activity.glNames.isEmpty()) {
                for(String pkg : (List<String>) activity.glNames){
                    if (pkg.contains(f.getName())) {
                        ApplicationInfo info = null;
                        try {
                            info = activity.getPackageManager().getApplicationInfo(pkg, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                            info = null;
                        }
				    
                        if (info != null){
                            mViewHolder.textView.setText(info.loadLabel(activity.getPackageManager()));
                            mViewHolder.imageView.setImageDrawable(info.loadIcon(activity.getPackageManager()));
                            found = true;
                            break;
                        }
                    }
                }
            }
            // With no installed match, the row shows the gl icon and the raw folder name.
            if (!found) {
                mViewHolder.imageView.setImageResource(R.drawable.gl);
                mViewHolder.textView.setText(f.getName());
            }
        } else {
            // App rows cast apps entries directly, so apps must hold ApplicationInfo objects.
            ApplicationInfo appInfo = (ApplicationInfo) activity.apps.get(position-activity.gameCount);
            mViewHolder.textView.setText(appInfo.loadLabel(activity.getPackageManager()));
            mViewHolder.imageView.setImageDrawable(appInfo.loadIcon(activity.getPackageManager()));
        }
        mViewHolder.sizeView.setText(activity.sizes[position]);
        // The box is set on every bind because a recycled row keeps the last row's state.
        if (activity.selected[position]) {
            mViewHolder.checkBox.setChecked(true);
        }else{
            mViewHolder.checkBox.setChecked(false);
        }
        
        // A new listener per bind ties the box to the position this row now shows.
        mViewHolder.checkBox.setOnClickListener(new MoveFileCheckListener(this,mViewHolder,position)); 
        return convertView; 
    } 
}

/*
 * Shows the duplicate check's File rows as checkable rows, each with a name, an icon, a size text
 * and a check box. getView reuses rows through a CheckDuplicateViewHolder kept in the view tag. It
 * picks each label and icon by row position and path, and gives each row a new
 * CheckDuplicateClickListener that writes the box state back into activity.checked. The static
 * CheckDuplicateActivity.gameCount splits the rows: rows before it are resolved from the file, and
 * rows from it on are resolved from activity.customNames.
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
final class CheckDuplicateAdapter extends BaseAdapter { 
	// 文件列表
	List files = null;
	/**
	 * customNames, sizes and checked are read from the activity on every bind.
	 * sizes and checked must cover every row.
	 */
	final CheckDuplicateActivity activity;
	
    /**
     * Stores the list reference itself, so later changes to it show once notifyDataSetChanged is
     * called.
     */
    public CheckDuplicateAdapter(CheckDuplicateActivity a,List fs) { 
        super();
        activity = a;
        files = fs;
    } 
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
        // Ids are row positions, so they shift when rows are added or removed.
        return arg0;
    } 

    @Override 
    public final View getView(final int position, View convertView,
            ViewGroup parent) {
    	CheckDuplicateViewHolder mViewHolder;
	    // With no row to recycle, inflate mvitem and cache its four child views in a holder, so
	    // later binds skip findViewById.
	    if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.mvitem, null); 
            mViewHolder = new CheckDuplicateViewHolder();
            mViewHolder.label = (TextView) convertView.findViewById(R.id.mvtextView);
            mViewHolder.icon = (ImageView) convertView.findViewById(R.id.mvImageView);
            mViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.mvcheckBox);
            mViewHolder.sizeView = (TextView) convertView.findViewById(R.id.fsizeView);
		    convertView.setTag(mViewHolder);
        }else{
            mViewHolder = (CheckDuplicateViewHolder) convertView.getTag();
        }
        
        // Each element of files must be a File, or this cast throws.
        File file = (File)files.get(position); 
        String fPath = file.getPath();
        
        String packageName;
        ApplicationInfo info;
        
        // Rows from gameCount on read customNames shifted by gameCount: with gameCount 4, row 6
        // reads customNames[2]. That name is looked up as a package, and a missing package falls
        // back to the default icon and the file name.
        if(position >= CheckDuplicateActivity.gameCount){
            packageName = (String)activity.customNames.get(position - CheckDuplicateActivity.gameCount);
            info = null;
            try {
                info = activity.getPackageManager().getApplicationInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                info = null;
            }

            if (info != null){
                mViewHolder.label.setText(info.loadLabel(activity.getPackageManager()));
                mViewHolder.icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
            }else{
                mViewHolder.icon.setImageResource(R.drawable.icon);
                mViewHolder.label.setText(file.getName());
            }

        }else{
            // Folders under glPath get the gl icon; any other folder name is tried as an installed
            // package name.
            if(fPath.startsWith(mApp.glPath)){
                mViewHolder.icon.setImageResource(R.drawable.gl);
                mViewHolder.label.setText(file.getName());
            }else{
                info = null;
                try {
                    info = activity.getPackageManager().getApplicationInfo(file.getName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    info = null;
                }
                
                if (info != null){
                    mViewHolder.label.setText(info.loadLabel(activity.getPackageManager()));
                    mViewHolder.icon.setImageDrawable(info.loadIcon(activity.getPackageManager()));
                }else{
                    mViewHolder.icon.setImageResource(R.drawable.icon);
                    mViewHolder.label.setText(file.getName());
                }

            }
        }
        
        // sizes is filled by CheckDuplicateTask on a worker thread, and its notifyDataSetChanged
        // rebinds these rows with the computed sizes.
        mViewHolder.sizeView.setText(activity.sizes[position]);
        // The box is set on every bind because a recycled row keeps the previous row's state.
        if(activity.checked[position]){
            mViewHolder.checkBox.setChecked(true);
        }else{
            mViewHolder.checkBox.setChecked(false);
        }
        

        // A new listener each bind ties the box to the position this row now shows.
        mViewHolder.checkBox.setOnClickListener(new CheckDuplicateClickListener(this,mViewHolder,position));
        return convertView; 
    } 
}

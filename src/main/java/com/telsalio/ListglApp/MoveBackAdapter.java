/*
 * Builds the rows of the move-back list from moveback's state. items gives the files, gameCount
 * splits game rows from app rows, glNames and apps give labels and icons, sizes gives the size
 * text, and selected gives the checkbox state. Each row gets a FileCheckListener that writes back
 * into selected, which MoveThread later reads. Both sizes and selected must hold at least
 * items.size() slots.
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

/**
 * Rows follow owner.items: the first gameCount rows are games, and later rows take apps[position -
 * gameCount], so apps must line up with files after the games.
 */
final class MoveBackAdapter extends BaseAdapter {
    final moveback owner;
    /**
     * This list is shared with the owner, and getCount reads its size on each call.
     */
    List<File> items = null;

    public MoveBackAdapter(moveback activity, List<File> item) {
        this.owner = activity;
        this.items = item;
    }

    public final int getCount() {
        return this.items.size();
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FileItemViewHolder holder;
        if (convertView == null) {
            // Inflates with a null parent, so layout params declared on the row's root view are
            // not applied from the list.
            convertView = ((LayoutInflater) this.owner.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.mvitem, null);
            holder = new FileItemViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.mvtextView);
            holder.imageView = (ImageView) convertView.findViewById(R.id.mvImageView);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.mvcheckBox);
            holder.sizeView = (TextView) convertView.findViewById(R.id.fsizeView);
            convertView.setTag(holder);
        } else {
            holder = (FileItemViewHolder) convertView.getTag();
        }
        File file = this.items.get(position);
        ApplicationInfo info;
        // Game rows look for an installed package whose name matches the folder, to show its label
        // and icon.
        if (position < this.owner.gameCount) {
            boolean isOk = false;
            if (!this.owner.glNames.isEmpty()) {
                for (String pname : (List<String>) this.owner.glNames) {
                    // This is a substring test. A package "org.sample.game" matches a folder named
                    // "game" as well as one named "org.sample.game", and the first installed match
                    // wins.
                    if (pname.contains(file.getName())) {
                        info = null;
                        try {
                            info = this.owner.getPackageManager().getApplicationInfo(pname, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        // A listed name that is not installed leaves info null. The loop then
                        // moves on to the next name instead of stopping.
                        if (info == null) {
                            continue;
                        } else {
                            holder.textView.setText(info.loadLabel(this.owner.getPackageManager()));
                            holder.imageView.setImageDrawable(info.loadIcon(this.owner.getPackageManager()));
                            isOk = true;
                            break;
                        }
                    }
                }
            }
            // Reached when glNames is empty or no listed name is both matching and installed.
            if (!isOk) {
                holder.imageView.setImageResource(R.drawable.gl);
                holder.textView.setText(file.getName());
            }
        } else {
            // Example: with gameCount 3, row 5 takes apps.get(2).
            info = (ApplicationInfo) this.owner.apps.get(position - this.owner.gameCount);
            holder.textView.setText(info.loadLabel(this.owner.getPackageManager()));
            holder.imageView.setImageDrawable(info.loadIcon(this.owner.getPackageManager()));
        }
        // Empty until the load task fills sizes and refreshes the adapter.
        holder.sizeView.setText(this.owner.sizes[position]);
        // Both branches set the state on every bind, so a recycled row never keeps the check of
        // the row it last showed.
        if (this.owner.selected[position]) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        holder.checkBox.setOnClickListener(new FileCheckListener(this, holder, position));
        return convertView;
    }
}

package com.telsalio.ListglApp;

import android.os.AsyncTask;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;

// 计算重复文件夹大小 耗时
final class CheckDuplicateTask extends AsyncTask<Object,Object,Object>{
    final CheckDuplicateActivity activity;
    CheckDuplicateTask(CheckDuplicateActivity mCheckDuplicateActivity){
        activity = mCheckDuplicateActivity;
    }
    
    /**
     * Runs on a worker thread and fills sizes with each folder's formatted size.
     * sizes must be at least as long as duplicateFolders.
     */
    @Override
    protected Object doInBackground(Object[] params){
        for(int i=0;i<activity.duplicateFolders.size();i++){
            activity.sizes[i] = SdCardMover.formatSize(SdCardMover.getFolderSize((File) activity.duplicateFolders.get(i)));
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Object result){
	    // Runs on the UI thread, so the rows redraw with sizes only after every folder is
	    // measured.
	    activity.adapter.notifyDataSetChanged();
	}
}

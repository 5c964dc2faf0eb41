/*
 * Runs on its own thread and reads moveback's selection, items, gameCount and customCount. For
 * each selected entry it resets totalSize and doneSize, walks the card copy with an explicit
 * stack, and copies file by file through FileChannel to an internal path. Between steps it posts
 * messages that MoveBackHandler turns into dialog text and a percentage. A failed entry has its
 * partial internal copy deleted and the card copy kept; a successful one has the card copy
 * deleted. The final message 0 lets the handler clean up and finish the activity.
 */
package com.telsalio.ListglApp;

import android.os.Message;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Stack;

/**
 * Copies each checked entry of activity.items from the card back to its internal place, then
 * deletes the card copy.
 * Progress goes to the handler as message 2, per-entry results as 1, and completion as 0.
 */
final class MoveThread extends Thread {
    final MoveBackClickListener parent;

    MoveThread(MoveBackClickListener parent) {
        this.parent = parent;
    }

    public final void run() {
        // The card's data and obb base folders are created here too, each one level only, when
        // missing.
        File dataFile = new File(mApp.realExtSdCardPath + "/data");
        if (!dataFile.exists()) {
            dataFile.mkdir();
        }
        File obbFile = new File(mApp.realExtSdCardPath + "/obb");
        if (!obbFile.exists()) {
            obbFile.mkdir();
        }
        int i;
        // The length of selected sets how many entries are examined, and each checked index is
        // read from items.
        if (this.parent.activity.selected.length != 0) {
            for (i = 0; i < this.parent.activity.selected.length; i++) {
                if (this.parent.activity.selected[i]) {
                    File file = (File) this.parent.activity.items.get(i);
                    long folderSize = SdCardMover.getFolderSize(file);
                    // totalSize is per entry, so the bar restarts from 0 for each selected entry.
                    this.parent.activity.totalSize = folderSize;
                    this.parent.activity.doneSize = 0;
                    // Games go back to glPath, trailing custom folders to their internal path, the rest to obbPath or androidPath
                    File targetDir;
                    // Example with 10 items, gameCount 3 and customCount 2: indexes 0 to 2 go
                    // under glPath, 8 and 9 satisfy i > 7 and get their internal path back, and 3
                    // to 7 go by their parent folder name.
                    if (i < this.parent.activity.gameCount) {
                        targetDir = new File(mApp.glPath + "/" + file.getName());
                    } else if (i > (this.parent.activity.items.size() - this.parent.activity.customCount) - 1) {
                        // Every occurrence of realExtSdCardPath is replaced.
                        targetDir = new File(file.getPath().replace(mApp.realExtSdCardPath, mApp.sdCardPath));
                    } else if (file.getParentFile().getName().equals("obb")) {
                        // A card entry whose parent folder is named "obb" goes under obbPath with
                        // the same name.
                        targetDir = new File(mApp.obbPath + "/" + file.getName());
                    } else {
                        targetDir = new File(mApp.androidPath + "/" + file.getName());
                    }
                    boolean error = false;
                    // Depth-first walk: each popped path is either copied as a file or created as
                    // a folder whose children are pushed.
                    Stack<File> dirStack = new Stack<File>();
                    dirStack.push(file);
                    while (!dirStack.isEmpty()) {
                        File currentDir = dirStack.pop();
                        // Maps a card path into the target by replacing the entry root. With entry
                        // /ext/data/app and target /int/Android/data/app, /ext/data/app/a/b.bin
                        // becomes /int/Android/data/app/a/b.bin.
                        File targetFile = new File(currentDir.getPath().replace(file.getPath(), targetDir.getPath()));
                        if (!currentDir.isDirectory()) {
                            // Paths that are neither a folder nor a regular file are skipped and
                            // do not count as errors.
                            if (!currentDir.isFile()) {
                                continue;
                            } else {
                                FileInputStream sourceFileInputStream = null;
                                FileOutputStream targetFileOutputStream;
                                try {
                                    // The input is opened first, so a failure opening the output
                                    // leaves only the input to close in the catch.
                                    sourceFileInputStream = new FileInputStream(currentDir);
                                    targetFileOutputStream = new FileOutputStream(targetFile);
                                    FileChannel source = sourceFileInputStream.getChannel();
                                    FileChannel destination = targetFileOutputStream.getChannel();
                                    try {
                                        long size = source.size();
                                        long bytesTransferred = 0;
                                        long initialSize = this.parent.activity.doneSize;
                                        // Each transferTo call moves at most 8192 bytes and is
                                        // followed by one progress message. If every call moves
                                        // the full amount, a 20000-byte file takes three calls
                                        // (8192, 8192, 3616) and sends three messages.
                                        while (bytesTransferred < size) {
                                            bytesTransferred += source.transferTo(bytesTransferred, 8192, destination);
                                            this.parent.activity.doneSize = initialSize + bytesTransferred;
                                            // waitMessage and the file name go on two lines,
                                            // matching the two lines the click listener gave the
                                            // dialog's message view.
                                            Message msg = this.parent.activity.handler.obtainMessage(2, moveback.waitMessage + "\n" + currentDir.getName());
                                            this.parent.activity.handler.sendMessage(msg);
                                        }
                                        // Ensures doneSize ends exactly at the file's size.
                                        this.parent.activity.doneSize = initialSize + size;
                                    } finally {
                                        if (source != null) {
                                            source.close();
                                        }
                                        if (destination != null) {
                                            destination.close();
                                        }
                                        // This is in finally, so the timestamp is copied even when
                                        // the transfer throws, before control reaches the catch.
                                        targetFile.setLastModified(currentDir.lastModified());
                                    }
                                } catch (IOException e) {
                                    // An IOException ends the walk for this entry only; the outer
                                    // loop goes on to the next selected index.
                                    error = true;
                                    e.printStackTrace();
                                    // The source is still open when the destination could not be opened.
                                    try {
                                        if (sourceFileInputStream != null) sourceFileInputStream.close();
                                    } catch (IOException ignored) {
                                    }
                                    break;
                                }
                            }
                        } else {
                            // mkdirs also creates missing parents, so the first folder visited
                            // builds the whole internal target root.
                            targetFile.mkdirs();
                            targetFile.setLastModified(currentDir.lastModified());
                            File[] list = currentDir.listFiles();
                            // A folder that can't be read fails the entry like a failed copy.
                            if (list == null) {
                                error = true;
                                break;
                            }
                            if (list.length != 0) {
                                // Children are pushed in listing order and popped in reverse; the
                                // order does not change what gets copied.
                                for (File child : list) {
                                    dirStack.push(child);
                                }
                            }
                        }
                    }
                    String doneMessage;
                    Message msg;
                    // On failure the partial internal copy is removed and the card copy is left in
                    // place. On success the card copy is removed and, unlike the forward move,
                    // nothing is recreated.
                    if (error) {
                        doneMessage = file.getName() + this.parent.activity.getString(R.string.move_fail);
                        msg = this.parent.activity.handler.obtainMessage(1, doneMessage);
                        this.parent.activity.handler.sendMessage(msg);
                        SdCardMover.deleteRecursive(targetDir);
                    } else {
                        doneMessage = moveback.waitMessage + "\n" + file.getName() + moveback.successMessage;
                        msg = this.parent.activity.handler.obtainMessage(1, doneMessage);
                        this.parent.activity.handler.sendMessage(msg);
                        SdCardMover.deleteRecursive(file);
                    }
                }
            }
        }
        // Sent after every index has been examined, whether entries failed or not. With no entry
        // selected, it is the only message sent.
        this.parent.activity.handler.sendEmptyMessage(0);
    }
}

/*
 * Acts on the chooser entry picked for the program whose name sits at the stored list position.
 * Entry 0 finishes the activity with that file name. Entry 1 copies the file from the Pro folder
 * under sdPath to the root of external storage, keeping its name. Entry 2 deletes the program,
 * removes it from programNames and refreshes the adapter.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.os.Environment;

import com.weltera.led.LogUtil;

import java.io.File;
import java.io.IOException;

class ProgramMenuListener implements DialogInterface.OnClickListener {
    final ProgramItemClickListener itemListener;
    private final int position;

    ProgramMenuListener(ProgramItemClickListener itemListener, int position)
    {
        this.itemListener = itemListener;
        this.position = position;
    }

    public void onClick(DialogInterface dialog, int actionId)
    {
        File sourceFile;
        LogUtil.logDebug("ProgramListActivity", "which = " + actionId);
        switch (actionId)
        {
            case 0:
                itemListener.activity.finishWithFileName((String)itemListener.activity.programNames.get(position));
                return;
            case 1:    // Copy to external storage
                // "mounted" is the value of Environment.MEDIA_MOUNTED. When storage is not mounted
                // the copy is skipped with no notice, and a failed copy is only printed.
                if (Environment.getExternalStorageState().equals("mounted"))
                {
                    File storageDir = Environment.getExternalStorageDirectory();
                    sourceFile = new File(new StringBuilder(String.valueOf(itemListener.activity.sdPath)).append("/").append("Pro").toString(),
                            (String)itemListener.activity.programNames.get(position));
                    File destFile = new File(storageDir, (String)itemListener.activity.programNames.get(position));
                    try
                    {
                        itemListener.activity.copyFile(sourceFile, destFile);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }
                }
                return;
            case 2:    // Delete
                // The name is read before remove(position), because removing first would shift the
                // list and delete a different program's file.
                itemListener.activity.deleteProgram((String)itemListener.activity.programNames.get(position));
                itemListener.activity.programNames.remove(position);
                itemListener.activity.adapter.notifyDataSetChanged();
                return;
            default:
                return;
        }
    }
}

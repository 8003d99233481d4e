/*
 * Saves the current program under the name typed in the dialog's save_program_input field, as
 * name.xml in the Pro folder of the activity's program directory. An empty name, or a name whose
 * .xml file already exists there, only shows a toast. Otherwise exportProgram writes the file, and
 * its true or false result picks the success or failure toast.
 */
package com.example.drawerlayoutdemo;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.weltera.led.LogUtil;
import com.weltera.wifiled.R;

import java.io.File;

class SaveProgramListener
  implements DialogInterface.OnClickListener
{
  final MainActivity activity;
  private final LinearLayout layout;

  SaveProgramListener(MainActivity activity, LinearLayout layout)
  {
    this.activity = activity;
    this.layout = layout;
  }

  public void onClick(DialogInterface dialog, int which)
  {
    String programName = ((EditText)this.layout.findViewById(R.id.save_program_input)).getText().toString();
    if (programName == null || programName.length() == 0)
    {
      Toast.makeText(this.activity, this.activity.getResources().getString(R.string.Please_input_filename), Toast.LENGTH_SHORT).show();
    }
    else
    {
      File programDir = new File(this.activity.getProgramDirectory(), "Pro");
      File[] files = programDir.listFiles();
      // refuse to overwrite an existing program with the same name
      if (files != null && files.length > 0)
      {
        for (int i = 0; i < files.length; i++)
        {
          LogUtil.logDebug("MainActivity", "name = " + files[i].getName());
          // The match is exact and case-sensitive: input "demo" collides with demo.xml but not
          // with Demo.xml. When there is no listing, the check is skipped and the export still
          // runs.
          if (files[i].getName().equals(programName + ".xml"))
          {
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.same_name), Toast.LENGTH_SHORT).show();
            return;
          }
        }
      }
      File programFile = new File(programDir, programName + ".xml");
      if (this.activity.exportProgram(programFile))
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.save_true), Toast.LENGTH_SHORT).show();
      else
        Toast.makeText(this.activity, this.activity.getResources().getString(R.string.save_false), Toast.LENGTH_SHORT).show();
    }
  }
}

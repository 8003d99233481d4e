/*
 * Item-click handler for the program list: a tap opens a chooser of the program_file_select
 * entries. The chosen entry and the tapped position go to ProgramMenuListener, which acts on that
 * program.
 */
package com.example.drawerlayoutdemo;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.weltera.wifiled.R;

class ProgramItemClickListener implements AdapterView.OnItemClickListener
{
    final ProgramListActivity activity;

    ProgramItemClickListener(ProgramListActivity programListActivity)
    {
        this.activity = programListActivity;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(this.activity.getResources().getString(R.string.xuanze)).setItems(
            R.array.program_file_select, new ProgramMenuListener( this, position ));
        builder.create().show();
    }
}

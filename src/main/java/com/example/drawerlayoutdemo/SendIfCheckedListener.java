/*
 * Click handler for sending. If neither time group is checked, it shows a short toast and sends
 * nothing. Otherwise it shows a cancelable progress dialog and starts a SendThread.
 */
package com.example.drawerlayoutdemo;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.weltera.wifiled.R;

class SendIfCheckedListener implements View.OnClickListener {
    final Dskgj activity;

    SendIfCheckedListener(Dskgj activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A send needs at least one of the two groups checked; both unchecked only shows the
        // prompt.
        if (!activity.groupOneCheck.isChecked() && !activity.groupTwoCheck.isChecked())
            Toast.makeText(activity, R.string.Please_select_set_time, Toast.LENGTH_SHORT).show();
        else {
            // The dialog is kept on the activity so that SendResultHandler can dismiss it when the
            // thread posts its result.
            activity.progressDialog = ProgressDialog.show(activity,
                    (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.sending)))).append("...")
                            .toString(),
                    (new StringBuilder(String.valueOf(activity.getResources().getString(R.string.sending_1)))).append("...")
                            .toString());
            activity.progressDialog.setCancelable(true);
            (new SendThread(activity)).start();
            return;
        }
    }
}

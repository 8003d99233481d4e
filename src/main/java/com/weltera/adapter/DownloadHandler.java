/*
 * Applies download results to the font list on the handler's thread. Each message carries the row
 * position in arg1 and a progress value in arg2, and its what code picks the outcome. The Font's
 * state is updated first, then the row's button is repainted from that state, and then the whole
 * list is refreshed. Positions index both the adapter's fonts list and its position-to-button map,
 * so getView must have drawn the row before a message for it arrives.
 */
package com.weltera.adapter;

import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.Toast;

import com.example.drawerlayoutdemo.MyApp;
import com.weltera.led.LogUtil;
import com.weltera.server.DownloadState;
import com.weltera.server.Font;
import com.weltera.server.FontFiles;
import com.weltera.wifiled.R;

class DownloadHandler extends Handler
{
    final FontListAdapter adapter;

    DownloadHandler(FontListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg)
    {
        Font fileBean;
        Button btn;
        super.handleMessage(msg);
        fileBean = (Font)adapter.fonts.get(msg.arg1);
        btn = (Button)adapter.buttonsByPosition.get(msg.arg1);
        // Progress is stored before the outcome switch, and messages from postMessage leave arg2
        // at 0, so they reset progress to 0.
        fileBean.setProgress(msg.arg2);
        switch (msg.what)
        {
            case 0: // download complete
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.Download_Complete), Toast.LENGTH_SHORT).show();
                // The reload below casts the adapter's context to MyApp, so a completion message
                // needs an adapter built with that context.
                fileBean.setState(DownloadState.DOWNLOAD);
                ((MyApp)adapter.context).reloadFonts();
                break;
            case -1: // download failed
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.Download_failed), Toast.LENGTH_SHORT).show();
                fileBean.setState(DownloadState.NODOWNLOAD);
                // A failure stores 0 under the file name in the fontstate preferences and deletes
                // any partial file, so the row can be downloaded again.
                adapter.prefsEditor.putInt(fileBean.getFileName(), 0);
                adapter.prefsEditor.commit();
                LogUtil.logError("TBAdapter", "\ufffd\ufffd\ufffd\ufffd\u02a7\ufffd\ufffd");
                FontFiles.deleteFontFile(fileBean.getFileName());
                break;
            case 1: // bad URL
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.URL_error), Toast.LENGTH_SHORT).show();
                fileBean.setState(DownloadState.NODOWNLOAD);
                break;
            case 2: // file already present
                Toast.makeText(adapter.context, adapter.context.getResources().getString(R.string.File_exists), Toast.LENGTH_SHORT).show();
                fileBean.setState(DownloadState.DOWNLOAD);
            
            // Unknown codes leave the state unchanged, so the button is only repainted from it.
            default:
                break;
        }
        
        switch (fileBean.getState())
        {
            case NODOWNLOAD:
                LogUtil.logError("TBAdapter", "NODOWNLOAD");
                btn.setText(adapter.context.getResources().getString(R.string.DownLoad));
                break;
            case DOWNLOAD:
                LogUtil.logError("TBAdapter", "DOWNLOAD");
                btn.setText(adapter.context.getResources().getString(R.string.Complete));
                btn.setBackgroundColor(adapter.context.getResources().getColor(R.color.My_RED));
                break;
            case DOWNLOADING:
                btn.setText(adapter.context.getResources().getString(R.string.Pause));
                LogUtil.logError("TBAdapter", "DOWNLOADING");
                break;
        }
        
        // Refreshing runs getView again, which repaints every visible button from its Font state.
        adapter.notifyDataSetChanged();
        
    }
}

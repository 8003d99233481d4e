/*
 * Handles a tap on one font row's status button: a font not yet downloaded starts its download
 * through the adapter and shows the pause label, a finished one shows the complete label, and one
 * in progress only logs.
 */
package com.weltera.adapter;

import android.view.View;
import android.widget.Button;

import com.weltera.led.LogUtil;
import com.weltera.server.DownloadState;
import com.weltera.server.Font;
import com.weltera.wifiled.R;

class DownloadClickListener implements View.OnClickListener{
    final FontListAdapter adapter;
    
    
    private final int position;
    View itemView;
    Button btn;
    Font fileBean;
    
    public DownloadClickListener(FontListAdapter adapter, int position, View itemView)
            {
        this.adapter = adapter;
        this.position=position;
        this.itemView=itemView;
        this.btn=(Button) itemView.findViewById(R.id.status);
        // The Font is fetched once here, so the listener keeps acting on the row it was bound to.
        fileBean=(Font) adapter.fonts.get(position);  
    }

    @Override
    public void onClick(View v)
    {
        switch(fileBean.getState())
        {
            case NODOWNLOAD :
                // If the file already exists, download only queues message 2, which the handler
                // runs after this returns, so its DOWNLOAD state replaces the DOWNLOADING set
                // below.
                adapter.download(fileBean.getFileName(), position);
                LogUtil.logError("TBAdapter", "NODOWNLOAD");
                btn.setText(adapter.context.getResources().getString(R.string.Pause));
                fileBean.setState(DownloadState.DOWNLOADING);
                break;
            case DOWNLOAD :
                LogUtil.logError("TBAdapter", "DOWNLOAD");
                btn.setText(adapter.context.getResources().getString(R.string.Complete));
                break;
            case DOWNLOADING: 
                LogUtil.logError("TBAdapter", "DOWNLOADING");
                break;
            
        }
        
    }

}

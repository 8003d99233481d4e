/*
 * Lists downloadable fonts with a status button per row and starts their downloads through the
 * system DownloadManager. getView binds each row, paints its button from the Font's state and
 * attaches a DownloadClickListener. A click calls download, which either enqueues a request or,
 * when the file is already on external storage, sends message 2 through postMessage.
 * DownloadHandler turns those messages into state changes and button updates, using the fonts
 * list, the position-to-button map, the preferences editor and the context that this class shares
 * with it in the package.
 */
package com.weltera.adapter;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.example.drawerlayoutdemo.FontActivity;
import com.weltera.led.AppConfig;
import com.weltera.led.LogUtil;
import com.weltera.server.Font;
import com.weltera.server.FontFiles;
import com.weltera.wifiled.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FontListAdapter extends BaseAdapter
{
    Context context;
    
    private LayoutInflater inflater;
    
    /**
     * Raw list of Font objects, read by position from this adapter, its click listener and its
     * handler.
     */
    ArrayList fonts;
    private int itemLayout;
    
    DownloadManager downloadManager;
    
    /**
     * Static, and replaced by init in every constructor, so postMessage always reaches the handler
     * of the most recently constructed adapter.
     */
    private static Handler handler;
    private ArrayList buttons;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Maps a row position to the status button last bound to it in getView, which DownloadHandler
     * looks up to repaint.
     */
    Map buttonsByPosition;
    
    public static void postMessage(int what, int position)
    {
        // arg2 keeps its default of 0, which DownloadHandler stores as the font's progress. This
        // needs an adapter to have been constructed first, or handler is still null.
        Message msg = new Message();
        msg.what = what;
        msg.arg1 = position;
        handler.sendMessage(msg);
    }
    
    public FontListAdapter(Context context, ArrayList fonts, int itemLayout)
    {
        this.context = context;
        this.fonts = fonts;
        this.itemLayout = itemLayout;
        inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); //初始化
        init();
    }
    
    void download(String fileName, int position)
    {
        String path = Environment.getExternalStorageDirectory().toString();
        // The presence check uses the same external fontDir folder and file name that the request
        // below downloads into.
        File file = new File(path + "/" + AppConfig.fontDir + "/", fileName);
        
        if (!file.exists())
        {
            Uri fileUrl = Uri.parse(FontFiles.fontBaseUrl + "/fonts/" + fileName);
            DownloadManager.Request request = new DownloadManager.Request(fileUrl);
            LogUtil.logError("TBAdapter", "request -- >" + (request == null));
            LogUtil.logDebug("TBAdapter", "downLoadManager -- >" + (downloadManager == null));
            request.setTitle(fileName);
            request.setDescription("DownLoading...");
            request.setDestinationInExternalPublicDir("/" + AppConfig.fontDir + "/", fileName);
            // The download id is recorded with the row position in FontActivity so that a later
            // result can be mapped back to this row.
            Long id = downloadManager.enqueue(request);
            FontActivity.downloadIds.add(id);
            FontActivity.downloadPositions.put(id, position);
        }
        else
        {
            // file already present
            postMessage(2, position);
        }
    }
    
    private void init()
    {
        handler = new DownloadHandler(this);
        buttons = new ArrayList();
        prefs = context.getSharedPreferences("fontstate", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        buttonsByPosition = new HashMap();
        // The manager is copied from FontActivity once, so it must be set there before this
        // adapter is built.
        downloadManager = FontActivity.downloadManager;
    }
    
    @Override
    public int getCount()
    {
        return fonts.size();
    }
    
    @Override
    public Object getItem(int pos)
    {
        return fonts.get(pos);
    }
    
    @Override
    public long getItemId(int id)
    {
        return id;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        
        Font font = (Font)fonts.get(position);
        if (font == null)
            LogUtil.logError("TBAdapter", "font is null");
        
        TextView title;
        Button status;
        
        if (convertView == null)
        {
            convertView = inflater.inflate(itemLayout, null); //convertView为空，使用从设置文件中加载过来的View作为convertView
            holder = new ViewHolder();
            title = (TextView)convertView.findViewById(R.id.fonttitle);
            status = (Button)convertView.findViewById(R.id.status);
            holder.titleView = title;
            holder.statusButton = status;
            convertView.setTag(holder);
        }
        else
        {
            // Recycled rows reuse the views found when they were first inflated, so findViewById
            // is not repeated on each bind.
            holder = (ViewHolder)convertView.getTag();
            title = holder.titleView;
            status = holder.statusButton;
        }
        if (fonts != null && title != null)
        {
            title.setText(((Font)fonts.get(position)).getTitle());
        }
        
        buttons.add(status);
        buttonsByPosition.put(position, status);
        LogUtil.logError("TBAdapter", "TBstatus = " + font.getState());
        switch (font.getState())
        {
            case NODOWNLOAD:
                status.setText(context.getResources().getString(R.string.DownLoad));
                status.setBackgroundColor(context.getResources().getColor(R.color.My_GREEN));
                break;
            case DOWNLOAD:
                status.setText(context.getResources().getString(R.string.Complete));
                status.setBackgroundColor(context.getResources().getColor(R.color.My_RED));
                break;
            case DOWNLOADING:
                status.setText(context.getResources().getString(R.string.Pause));
                status.setBackgroundColor(context.getResources().getColor(R.color.My_GREEN));
                break;
            
        }
        
        // A fresh listener is attached on every bind, since a recycled row may now show a
        // different position.
        status.setOnClickListener(new DownloadClickListener(this, position, convertView));
        
        return convertView;
    }
    
}

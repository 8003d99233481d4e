/*
 * Shows a list of strings in the platform's simple one-line row, colouring the selected row red
 * and all others black.
 */
package com.weltera.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class HighlightListAdapter extends BaseAdapter{
    Context context;
    List items;
    /**
     * -1 matches no position, so no row is red until a selection is set.
     */
    int selectedPosition;
    LayoutInflater inflater;

    public HighlightListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedPosition=-1;
    }
    
    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the value; rows take the new colour the next time getView binds them, such as
     * after notifyDataSetChanged.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text = null;
        if (convertView == null) {
            convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
            text = (TextView) convertView.findViewById(android.R.id.text1);

        } else {
            text = (TextView) convertView.findViewById(android.R.id.text1);
        }
        // Each item must be a CharSequence, or this cast fails.
        text.setText((CharSequence) getItem(position));
        // Every bind sets one of the two colours, so a recycled row never keeps the red of its
        // earlier position.
        if(selectedPosition == position)
            text.setTextColor(Color.RED);
        else
            text.setTextColor(Color.BLACK);
        return convertView;
    }
}

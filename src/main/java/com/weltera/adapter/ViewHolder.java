/*
 * Caches a font row's title and status button views for reuse.
 */
package com.weltera.adapter;

import android.widget.Button;
import android.widget.TextView;

final class ViewHolder
{
    TextView titleView;
    Button statusButton;
}

/*
 * List adapter that shows an array of bitmaps, one image row per entry. It reuses recycled rows
 * through an ImageViewHolder stored in each row's tag.
 */
package com.example.drawerlayoutdemo;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.weltera.wifiled.R;

public class ImageGalleryAdapter extends BaseAdapter
{
  Context context;
  Bitmap[] bitmaps;

  public ImageGalleryAdapter(Context context, Bitmap[] bitmaps)
  {
    this.context = context;
    this.bitmaps = bitmaps;
  }

  @Override
  public int getCount()
  {
    return this.bitmaps.length;
  }

  @Override
  public Object getItem(int position)
  {
    return this.bitmaps[position];
  }

  @Override
  public long getItemId(int position)
  {
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ImageViewHolder holder;
    // A row is inflated only when no recycled view is passed in. Otherwise the holder in its tag
    // supplies the ImageView without another findViewById.
    if (convertView == null)
    {
      holder = new ImageViewHolder(this);
      convertView = LayoutInflater.from(this.context).inflate(R.layout.dialog_image_item, null);
      holder.imageView = ((ImageView)convertView.findViewById(R.id.iv_image));
      convertView.setTag(holder);
    }
    else
      holder = (ImageViewHolder)convertView.getTag();
    // Each image is fixed at 256x128 px and center-cropped to fill that size, so images with other
    // aspect ratios lose their edges.
    holder.imageView.setLayoutParams(new LinearLayout.LayoutParams(256, 128));

    holder.imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

    holder.imageView.setImageBitmap(this.bitmaps[position]);
    return convertView;
  }
}

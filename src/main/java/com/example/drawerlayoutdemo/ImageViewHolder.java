/*
 * Keeps a gallery row's ImageView so recycled rows skip the view lookup.
 */
package com.example.drawerlayoutdemo;

import android.widget.ImageView;

class ImageViewHolder
{
  final ImageGalleryAdapter adapter;
  ImageView imageView;

  ImageViewHolder(ImageGalleryAdapter adapter)
  {
    this.adapter = adapter;
  }
}

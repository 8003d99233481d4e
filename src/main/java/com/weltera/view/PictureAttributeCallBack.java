/*
 * Lets the picture page ask its host to open a picture.
 */
package com.weltera.view;

/**
 * The host activity of PictureAttributeFragment must implement this.
 */
public interface PictureAttributeCallBack {
	void onOpenPicture();
}

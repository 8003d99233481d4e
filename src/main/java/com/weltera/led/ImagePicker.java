/*
 * Each step starts a system activity for a result. The output path is left in a static field, so
 * the caller can read cameraUri or cropUri back when the result arrives. Both files sit in the
 * app's external files directory, and every call reuses the same file name.
 */
package com.weltera.led;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture source of a picture area: camera (request 5001), album (5002), then the system crop
 * screen (5003). MainActivity.onActivityResult continues each step.
 */
public class ImagePicker {
	/** Where the camera writes its photo */
	public static Uri cameraUri;
	/** Where the crop screen writes the cropped picture */
	public static Uri cropUri;

	public static void takePhoto(Activity activity) {
		// The file name is fixed, so each new photo replaces the last one at the same Uri.
		cameraUri = Uri.fromFile(new File(activity.getExternalFilesDir(null), "camera.jpg"));
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		activity.startActivityForResult(intent, 5001);
	}

	/**
	 * The picked picture's Uri comes back in the data of the result Intent; nothing is stored in
	 * this class for this step.
	 */
	public static void chooseFromAlbum(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		activity.startActivityForResult(intent, 5002);
	}

	public static void startCrop(Activity activity, Uri uri) {
		cropUri = Uri.fromFile(new File(activity.getExternalFilesDir(null), "crop.jpg"));
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// With return-data set to false and EXTRA_OUTPUT given, the crop screen is asked to write
		// the picture to cropUri instead of putting it in the result Intent.
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cropUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, 5003);
	}
}

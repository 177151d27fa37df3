/*
 * Decodes a plug photo file into a Bitmap with BitmapFactory, at full resolution with no sampling
 * or caching.
 */
package com.bravato.slwifi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the plug photos.
 */
public class ImageUtil {

	/** The picture at path, or null when the file is missing or not an image. */
	public Bitmap getBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}
}

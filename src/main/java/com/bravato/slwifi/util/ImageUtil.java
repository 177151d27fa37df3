package com.bravato.slwifi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Loads the plug photos.
 */
public class ImageUtil {

	/** The picture at path, or null when the file is missing or not an image. */
	public Bitmap getBitmap(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}
}

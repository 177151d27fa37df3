/*
 * Copies one file byte for byte into the photo folder under a new .jpg name and reports whether
 * the copy finished.
 */
package com.bravato.slwifi.util;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a picked picture into the app's photo folder.
 */
public class CopyUtil {

	/**
	 * Copies the file at fromPath to APP_PIC_SDPATH/newName.jpg, creating the folder when needed.
	 * True when the whole file was copied; false when the source is missing or a write fails.
	 */
	public static boolean copyFile(String fromPath, String newName, Context context) {
		File from = new File(fromPath);
		// A missing source, or a directory, stops the copy here before any folder is made.
		if (!from.isFile()) {
			return false;
		}
		File dir = new File(Variables.APP_PIC_SDPATH);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return false;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(from);
			// FileOutputStream replaces any file of the same name, so copying under a name already
			// in use overwrites that file.
			out = new FileOutputStream(new File(dir, newName + ".jpg"));
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// true is returned only after the loop has reached the end of the source.
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

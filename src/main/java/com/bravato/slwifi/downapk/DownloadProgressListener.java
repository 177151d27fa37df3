/*
 * Callback through which a download reports its progress as an integer size.
 */
package com.bravato.slwifi.downapk;

public interface DownloadProgressListener {
	void onDownloadSize(int size);
}

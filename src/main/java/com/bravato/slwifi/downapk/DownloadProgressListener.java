package com.bravato.slwifi.downapk;

public abstract interface DownloadProgressListener {
	public abstract void onDownloadSize(int size);
}

/*
 * Fetches one HTTP file with parallel Range requests. The constructor makes a first request only
 * to learn the Content-Length and the save name, and it keeps any failure instead of throwing it.
 * download() then sizes the target file, cuts it into consecutive ranges, starts one RangeThread
 * per range and polls them every 100 ms on the calling thread. Each round it sums their byte
 * counts for the listener, rethrows the first error after flagging every range to stop, and
 * returns once no thread is alive. The threads share only the save file, each writing its own
 * region, and their volatile done, error and stopped fields.
 */
package com.bravato.slwifi.downapk;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP in several byte ranges at once, each range on its own thread
 * writing into the file at its offset.
 */
public class FileDownloader {

	/**
	 * Both timeouts are in milliseconds and are applied by open to every connection, the size
	 * request included.
	 */
	private static final int CONNECT_TIMEOUT = 5000;

	private static final int READ_TIMEOUT = 10000;

	/** The name the last constructed downloader saves under (inside its saveDir). */
	public static String filename;

	private String downloadUrl;

	private File saveDir;

	/**
	 * Values below 1 are treated as 1 when the ranges are cut.
	 */
	private int threadNum;

	/** Content-Length, 0 when it could not be read. */
	private int fileSize = 0;

	/** Why the size could not be read; download() throws it. */
	private Exception openError;

	/**
	 * Asks the server for the file's size (Content-Length); the name is the last segment of the
	 * url's path. A failure is kept, not thrown: the size is then 0 and download() throws it.
	 */
	public FileDownloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.saveDir = saveDir;
		this.threadNum = threadNum;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(downloadUrl);
			filename = nameFromPath(url.getPath());
			conn = open(url);
			int code = conn.getResponseCode();
			// Any answer outside 200 to 299 is kept as the failure; a 404, for example, becomes
			// "HTTP 404 for " plus the url.
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			fileSize = conn.getContentLength();
			// getContentLength gives -1 when the header is missing. The size is then reset to 0,
			// so a positive fileSize and a null openError always go together.
			if (fileSize <= 0) {
				fileSize = 0;
				throw new IOException("No file size for " + downloadUrl);
			}
		} catch (Exception e) {
			openError = e;
		} finally {
			if (conn != null) {
				// The size request is closed whether or not it succeeded. Each range opens a
				// connection of its own.
				conn.disconnect();
			}
		}
	}

	/** The file's size in bytes, 0 when it could not be read. */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * Fetches the file into saveDir/filename in threadNum ranges. The listener hears the bytes
	 * done so far, on this thread, each time they grow; its last call gives the whole size.
	 * Returns the bytes written (the file size); throws when the size was not read, when a range
	 * answers other than 206 (200 is taken for a range that is the whole file), or when a range
	 * fails or ends early. The other ranges are then stopped.
	 */
	public int download(DownloadProgressListener listener) throws Exception {
		if (openError != null) {
			throw openError;
		}
		// A missing folder is created. If a plain file already has that name, mkdirs fails and
		// this throws.
		if (!saveDir.isDirectory() && !saveDir.mkdirs()) {
			throw new IOException("Cannot create " + saveDir);
		}
		// The name comes from the static filename, which is set by whichever downloader was
		// constructed last.
		File saveFile = new File(saveDir, filename);
		RandomAccessFile file = new RandomAccessFile(saveFile, "rw");
		try {
			// Setting the length first gives every range a region to seek to, whichever thread
			// writes first. This handle is closed right away, and the writing is left to each
			// range thread's own handle.
			file.setLength(fileSize);
		} finally {
			file.close();
		}

		// Ranges of equal size, rounded up; the last one takes what is left, and a small file
		// may need fewer ranges than threads.
		int block = (fileSize + Math.max(1, threadNum) - 1) / Math.max(1, threadNum);
		// With fileSize 10 and threadNum 3, block is 12 / 3 = 4 and count is 13 / 4 = 3, giving
		// bytes 0-3, 4-7 and 8-9. With fileSize 2, block is 1 and only 2 ranges start. fileSize is
		// positive here, since a zero size leaves openError set, so block is never 0.
		int count = (fileSize + block - 1) / block;
		RangeThread[] threads = new RangeThread[count];
		for (int i = 0; i < count; i++) {
			int start = i * block;
			// end is inclusive, as the Range header expects, and min clips the last range at the
			// end of the file.
			int end = Math.min(start + block, fileSize) - 1;
			threads[i] = new RangeThread(saveFile, start, end);
			threads[i].start();
		}

		// -1 is below any possible sum, so the first round always reports, even when 0 bytes are
		// done.
		int reported = -1;
		while (true) {
			boolean finished = true;
			for (RangeThread thread : threads) {
				if (thread.isAlive()) {
					finished = false;
				}
			}
			// Errors and bytes are read after the finished check, so a range that failed just
			// before it ended is seen, and the last round counts every byte.
			int done = 0;
			for (RangeThread thread : threads) {
				if (thread.error != null) {
					// stopAll only sets flags that the other threads check between reads. They are
					// not joined, so a thread may still finish its current read after this throws.
					stopAll(threads);
					throw thread.error;
				}
				done += thread.done;
			}
			// The listener hears only changes. The last round runs after every thread has ended
			// and reports the full sum, which equals fileSize on success.
			if (done != reported) {
				reported = done;
				listener.onDownloadSize(done);
			}
			if (finished) {
				return done;
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// An interrupt during the wait stops every range, and the InterruptedException
				// itself is rethrown.
				stopAll(threads);
				throw e;
			}
		}
	}

	/**
	 * Sets each stop flag and returns at once without waiting for the threads.
	 */
	private static void stopAll(RangeThread[] threads) {
		for (RangeThread thread : threads) {
			thread.stopped = true;
		}
	}

	private static HttpURLConnection open(URL url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(CONNECT_TIMEOUT);
		conn.setReadTimeout(READ_TIMEOUT);
		conn.setRequestMethod("GET");
		return conn;
	}

	/** The last segment of a url path, "download" when the path ends in "/". */
	private static String nameFromPath(String path) {
		// For the path "/files/app.apk" the name is "app.apk". getPath excludes the query string,
		// so a query never enters the name.
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : "download";
	}

	/** Fetches bytes start..end (inclusive) and writes them at start. */
	private class RangeThread extends Thread {
		private final File saveFile;
		private final int start;
		private final int end;
		/**
		 * Only this thread writes it, and download()'s polling loop reads it. Being volatile, each
		 * new count is visible there.
		 */
		volatile int done = 0;
		volatile Exception error;
		/**
		 * stopAll sets it from the polling thread. The read loop checks it before each read and
		 * then ends without recording an error.
		 */
		volatile boolean stopped = false;

		RangeThread(File saveFile, int start, int end) {
			this.saveFile = saveFile;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			RandomAccessFile file = null;
			try {
				// Each range opens its own connection, with the same timeouts as the size request.
				conn = open(new URL(downloadUrl));
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				int code = conn.getResponseCode();
				// A 200 reply carries the body from byte 0, which fits only a range covering the
				// whole file. For any other range it is treated as an error, so wrong bytes are
				// never written at start.
				boolean whole = start == 0 && end == fileSize - 1;
				if (code != HttpURLConnection.HTTP_PARTIAL
						&& !(whole && code == HttpURLConnection.HTTP_OK)) {
					throw new IOException("HTTP " + code + " for bytes " + start + "-" + end);
				}
				InputStream in = conn.getInputStream();
				// Each thread has its own handle on the shared file and writes only inside its own
				// region.
				file = new RandomAccessFile(saveFile, "rw");
				file.seek(start);
				int length = end - start + 1;
				byte[] buffer = new byte[8192];
				int read;
				while (!stopped && done < length
						&& (read = in.read(buffer, 0, Math.min(buffer.length, length - done))) != -1) {
					file.write(buffer, 0, read);
					done += read;
				}
				in.close();
				// A stream that ended before length bytes counts as an error, but a stop does not.
				if (!stopped && done < length) {
					throw new IOException("Bytes " + start + "-" + end + " ended after " + done);
				}
			} catch (Exception e) {
				error = e;
			} finally {
				try {
					if (file != null) {
						file.close();
					}
				} catch (IOException e) {
					// A close failure is kept only when nothing failed earlier, so the first cause
					// is the one reported.
					if (error == null) {
						error = e;
					}
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}

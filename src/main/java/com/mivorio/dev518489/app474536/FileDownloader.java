package com.mivorio.dev518489.app474536;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * IntentService handling one intent at a time on a worker thread. Cancel requests arrive through
 * onStartCommand on the main thread, so the flags they touch are volatile. All outcomes are
 * reported as broadcasts carrying FROM_URI.
 */
public class FileDownloader extends IntentService {
	private volatile String mFromUri;
	private volatile boolean cancelled;
	
	volatile FileProgressListener progressListener;

	/**
	 * Constructs a new FileDownloader.
	 */
	public FileDownloader() {
		super("FileDownloader");
	}
			
	/**
	 * Downloads a file from a URI.
	 * 
	 * @param fromUri URI of file to download
	 * @param toPath Full path to destination file (or directory)
	 * @param acceptHeader Value for the Accept header of the request
	 * @param unacceptableTypes List of unacceptable MIME types. If the server returns one of these MIME types,
	 * a FileNotFoundException will be thrown.
	 * @param overwrite If true, allows an existing file at the destination path to be overwritten. If false
	 * and the destination exists, no file will be downloaded or written and method will return a File
	 * representing the destination path.
	 * 
	 * @return A File pointing to the destination if the file downloads successfully; null otherwise.
	 */
	private File downloadFile(String fromUri, String toPath,
			String acceptHeader, Collection<String> unacceptableTypes,
			boolean overwrite) {
		if (fromUri == null || toPath == null)
			return null;

		File destFile = new File(toPath);
		
		// When the destination is an existing directory, a file name guessed from the source URI
		// is appended. A null guess throws IllegalArgumentException, which the IOException handler
		// below does not catch.
		if (destFile.isDirectory()) {
			String filename = URLUtil.guessFileName(fromUri, null, null);
			if (filename == null)
				throw new IllegalArgumentException(
						getString(R.string.unable_to_determine_filename));
			destFile = new File(destFile, filename);
		}

		// With overwrite off, an existing file is treated as already downloaded. Nothing is
		// fetched, and the caller still broadcasts DOWNLOADED for it.
		if (!overwrite && destFile.exists()) {
			return destFile;
		}

		// Grab a WiFi lock
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiManager.WifiLock wifiLock = wifi.createWifiLock(
				WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");

		try {
			if (wifiLock != null) {
				// Without reference counting, one release undoes the acquire regardless of how
				// many times acquire ran.
				wifiLock.setReferenceCounted(false);
				// acquire may be unsupported on some devices
				try {
					wifiLock.acquire();
				} catch (UnsupportedOperationException ex) {
					ex.printStackTrace();
				}
			}

			String absoluteToPath = destFile.getAbsolutePath();
			Intent intent = new Intent();
			intent.setAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADING");
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
			intent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", absoluteToPath);
			// DOWNLOADING is sent before connecting, so receivers may see it followed by ERROR if
			// the connection fails.
			sendBroadcast(intent);
			
			// Kept in a field so onDestroy and a CANCEL request can flag the transfer in progress.
			progressListener = new FileProgressListener(this, fromUri);
			if (fromUri == null)
				throw new IllegalArgumentException("spec cannot be null");
						
			HttpURLConnection conn = HttpDownloader.openConnection(fromUri,
					acceptHeader, null, 30000, 60000);
			if (conn != null) {
				// Reported as FileNotFoundException so it takes the same path as other I/O
				// failures: ERROR broadcast and a null result.
				if (unacceptableTypes != null
						&& HttpDownloader.hasUnacceptableContentType(conn,
								unacceptableTypes))
					throw new FileNotFoundException("Unacceptable content-type.");

				HttpDownloader.download(conn, destFile, progressListener);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			broadcastError(fromUri, ex.getMessage());
			return null;
		} finally {
			// Runs on every exit, including the early return from the catch block, so the lock is
			// never left held.
			if (wifiLock != null && wifiLock.isHeld()) {
				wifiLock.release();
			}
		}

		return destFile;
	}
	
	private void broadcastCancelled(String fromUri) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.CANCELLED");
		intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(intent);
	}
	
	private void broadcastError(String fromUri, String message) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev518489.app474536.extra.ERROR_MESSAGE", message);
		sendBroadcast(intent);
	}
	
	final void broadcastProgress(String fromUri, long count, long total) {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.PROGRESS");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", fromUri);
		intent.putExtra("com.mivorio.dev518489.app474536.extra.PROGRESS_BYTES", count);
		intent.putExtra("com.mivorio.dev518489.app474536.extra.TOTAL_BYTES", total);
		sendBroadcast(intent);
	}
	
	@Override
	public void onDestroy() {
		// Flags both the service and the running transfer so the worker thread stops once the
		// service is torn down.
		cancelled = true;
		if (progressListener != null)
			progressListener.cancelled = true;
		super.onDestroy();
	}

	/**
	 * Handles an Intent to start the downloader.
	 * 
	 * @see IntentService#onHandleIntent(Intent)
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		// A CANCEL has done its work in onStartCommand.
		if ("com.mivorio.dev518489.app474536.FileDownloader.action.CANCEL".equals(intent.getAction()))
			return;

		// A cancel ends only the download it was meant for, not the ones queued after it.
		cancelled = false;
		// Stored in a field so onStartCommand can match a CANCEL request against the download now
		// running.
		mFromUri = intent
				.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
		
		String toPath = intent
				.getStringExtra("com.mivorio.dev518489.app474536.extra.TO_PATH");
		String acceptHeader = intent
				.getStringExtra("com.mivorio.dev518489.app474536.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableTypes = intent
				.getStringArrayListExtra("com.mivorio.dev518489.app474536.extra.UNACCEPTABLE_MIME_TYPES");
		// Overwrite defaults to true when the extra is absent.
		boolean overwrite = intent.getBooleanExtra(
				"com.mivorio.dev518489.app474536.extra.OVERWRITE", true);

		if (mFromUri == null || toPath == null) {
			broadcastError(mFromUri, getString(R.string.error_invalid_parameters));
			return;
		}
		
		File file = downloadFile(mFromUri, toPath, acceptHeader,
				unacceptableTypes, overwrite);
		
		// Checked before the result, so a cancelled download reports CANCELLED even if a file came
		// back.
		if (cancelled) {
			broadcastCancelled(mFromUri);
			return;
		}
		
		// A null file means downloadFile has already broadcast ERROR.
		if (file != null) {
			boolean autoplay = intent.getBooleanExtra(
					"com.mivorio.dev518489.app474536.extra.AUTOPLAY", false);
			
			// Broadcast DOWNLOADED
			String absolutePath = file.getAbsolutePath();
			Intent downloadedIntent = new Intent();
			downloadedIntent.setAction("com.mivorio.dev518489.app474536.FileDownloader.broadcast.DOWNLOADED");
			downloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
			downloadedIntent.putExtra("com.mivorio.dev518489.app474536.extra.FROM_URI", mFromUri);
			downloadedIntent.putExtra("com.mivorio.dev518489.app474536.extra.TO_PATH", absolutePath);
			downloadedIntent.putExtra("com.mivorio.dev518489.app474536.extra.AUTOPLAY", autoplay);
			sendBroadcast(downloadedIntent);
			return;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals("com.mivorio.dev518489.app474536.FileDownloader.action.CANCEL")) {
				// Cancel
				String cancelUri = intent.getStringExtra("com.mivorio.dev518489.app474536.extra.FROM_URI");
				// A null URI cancels whatever is running. An empty URI never matches; otherwise it
				// must equal the current download's URI.
				if (cancelUri == null || (cancelUri.length() > 0 && cancelUri.equals(mFromUri))) {
					// Setting cancelled should cause it to stop ASAP
					cancelled = true;
					if (progressListener != null)
						progressListener.cancelled = true;
					broadcastCancelled(mFromUri);
				}
			}
		}
		
		// Every intent, including CANCEL, is still passed to IntentService, so it is also queued
		// for onHandleIntent, which skips a CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
}

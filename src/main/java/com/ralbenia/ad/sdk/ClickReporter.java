package com.ralbenia.ad.sdk;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP to the ad server: the ad request, image downloads and click reports.
 */
public final class ClickReporter {

	private static final int TIMEOUT = 15000;

	private static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		// The tracked click URL redirects to the ad's target, which is not fetched.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * @return the reply body, null when the request fails or the reply is not 200
	 */
	public static String fetch(Context context, String url) {
		HttpURLConnection conn = null;
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Logger.debug("ClickReporter", "HTTP " + conn.getResponseCode() + " from " + url);
				return null;
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				copy(in, body);
			}
			return body.toString("UTF-8");
		} catch (IOException e) {
			Logger.error("ClickReporter", "fetch failed: " + url, e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Downloads url into the file at path; a partial file is removed.
	 *
	 * @return whether the whole file was written
	 */
	public static boolean download(String url, String path) {
		HttpURLConnection conn = null;
		File file = new File(path);
		try {
			conn = open(url);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				copy(in, out);
			}
			return true;
		} catch (IOException e) {
			Logger.error("ClickReporter", "download failed: " + url, e);
			file.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Counts the click for today at once and sends the tracked click URL off the main thread.
	 */
	public static void report(final Context context, String adSpaceId, String adId, final String url) {
		AdCacheManager.getInstance(context.getApplicationContext()).recordClick(adSpaceId, adId);
		new Thread("ClickReporter") {
			@Override
			public void run() {
				fetch(context, url);
			}
		}.start();
	}
}

/*
 * Gathers static helpers: fixed paths for the database file and the picture folder under external
 * storage, a timestamp for new file names, file copying, scaled picture decoding and connectivity
 * checks through the ConnectivityManager system service.
 */
package com.solvitor.dongs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Where the database and the pictures live, and the file and network helpers the screens share.
 */
public class SqlHelper {
	private static final String DB_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/solvitor";
	public static final String DB_NAME = DB_PATH + "/dszj.db";
	// LoadingActivity makes this folder with mkdir, so it sits directly in DB_PATH.
	public static final String DB_Image_Path = DB_PATH + "/image/";

	public static String getCurrentDateTime() {
		// Fourteen digits from year to second with no separators; picture names built from it are
		// checked against exactly that form.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * The text after the last dot of the file name, or "" when it has none.
	 */
	public static String getExtensionName(String szPath) {
		int iDot = szPath.lastIndexOf('.');
		// A dot before the last slash belongs to a folder: "/sdcard/my.photos/img" yields "",
		// while "/sdcard/DCIM/a.b.jpeg" yields "jpeg". A trailing dot yields "" as well.
		if (iDot < 0 || iDot < szPath.lastIndexOf('/'))
			return "";
		return szPath.substring(iDot + 1);
	}

	/**
	 * Copies a file; returns 0 on success and -1 when it could not be read or written.
	 */
	public static int CopyFile(String szFrom, String szTo) {
		try {
			// The source is opened before the destination, so a missing source throws before any
			// destination file is created.
			InputStream is = new FileInputStream(szFrom);
			OutputStream os = new FileOutputStream(szTo);
			byte[] buffer = new byte[20480];
			int count;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				os.write(buffer, 0, count);
			}
			os.close();
			is.close();
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * Decodes a picture of DB_Image_Path, shrunk by a power of two until it fits width x height.
	 */
	public static Bitmap getDBBitmap(String szFileName, int width, int height) {
		String szPath = DB_Image_Path + szFileName;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
		// decoded.
		BitmapFactory.decodeFile(szPath, opts);
		int iSample = 1;
		// Doubles until both sides fit: a 400x300 picture asked to fit 100x100 goes 1, 2, 4 and
		// decodes at 100x75.
		while (opts.outWidth / iSample > width || opts.outHeight / iSample > height)
			iSample *= 2;
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = iSample;
		return BitmapFactory.decodeFile(szPath, opts);
	}

	public static boolean isConnectingToInternet(Context context) {
		NetworkInfo info = getConnectivity(context).getActiveNetworkInfo();
		// getActiveNetworkInfo is null when no network is active, and that counts as not
		// connected.
		return info != null && info.isConnected();
	}

	public static boolean isWiFiActive(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_WIFI);
	}

	public static boolean is3GActive(Context context) {
		return isConnected(context, ConnectivityManager.TYPE_MOBILE);
	}

	private static boolean isConnected(Context context, int iType) {
		NetworkInfo info = getConnectivity(context).getNetworkInfo(iType);
		return info != null && info.isConnected();
	}

	private static ConnectivityManager getConnectivity(Context context) {
		return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
}

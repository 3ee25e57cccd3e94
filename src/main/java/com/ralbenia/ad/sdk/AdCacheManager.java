package com.ralbenia.ad.sdk;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Ad database and image cache manager.
 */
public final class AdCacheManager {
	
	private static AdCacheManager instance;
	private DatabaseHelper dbHelper;
	
	public AdCacheManager() {
	}
	
	/**
	 * Only getInstance uses this constructor; the public no-argument one leaves dbHelper null, so
	 * its database methods would fail.
	 */
	private AdCacheManager(Context context) {
		dbHelper = new DatabaseHelper(context);
	}
	
	/**
	 * For querying table data, using SQLiteDatabase.query(parms...) method for query.
	 *
	 * @param tableName 
	 * @param needCols 
	 * @param whereClause	
	 * @param orderBy 
	 * @return cursor of query result
	 */
	private Cursor query(String tableName, String[] needCols, String whereClause, String orderBy){
		return query(tableName, needCols, whereClause, null, orderBy);
	}
	
	private Cursor query(String tableName, String[] needCols, String whereClause, String[] whereArgs, String orderBy){
		SQLiteDatabase db = null;
	    Cursor results = null;

	    db = dbHelper.getReadableDatabase();
	    Logger.info("DBUtils", "query json.");
	    
	    results = db.query(tableName, 
	    		needCols, 
	    		whereClause, 
	    		whereArgs, null, null, 
	    		orderBy);
		
		return results;
	}
		
	/**
	 * Load pictures.
	 *
	 * @return	against the loaded drawable
	 */
	public static Drawable loadImage(Context context, String imgUrl, String cacheKey) {
		Drawable result = null;
		
		// Lookup only, no download; null comes back when the file is not cached.
		String fullName = getCachedFile(context, imgUrl, cacheKey, false);
		if (fullName != null) {
			File file = new File(fullName);
			FileInputStream fileInputStream = null;
			
			try {
				fileInputStream = new FileInputStream(file);
				// Only a missing file is caught; a stream that cannot be decoded leaves result as
				// returned by createFromStream.
				result = Drawable.createFromStream(fileInputStream, null);
			} catch (FileNotFoundException e) {
				Logger.error("ImageCache", e.getMessage(), e);
			} finally {
				if (fileInputStream != null) {
					try {
						fileInputStream.close();
					} catch (IOException ioe) {
						Logger.error("ImageCache", ioe.getMessage(), ioe);
					}
				}
			}
		}
		
		return result;
	}
	
	/**
	 * To obtain the instance of the AdCacheManager
	 */
	public static AdCacheManager getInstance(Context context){
		// Lazy singleton without locking; the first caller's context is kept for good.
		if (instance == null){
			instance = new AdCacheManager(context);
		}
		
		return instance;
	}
	
	/**
	 * obtain cache directory, if the data does not exist, and the user specifies the required downloads, 
	 * then automatically downloads.
	 *
	 * @param cacheKey	prefix of the cached file name
	 * @return picture resources when present, otherwise return null.
	 */
	public static String getCachedFile(Context context, String imgUrl, String cacheKey, boolean doDownload) {
		if (AdUtils.isEmpty(imgUrl)) {
			return null;
		}
		
		String result = null;
		
		String cacheDirPath;
		
		// External storage is used only when the manager is enabled, write permission is held and
		// the card is mounted; otherwise the app's internal cache dir.
		if (AdManager.isEnabled()
				&& AdUtils.hasPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) 
				&& AdUtils.isExternalStorageMounted()) {
			cacheDirPath = AdUtils.getExternalStoragePath()  
					     + File.separator + "allyesCache";
			
			File extFile = new File(cacheDirPath);
		    if (extFile.exists() == false) {
		    	extFile.mkdirs();
		    }
		} else {
			// Otherwise use internal storage
			cacheDirPath = context.getCacheDir().getAbsolutePath();
		}
		
		File cacheDir = new File(cacheDirPath);
		File[] fileList = cacheDir.listFiles();
		
		String fileName = null;
		if (AdUtils.isEmpty(imgUrl)) {
			fileName = null;
		} else {
		    // The cache name is the last path segment of the URL, so two URLs ending in the same
		    // name share one file.
		    fileName = imgUrl.substring(imgUrl.lastIndexOf("/") + 1);
		}
		
		// Get the file name
	    if (!AdUtils.isEmpty(cacheKey) ) {
			fileName = cacheKey + "_" + fileName;
		}
	    
		// Find from the cached folder
	    if (fileList != null) {
			for (File cachedFile : fileList) {
				if (cachedFile.getName().equalsIgnoreCase(fileName)) {
					// Touching the hit's modified time makes trimCache evict least recently used
					// files first.
					cachedFile.setLastModified(new Date().getTime());
					result = cachedFile.getAbsolutePath();
					break;
				}
			}
	    }
		
	    // If not found and then download
		if (result == null && doDownload == true) {
			// If the cache is full, you need to free up space
			try {
				// Cap is 10 files, or 50 when the manager is enabled; at or above it, files are
				// trimmed before the download.
				int maxSize = 10;
				if (AdManager.isEnabled()) {
					maxSize = 50;
				}
				
			    if (fileList != null
				    	&& fileList.length >= maxSize) {
			    	trimCache(fileList);
			    }
			    
			    String fullPath = cacheDir.getPath() + File.separator + fileName;
			    // The path is returned only when the download succeeded.
			    if (ClickReporter.download(imgUrl, fullPath) == true) {	// Download succeeded
			    	result = fullPath;
			    }
			} catch (Exception e) {
				Logger.error("ImageCache", e.getMessage(), e);
			}
		}
		
		return result;
	}
	
	/**
	 * Delete cached files (30% by time order)
	 *
	 * @param fileList
	 */
	private static void trimCache(File[] fileList) {
		List<File> files = new ArrayList<File>();
		for (File f : fileList) {
			files.add(f);
		}
		
		Collections.sort(files, new FileTimeComparator());
		// Deletes the oldest 30 percent, rounded; for 50 files that is 15, for 10 files 3.
		int trimCount = Math.round(fileList.length * 0.3f);
		
		for (int i = 0; i < trimCount; i++) {
			File toDel = files.get(i);
			toDel.delete();
		}
	}
	
	/**
	 * Delete database records.
	 */
	public int deleteRecords(String tableName, String whereClause){
		SQLiteDatabase db = null;
		int result = -1;
		
		db = dbHelper.getWritableDatabase();
		if (whereClause != null){
		    Logger.info("DBUtils", "delete * from " + tableName + " where " + whereClause);
		}else{
			Logger.info("DBUtils", "delete * from " + tableName);
		}
		
		result = db.delete(tableName, whereClause, null);
		
		return result;
	}
	
	/**
	 * Insert advertisement records into the database.
	 */
	public long insertAd(ContentValues values){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long result = 0;
	    ContentValues tmpValue;

		if (values != null) {
			tmpValue = new ContentValues(values);
		} else {
			tmpValue = new ContentValues();
		}

		long now = System.currentTimeMillis();

		// Caller-supplied timestamps are kept; only missing ones are filled with the current time.
		if (!tmpValue.containsKey("created")) {
			tmpValue.put("created", Long.valueOf(now));
		}

		if (!tmpValue.containsKey("modified")) {
			tmpValue.put("modified", Long.valueOf(now));
		}

		Logger.info("DBUtils", "insert json.");
		result = db.insert("ad", null, tmpValue);
		
		return result;
	}
	
	/**
	 * Record advertisement click
	 * 
	 * @param adSpaceId
	 * @param adId
	 */
	public void recordClick(String adSpaceId, String adId) {
		// Query click record
		Cursor cursor = null;
		String curDate = AdUtils.formatDate(new Date());
		
		String[] cols = new String[] {
				"_id",
				"count"
			};
		
		// One row per ad space, ad and day; a new day starts a fresh count at 1.
		String where = "adspaceid=? AND adid=? AND date=?";
		String[] whereArgs = new String[] { adSpaceId, adId, curDate };
		
		try {
			cursor = query("ad_click", cols, where, whereArgs, "modified DESC");
			if (cursor == null) {
				return;
			}
			
			int cnt = cursor.getCount();
			// If no records, increase a record of advertisement click
			if (cnt == 0) {
				Long now = Long.valueOf(System.currentTimeMillis());
				
				ContentValues initValues = new ContentValues();
				initValues.put("adspaceid", adSpaceId);
				initValues.put("adid", adId);
				initValues.put("count", 1);
				initValues.put("date", curDate);
				initValues.put("created", now);
				initValues.put("modified", now);
				
				dbHelper.getReadableDatabase().insert("ad_click", null, initValues);
			}
			else if (cursor.moveToFirst()) {
				// Column order follows cols: 0 is _id, 1 is count.
				int rowId = cursor.getInt(0);
				int clickCnt = cursor.getInt(1);
				
				ContentValues updValues = new ContentValues();
				updValues.put("count", clickCnt + 1);
				
				dbHelper.getReadableDatabase().update("ad_click", updValues, "_id=?", new String[] { 
						String.valueOf(rowId) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * To get the latest advertisement
	 * 
	 * @return array [imobJson, id]
	 */
	public String[] getLatestAd() {
		String[] result = null;
		
		Cursor cursor = query("ad", 
				new String[] { "_id", "ad" }, null, "modified DESC");
		
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					result = new String[2];
					
					// Newest row by modified time; index 0 holds the extracted content and index 1
					// the row id as text.
					result[0] = AdUtils.extractImobContent(cursor.getString(1));
					result[1] = String.valueOf(cursor.getLong(0));
				}
			} finally {
				cursor.close();
			}
		}
		
		return result;
	}
	
	/**
	 * Get the specified advertising click count
	 * 
	 * @param adSpaceId
	 * @param adId
	 * @return click count of today, 0 when there is no record
	 */
	public int getClickCount(String adSpaceId, String adId) {
		int count = 0;
		String curDate = AdUtils.formatDate(new Date());
		
		String[] cols = new String[] { 
				"_id",
				"count"
			};
		
		String where = "adspaceid=? AND adid=? AND date=?";
		String[] whereArgs = new String[] { adSpaceId, adId, curDate };

		Cursor cursor = query("ad_click", cols, where, whereArgs, "modified DESC");
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					count = cursor.getInt(1);
				}
			} finally {
				cursor.close();
			}
		}
		
		return count;
	}
}

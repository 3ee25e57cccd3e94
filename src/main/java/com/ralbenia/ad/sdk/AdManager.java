/*
 * Holds ad settings in static fields shared by the whole process. setPid stores the pid and marks
 * it set and enabled, and setServer stores host and path. Until these are called, the getters
 * return null.
 */
package com.ralbenia.ad.sdk;

public final class AdManager {
	
	private static String pid = null;
	private static boolean enabled = true;
	private static boolean pidSet = false;
	
	private static String host = null;
	private static String path = null;
	
    public static String getPid() {
    	return pid;
    }
	
	public static boolean isPidSet() {
		return pidSet;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setPid( String allyesPid ) {
	
		AdManager.pid = allyesPid;
		AdManager.enabled = true;
		AdManager.pidSet = true;
		Logger.info("AdManager","ALLYES_PID:" + allyesPid);
	}

	public static void setServer(String host, String path) {
		AdManager.host = host;
		AdManager.path = path;
	}

	public static String getHost() {
		return host;
	}

	
	public static String getPath() {
		return path;
	}


}

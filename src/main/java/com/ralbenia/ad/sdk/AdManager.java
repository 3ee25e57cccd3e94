package com.ralbenia.ad.sdk;

/**
 * Process-wide ad settings held in static fields; setting a pid also marks ads enabled.
 */
public final class AdManager {
	
	private static String pid = null;
	private static boolean enabled = true;
	private static boolean pidSet = false;
	
	private static String extra = null;
	private static String secondary = null;
	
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

	/**
	 * Both values are stored as given, nulls included.
	 */
	public static void setInfo(String extra, String secondary) {
		AdManager.extra = extra;
		AdManager.secondary = secondary;
	}

	public static String getExtra() {
		return extra;
	}

	
	public static String getSecondary() {
		return secondary;
	}


}

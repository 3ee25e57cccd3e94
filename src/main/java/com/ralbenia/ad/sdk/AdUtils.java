package com.ralbenia.ad.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Helpers shared by the SDK: text, device and network facts, the server's URLs and replies, the
 * bundled images and the click actions.
 */
public final class AdUtils {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The pid is URL-encoded GB2312 text.
	 *
	 * @return the decoded pid, null when it cannot be decoded
	 */
	public static String decodeGb2312(String pid) {
		try {
			return URLDecoder.decode(pid, "GB2312");
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean hasPermission(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/**
	 * Fills the fields that do not change while the app runs. Phone and Wi-Fi ids need their
	 * permissions.
	 */
	public static void fillDeviceInfo(Context context, AdConfig config) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		DeviceInfo info = DeviceInfo.getInstance(context);
		config.setAdWidth(String.valueOf(info.getAdWidth()));
		config.setAdHeight(String.valueOf(info.getAdHeight()));
		config.setScreenSize(dm.widthPixels + "x" + dm.heightPixels);
		config.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		config.setOsVersion(Build.VERSION.RELEASE);
		config.setModel(Build.MODEL);
		config.setLanguage(Locale.getDefault().getLanguage());
		config.setPackageName(context.getPackageName());
		config.setUserAgent(System.getProperty("http.agent"));
		try {
			config.setAppVersion(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
			if (hasPermission(context, android.Manifest.permission.READ_PHONE_STATE)) {
				TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				config.setImei(tm.getDeviceId());
				config.setImsi(tm.getSubscriberId());
			}
			if (hasPermission(context, android.Manifest.permission.ACCESS_WIFI_STATE)) {
				WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				config.setMacAddress(wm.getConnectionInfo().getMacAddress());
			}
		} catch (Exception e) {
			// Newer systems refuse these ids to apps; the request goes without them.
			Logger.warn("AdUtils", "device info: " + e);
		}
	}

	/**
	 * Fills the fields that change: the network type and the location.
	 */
	public static void fillContextInfo(Context context, AdConfig config) {
		NetworkInfo info = activeNetwork(context);
		config.setNetwork(info == null ? "" : info.getTypeName());
		LocationFinder finder = LocationFinder.getInstance();
		config.setLocation(finder == null ? "" : finder.getLocationString());
	}

	/**
	 * The ad server's address, "http://HttpHost" + AD_DB, as the pid gave it or else as the app's
	 * manifest meta-data does.
	 */
	private static String serverUrl(Context context) {
		String host = AdManager.getHost();
		String path = AdManager.getPath();
		if (isEmpty(host)) {
			try {
				Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA).metaData;
				if (meta != null) {
					host = meta.getString("HttpHost");
					path = meta.getString("AD_DB");
				}
			} catch (PackageManager.NameNotFoundException e) {
				Logger.warn("AdUtils", "no meta-data: " + e);
			}
		}
		return "http://" + nullToEmpty(host) + nullToEmpty(path);
	}

	private static String query(String[] pairs) {
		StringBuilder sb = new StringBuilder();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				sb.append(i == 0 ? '?' : '&').append(pairs[i]).append('=')
						.append(URLEncoder.encode(nullToEmpty(pairs[i + 1]), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	/**
	 * The ad request: the server's address with the ids and the device and context fields.
	 */
	public static String buildRequestUrl(Context context, AdConfig config) {
		fillContextInfo(context, config);
		return serverUrl(context) + query(new String[] {
				"adspaceid", config.getAdSpaceId(), "appkey", config.getAppKey(),
				"sdkversion", config.getSdkVersion(), "adtitle", config.getAdTitle(),
				"width", config.getAdWidth(), "height", config.getAdHeight(),
				"deviceid", config.getDeviceId(), "imei", config.getImei(), "imsi", config.getImsi(),
				"mac", config.getMacAddress(), "os", config.getOsVersion(), "model", config.getModel(),
				"screen", config.getScreenSize(), "lang", config.getLanguage(),
				"package", config.getPackageName(), "appversion", config.getAppVersion(),
				"ua", config.getUserAgent(), "network", config.getNetwork(),
				"location", config.getLocation() });
	}

	/**
	 * The tracked click URL: the server counts the click and redirects to clickUrl.
	 */
	public static String buildClickUrl(Context context, AdConfig config, String adId, String clickUrl,
			String actionType) {
		return serverUrl(context) + "/click" + query(new String[] {
				"adspaceid", config.getSdkVersion(), "adid", adId, "action", actionType,
				"deviceid", config.getDeviceId(), "url", clickUrl });
	}

	/**
	 * @return the "imob" member of the server's reply as JSON text, null when absent or unreadable
	 */
	public static String extractImobContent(String reply) {
		if (isEmpty(reply)) {
			return null;
		}
		try {
			JSONObject imob = new JSONObject(reply).optJSONObject("imob");
			return imob == null ? null : imob.toString();
		} catch (JSONException e) {
			Logger.warn("AdUtils", "unreadable reply: " + e);
			return null;
		}
	}

	/**
	 * Reads one ad; members that are absent, or a text that cannot be read, leave empty values.
	 */
	public static AdBean parseAdBean(String imob) {
		AdBean bean = new AdBean();
		JSONObject json;
		try {
			json = new JSONObject(nullToEmpty(imob));
		} catch (JSONException e) {
			Logger.warn("AdUtils", "unreadable ad: " + e);
			return bean;
		}
		bean.noFillCode = json.optString("noFillCode");
		bean.count = json.optString("count");
		bean.adId = json.optString("adId");
		bean.adType = json.optString("adType");
		bean.actionType = json.optString("actionType");
		bean.clickUrl = json.optString("clickUrl");
		bean.title = json.optString("title");
		bean.scrollText = json.optString("scrollText");
		bean.iconUrl = json.optString("iconUrl");
		bean.bgUrl = json.optString("bgUrl");
		bean.imgUrl = json.optString("imgUrl");
		return bean;
	}

	/**
	 * Class-path path of a bundled image: set 1, 2 or 3 from DeviceInfo.scale, or -1 for the
	 * browser's buttons.
	 */
	public static String getResPath(int set, String name) {
		String dir = set == -1 ? "browser" : String.valueOf(set);
		return "/com/ralbenia/ad/sdk/res/" + dir + "/" + name;
	}

	/**
	 * yyyyMMdd, digits only.
	 */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(date);
	}

	/**
	 * Splits a click URL at '|' into its target and its extras: the sms body, the map label, or
	 * the mail subject and body.
	 */
	public static String[] splitSchemeUrl(String url) {
		return url.split("\\|");
	}

	public static void startDial(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void openView(Context context, Uri uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}

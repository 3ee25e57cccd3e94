/*
 * Holds the string settings of one ad request: the ad slot and app identifiers, the slot size and
 * format, details of the device and app, and the impression, click and landing URLs and title of a
 * received ad. Every field is a plain String that is set and read through final accessors with no
 * parsing, checks or defaults, so a null stays null. The static default getters and reset hold no
 * state of their own. The class is Serializable, so all of these fields travel with a serialized
 * copy.
 */
package com.ralbenia.ad.sdk;

import java.io.Serializable;

public final class AdConfig implements Serializable {

    /**
     * Returns null on every call, as do the other two default getters below.
     */
    public static String getDefaultAppKey() {
        return null;
    }
    
    public static String getDefaultAdSpace() {
        return null;
    }
    
    public static String getDefaultChannel() {
        return null;
    }
    
    /**
     * Ad slot identifier; AdViewController calls setAdSpaceId only while it first builds its
     * shared config.
     */
    private String adSpaceId;
    /**
     * Set only through setChannelId; nothing here copies it from appKey or back.
     */
    private String channelId;
    /**
     * 广告位置的高度
     */
    private String adHeight;
    /**
     * 广告位置的宽度
     */
    private String adWidth;
    /**
     * getAppKey returns it exactly as stored, so an empty string and null stay distinct.
     */
    private String appKey;
    /**
     * 适配的广告规格
     */
    private String adFormat;
    /**
     * 设备标示
     */
    private String deviceId;
    /**
     * IMSI
     */
    private String imsi;
    /**
     * IMEI
     */
    private String imei;
    /**
     * Mac地址
     */
    private String macAddress;
    /**
     * 操作系统
     */
    private String osVersion;
    /**
     * 设备型号
     */
    private String model;
    /**
     * 网络
     */
    private String network;
    /**
     * 终端分辨率
     */
    private String screenSize;
    /**
     * 语言
     */
    private String language;
    /**
     * 终端位置
     */
    private String location;
    /**
     * 包名
     */
    private String packageName;
    /**
     * 程序版本号
     */
    private String appVersion;
    /**
     * 客户端SDK版本号
     */
    private String sdkVersion;
    /**
     * 用户终端标识
     */
    private String userAgent;
    
    /**
     * 用户下载完毕的回报url
     */
    private String impressionUrl;
    
    /**
     * 用户点击回报url
     */
    private String clickUrl;
    /**
     * 用户点击到的落地页
     */
    private String landingUrl;
    
    
    /**
     * Ad title, which AdViewController fills from its constructor argument when it first builds
     * the shared config.
     */
    private String adTitle;
    
    /**
     * The body is empty, so a call changes no field of any AdConfig.
     */
    public static void reset() {
    }
    
    public final String getAdTitle() {
        return adTitle;
    }
    

    public final String getAppKey() {
        return appKey;
    }

    
    /**
     * Overwrites any earlier key without checks, and every holder of this instance sees the new
     * value.
     */
    public final void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public final String getAdSpaceId() {
        return adSpaceId;
    }

    public final void setAdSpaceId(String adSpaceId) {
        this.adSpaceId = adSpaceId;
    }

    public final String getChannelId() {
        return channelId;
    }

    public final void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public final String getDeviceId() {
        return deviceId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getImei() {
        return imei;
    }

    public final void setImei(String imei) {
        this.imei = imei;
    }

    public final String getMacAddress() {
        return macAddress;
    }

    public final void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final String getModel() {
        return model;
    }

    public final void setModel(String model) {
        this.model = model;
    }

    public final String getNetwork() {
        return network;
    }

    public final void setNetwork(String network) {
        this.network = network;
    }

    public final String getScreenSize() {
        return screenSize;
    }

    public final void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public final String getImsi() {
        return imsi;
    }

    public final void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public final String getLanguage() {
        return language;
    }

    public final void setLanguage(String language) {
        this.language = language;
    }

    public final String getLocation() {
        return location;
    }

    public final void setLocation(String location) {
        this.location = location;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final String getAppVersion() {
        return appVersion;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final String getSdkVersion() {
        return sdkVersion;
    }

    
    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    
    /**
     * Returns whatever was last set, or null if no setter ran; nothing is read from the device
     * here.
     */
    public final String getUserAgent() {
        return userAgent;
    }

    
    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    

    /**
     * Stores the URL unchanged; nothing in this class builds, checks or reports it.
     */
    public final void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }

    
    public final void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    
    public final void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public final String getClickUrl() {
        return clickUrl;
    }
    
    /**
     * Width and height are kept as text, so a caller that needs pixels must parse them, and a
     * non-numeric value is accepted here.
     */
    public final void setAdWidth(String adWidth) {
        this.adWidth = adWidth;
    }

    public final String getImpressionUrl() {
        return impressionUrl;
    }
    
    public final void setAdHeight(String adHeight) {
        this.adHeight = adHeight;
    }

    public final String getLandingUrl() {
        return landingUrl;
    }
    
    /**
     * Stored as given; the value is not checked against any list of allowed formats.
     */
    public final void setAdFormat(String adFormat) {
        this.adFormat = adFormat;
    }
    
    public final void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }
    
    public final String getAdWidth() {
        return adWidth;
    }

    public final String getAdHeight() {
        return adHeight;
    }
    
    public final String getAdFormat() {
        return adFormat;
    }

}

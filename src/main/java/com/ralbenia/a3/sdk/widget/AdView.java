/*
 * A RelativeLayout ad slot that checks an application ID, parses it into site, channel and format
 * fields, sizes itself from device info, and hands loading to an AdViewController. Both
 * constructors end in setUp, which creates the controller that every lifecycle override and setter
 * uses. Attaching or gaining focus starts requests and refresh, while detaching or losing focus
 * cancels them.
 */
package com.ralbenia.a3.sdk.widget;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.ralbenia.ad.sdk.AdManager;
import com.ralbenia.ad.sdk.AdUtils;
import com.ralbenia.ad.sdk.AdViewController;
import com.ralbenia.ad.sdk.DeviceInfo;
import com.ralbenia.ad.sdk.Logger;
import com.ralbenia.a3.sdk.base.AdListener;

public class AdView extends RelativeLayout {

	/** 广告加载控制器 */
	private AdViewController loader = null;

	/**
	 * 构造方法
	 */
	public AdView(Activity context, String pid) {
		super(context);

		if (TextUtils.isEmpty(pid))
			throw new IllegalArgumentException("应用ID不能为空！");

		// The ID is stored in AdManager before parsing, so a later XML-inflated view reuses it
		// instead of reading the manifest.
		AdManager.setPid(pid);
		setUp(context, pid);
	}

	public AdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 构造方法
	 */
	public AdView(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);

		// This cast means the XML constructor only works with an Activity context; any other
		// Context throws ClassCastException.
		Activity act = (Activity) context;
		String pid = null;
		if (!AdManager.isPidSet()) {
			Bundle bundle;
			// Any failure while reading metadata is reported as a missing ID.
			try {
				bundle = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA).metaData;
				if (bundle != null) {
					pid = bundle.getString("ALLYES_PID");
					AdManager.setPid(pid);
					AdManager.setServer(bundle.getString("HttpHost"), bundle.getString("AD_DB"));
				}
			} catch (Exception e) {
				throw new IllegalArgumentException("AdnroidManifest.xml文件中没有设置应用ID（ALLYES_PID）！");
			}
		} else {
			pid = AdManager.getPid();
		}

		// A null metaData bundle leaves pid null, so it is rejected here.
		if (AdUtils.isEmpty(pid))
			throw new IllegalArgumentException("AdnroidManifest.xml文件中没有设置应用ID（ALLYES_PID）！");

		setUp(act, pid);
	}

	/**
	 * 设置广告视图区域的布局属性
	 */
	private void setUp(Activity activity, String pid) {
		String params = AdUtils.decodeGb2312(pid);
		if (params == null) {
			throw new IllegalArgumentException("应用ID不合法！");
		}
		// Four fields give site, channel and format; six fields put server settings before them.
		// The last field is not read in either case.
		String[] split = params.split("\\|");
		String websiteId = null;
		String channelId = null;
		String adFormat = null;
		if (split.length == 4) {
			websiteId = split[0];
			channelId = split[1];
			adFormat = split[2];
		} else if (split.length == 6) {
			AdManager.setServer(split[0], split[1]);
			websiteId = split[2];
			channelId = split[3];
			adFormat = split[4];
		} else {
			throw new IllegalArgumentException("应用ID不合法！");
		}
		DeviceInfo info =DeviceInfo.getInstance(activity);
        
		LayoutParams layout = new LayoutParams(info.getAdWidth(),info.getAdHeight());
		
		this.setLayoutParams(layout);
		loader = new AdViewController(activity, this, websiteId, channelId,
				adFormat, "0");

		// 20 表示将广告视图区域隐藏（GONE）
		this.setVisibility(20);
	}

	/** 调用此方法将会调用广告加载控制器的开始广告加载与刷新过程 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// One request is made at once, then periodic refresh is scheduled.
		loader.requestAd();
		loader.scheduleRefresh();
	}

	/** 调用此方法将会调用广告加载控制器的停止广告加载与刷新过程 */
	@Override
	protected void onDetachedFromWindow() {
		loader.cancelRequest();
		super.onDetachedFromWindow();
	}

	/** 调用此方法将会调用广告加载控制器的开始或停止广告加载与刷新过程 */
	@Override
	public final void onWindowFocusChanged(boolean hasWindowFocus) {
		if (hasWindowFocus) {
			Logger.debug("AdView", "Adview got focus, start to request AD.");
			// Regaining focus only reschedules refresh, without the immediate request made on
			// attach.
			loader.scheduleRefresh();
		} else {
			Logger.debug("AdView", "Adview lost focus, cancel to request AD.");
			loader.cancelRequest();
		}
	}

	/** 设置广告监听器，用于接收广告事件处理结果 */
	public void setAdListener(AdListener adListener) {
		// The listener is held by the controller, not the view.
		loader.setAdListener(adListener);
	}

	/**
	 * 16、12、20 分别对应 INVISIBLE、VISIBLE、GONE；
	 * 其他值先交给广告加载控制器，再直接设置
	 */
	@Override
	public void setVisibility(int visibility) {
		clearAnimation();
		if (visibility == 16) {
			super.setVisibility(View.INVISIBLE);
		} else if (visibility == 12) {
			super.setVisibility(View.VISIBLE);
		} else if (visibility == 20) {
			super.setVisibility(View.GONE);
		} else {
			// View constants reach this branch, for example VISIBLE (0), INVISIBLE (4) and GONE
			// (8).
			loader.setAdVisible(visibility);
			super.setVisibility(visibility);
		}
	}

}

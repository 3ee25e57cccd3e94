/*
 * Callback contract for ad results: receipt status, ad clicks, and return after viewing.
 */
package com.ralbenia.a3.sdk.base;

import com.ralbenia.a3.sdk.widget.AdView;

public interface AdListener {

	/** 获得广告时回调此方法 */
	void onReceiveAdStatus(AdView adView, StatusCode errorCode);

	/** 点击广告时回调此方法 */
	void onClick(String url);

	/** 用户结束广告浏览，返回程序时回调此方法 */
	void onDismissScreen();

}

package com.ralbenia.a3.sdk.base;

/**
 * Result of one ad request, as told to the AdListener.
 */
public enum StatusCode {
	SUCCESS, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
}

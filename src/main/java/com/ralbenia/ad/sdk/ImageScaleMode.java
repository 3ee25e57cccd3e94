package com.ralbenia.ad.sdk;

/**
 * How GifImageView fits its frames: COVER fills the view, keeping the aspect ratio and cropping.
 */
public enum ImageScaleMode {
    COVER
}

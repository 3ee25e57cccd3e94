package com.ralbenia.ad.sdk;

/**
 * Slide presets. Each row holds the leaving view's from/to X and from/to Y, then the entering
 * view's, relative to the view's own size.
 */
final class AnimationParams {

    static final float[][] presets = {
            // slide left
            {0f, -1f, 0f, 0f, 1f, 0f, 0f, 0f},
            // slide right
            {0f, 1f, 0f, 0f, -1f, 0f, 0f, 0f},
            // slide down
            {0f, 0f, 0f, 1f, 0f, 0f, -1f, 0f},
            // slide up
            {0f, 0f, 0f, -1f, 0f, 0f, 1f, 0f},
    };
}

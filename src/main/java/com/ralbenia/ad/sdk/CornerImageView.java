package com.ralbenia.ad.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Image view laid out inside a RelativeLayout, either in the top right corner
 * or vertically centered on the left side.
 */
public final class CornerImageView extends ImageView {

	public CornerImageView(Context context, Drawable drawable, int size) {
		super(context);

		setImageDrawable(drawable);
		setScaleType(ScaleType.FIT_XY);

		// The square side is the parent size less a margin of one eighth on each side; for size
		// 100 the margin is round(12.5) = 13, so the side is 74.
		float offset = (0.25f * size) / 2.0f;
		int length = Math.round(offset);

		int l = size - 2 * length;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(l, l);

		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// Only a left margin is set; vertical centering comes from the CENTER_VERTICAL rule above.
		params.setMargins(length, 0, 0, 0);
		setLayoutParams(params);
	}
	
	public CornerImageView(Context context, Bitmap bitmap) {
		super(context);
		
		// Size follows the bitmap's own size through WRAP_CONTENT, pinned to the parent's top
		// right corner.
		setImageBitmap(bitmap);
		setScaleType(ScaleType.FIT_XY);
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		setLayoutParams(params);
	}
}

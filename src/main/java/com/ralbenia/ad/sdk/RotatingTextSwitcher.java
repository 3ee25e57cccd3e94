/*
 * Shows a paragraph one wrapped line at a time, sliding the new line in while the old one slides
 * out. The constructor measures the text into lines, shows the first line and installs this class
 * as the view factory. startRotation queues message 30 on the handler after three seconds, and
 * showNextLine advances the index cyclically and queues the next message. stopRotation removes any
 * pending message.
 */
package com.ralbenia.ad.sdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;
import java.util.List;

/**
 * For rotating summary text
 */
public final class RotatingTextSwitcher extends TextSwitcher 
						implements ViewSwitcher.ViewFactory {
	/**
	 * Filled once by splitLines; with zero or one line, rotation never starts.
	 */
	List<String> lines = new ArrayList<String>();
	/**
	 * Index of the line on screen; it wraps to 0 after the last line.
	 */
	int currentIndex = 0;
	/**
	 * The same dip size is used to measure the lines and to render them, so displayed lines wrap
	 * where they were split.
	 */
	private int textSize = 12;
	
	/**
	 * Constructor for RotatingTextSwitcher.
	 *
	 * @param context
	 * @param text
	 * @param width
	 */
	public RotatingTextSwitcher(Context context, String text, int width) {
		super(context);
		
		splitLines(text, width);
		
		// Entry uses columns 4 to 7 of preset row 3 as the from and to X and Y offsets, as
		// fractions of the view's own size; exit uses columns 0 to 3.
		TranslateAnimation in = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF,	AnimationParams.presets[3][4],
				Animation.RELATIVE_TO_SELF,	AnimationParams.presets[3][5],
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][6],
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][7]);
		in.setDuration(500);
		
		setInAnimation(in);
		
		TranslateAnimation out = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][0],
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][1],
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][2],
				Animation.RELATIVE_TO_SELF, AnimationParams.presets[3][3]);
		out.setDuration(500);
		
		setOutAnimation(out);
		// Setting the factory creates the child text views that setCurrentText needs.
		setFactory(this);
		
		if (lines.size() > 0) {
			setCurrentText(lines.get(0));
		}
	}
	
	/**
	 * Shows the next line and schedules the following one.
	 *
	 * @param switcher
	 */
	static void showNextLine(RotatingTextSwitcher switcher) {
		int size = switcher.lines.size();
		int next;
		if (size > 1) {
			switcher.currentIndex++;
			// For example, with three lines at index 2 the index becomes 3, which wraps back to 0.
			if (switcher.currentIndex >= size) {
				switcher.currentIndex = 0;
			}
			next = switcher.currentIndex;
		} else {
			next = -1;
		}
		
		if (next != -1) {
			switcher.setText(switcher.lines.get(switcher.currentIndex));
			if (switcher.lines.size() > 1) {
				switcher.handler.sendEmptyMessageDelayed(30, 1000 * 3);
			}
		}
	}
	
	/**
	 * Split the paragraph into multiple lines according to the width.
	 *
	 * @param text
	 * @param maxWidth
	 */
	private void splitLines(String text, int maxWidth) {
		textSize = 12;
		TextView tvt = new TextView(getContext());
		tvt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,	textSize);
		
		TextPaint textPaint = tvt.getPaint();
		StaticLayout layout = new StaticLayout(text,
				textPaint, maxWidth,
				Layout.Alignment.ALIGN_NORMAL,
				1.0f, 0.0f, true);
		
		int lineNumber = layout.getLineCount();
		for (int i = 0; i < lineNumber; i++) {
			// Lines are cut at the layout's character offsets, so trailing spaces or newlines at a
			// break stay in the line.
			String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
			lines.add(line);
		}
	}
	
	/**
	 * Stop rotation of title
	 *
	 */
	public final void stopRotation() {
		handler.removeMessages(30);
	}
	
	/**
	 * Start displaying title in turns
	 *
	 */
	public final void startRotation() {
		if (lines.size() <= 1) {
			return;
		}
		
		// Clearing first keeps repeated starts from queueing parallel timers.
		handler.removeMessages(30);
		handler.sendEmptyMessageDelayed(30, 1000 * 3);
	}
	
	Handler handler = new RotationHandler(this);
	
	@Override
	public final View makeView() {
		TextView textView = new TextView(getContext());
		textView.setTypeface(Globals.typeface);
		textView.setTextColor(Color.LTGRAY);
		textView.setGravity(Gravity.LEFT);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		
		return textView;
	}
}

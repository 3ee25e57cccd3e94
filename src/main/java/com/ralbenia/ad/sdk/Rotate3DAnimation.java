package com.ralbenia.ad.sdk;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Create a style of REVOLVE animation, rotating around the y-axis.
 */
public final class Rotate3DAnimation extends Animation {
	private Camera camera;
	private final float fromDegrees;
	private final float toDegrees;
	private final float pivotX;
	private final float pivotY;

	/**
	 * Constructor for Rotate3DAnimation.
	 *
	 * @param from	start angle in degrees
	 * @param to	end angle in degrees
	 * @param pivotX	center point on the x-axis
	 * @param pivotY	center point on the y-axis
	 */
	public Rotate3DAnimation(float from, float to, float pivotX, float pivotY) {
		this.fromDegrees = from;
		this.toDegrees = to;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
	}

	@Override
	public final void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		
		// The camera is created here, so applyTransformation needs initialize to have run first.
		camera = new Camera();
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		final float from = fromDegrees;
		// Linear sweep; from 0 to 90 at time 0.5 gives 45 degrees.
		float degrees = from + ((toDegrees - from) * interpolatedTime);
		
		final float pivotX = this.pivotX;
		final float pivotY = this.pivotY;
		final Camera camera = this.camera;
		final Matrix matrix = t.getMatrix();

		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// Moving the pivot to the origin before the rotation and back after makes the turn happen
		// about the pivot rather than the view's top left corner.
		matrix.preTranslate(-pivotX, -pivotY);
		matrix.postTranslate(pivotX, pivotY);
	}
}

/*
 * Rotates a view about its vertical axis with perspective, interpolating the angle from
 * fromDegrees to toDegrees. The Camera is created in initialize, which the animation framework
 * calls before applyTransformation.
 */
package com.ads.adlib_android;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 3D透视旋转动画
 */
public final class Rotate3dAnimation extends Animation {

	private float fromDegrees;
	private float toDegrees;
	private float centerX;
	private float centerY;
	private Camera camera;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX,
			float centerY) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	protected void applyTransformation(float interpolatedTime, Transformation t) {
		final float fromDegrees = this.fromDegrees;
		float degrees = fromDegrees + (toDegrees - fromDegrees)
				* interpolatedTime;

		final float centerX = this.centerX;
		final float centerY = this.centerY;
		final Camera camera = this.camera;

		final Matrix matrix = t.getMatrix();

		// Beyond 76 degrees either way the view snaps to a full edge-on 90. For example, 0 to 90
		// at time 0.9 gives 81 and renders as 90. In between, the view is pushed back by centerX
		// in depth, rotated, and brought forward.
		if (degrees <= -76.0f) {
			camera.save();
			camera.rotateY(-90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		} else if (degrees >= 76.0f) {
			camera.save();
			camera.rotateY(90.0f);
			camera.getMatrix(matrix);
			camera.restore();
		} else {
			camera.save();
			camera.translate(0.0f, 0.0f, centerX);
			camera.rotateY(degrees);
			camera.translate(0.0f, 0.0f, -centerX);
			camera.getMatrix(matrix);
			camera.restore();
		}

		// Shifting by minus the center before and plus the center after makes the rotation pivot
		// on (centerX, centerY) instead of the view's top-left corner.
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}

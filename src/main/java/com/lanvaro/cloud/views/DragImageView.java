/*
 * Draws through its own Matrix. fitScreen resets it to fit and centre the image whenever the
 * bitmap or a screen size changes, and touches then translate or scale that same matrix. After
 * every move, keepInScreen pulls the image back within screen_W by screen_H, and zoom is held
 * between the fit scale and four times it. Until an image and both sizes are known, fitScale stays
 * 0 and touches get the default handling.
 */
package com.lanvaro.cloud.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 可单指拖动、双指缩放的图片；图片放在给定的屏幕范围里，拖动和缩放都不会移出这个范围
 */
public class DragImageView extends ImageView {

	/** 最大放大到适应屏幕时的几倍 */
	private static final float MAX_ZOOM = 4f;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private Activity mActivity;
	/**
	 * Both must be positive before the image is fitted. Each setter refits, so the order of
	 * setting them and the bitmap does not matter.
	 */
	private int screen_W, screen_H;// 可用的屏幕宽高
	private Matrix matrix = new Matrix();
	/** 适应屏幕时的缩放比 */
	private float fitScale;
	/**
	 * NONE, DRAG or ZOOM. Only ACTION_MOVE reads it.
	 */
	private int mode = NONE;
	private float lastX, lastY;
	private float lastDistance;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// MATRIX makes the view draw with the image matrix as given, which all the code below
		// relies on.
		setScaleType(ScaleType.MATRIX);
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
		fitScreen();
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
		fitScreen();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		fitScreen();
	}

	/**
	 * 图片按比例放进屏幕并居中
	 */
	private void fitScreen() {
		Drawable d = getDrawable();
		if (d == null || screen_W <= 0 || screen_H <= 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
			return;
		}
		// Takes the smaller ratio so the whole image fits. A 1000x500 image in 720x1280 gives
		// min(0.72, 2.56) = 0.72, so it is drawn 720x360 with a top offset of (1280 - 360) / 2 =
		// 460.
		fitScale = Math.min((float) screen_W / d.getIntrinsicWidth(), (float) screen_H / d.getIntrinsicHeight());
		matrix.setScale(fitScale, fitScale);
		matrix.postTranslate((screen_W - d.getIntrinsicWidth() * fitScale) / 2,
				(screen_H - d.getIntrinsicHeight() * fitScale) / 2);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// fitScale is 0 until fitScreen has run with an image and both sizes set.
		if (fitScale == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a zoom. A third finger leaves the current mode as it
			// is.
			if (event.getPointerCount() == 2) {
				mode = ZOOM;
				lastDistance = distance(event);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				// Drag follows pointer 0 and applies only the movement since the previous event.
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				lastX = event.getX();
				lastY = event.getY();
			} else if (mode == ZOOM && event.getPointerCount() >= 2) {
				float distance = distance(event);
				float scale = getScale();
				// Scales by the change in finger spread, clamped to [fitScale, 4 * fitScale]. With
				// fitScale 0.5 and scale 1.0, a spread going from 100 to 300 asks for 3.0 but is
				// held at 2.0.
				float newScale = Math.max(fitScale, Math.min(scale * distance / lastDistance, fitScale * MAX_ZOOM));
				// postScale multiplies, so the ratio moves the scale from the current value to
				// newScale. Scaling about the midpoint of the fingers keeps that point still.
				matrix.postScale(newScale / scale, newScale / scale, (event.getX(0) + event.getX(1)) / 2,
						(event.getY(0) + event.getY(1)) / 2);
				// Remembered so that each move scales only by its own change in spread.
				lastDistance = distance;
			}
			// Runs after every move, including in NONE mode, so the image is always pulled back in
			// bounds.
			keepInScreen();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting any finger ends the gesture. After a zoom, the remaining finger does not
			// drag until it is put down again.
			mode = NONE;
			break;
		}
		return true;
	}

	private float getScale() {
		float[] values = new float[9];
		matrix.getValues(values);
		// Only uniform scales and translations are applied, so MSCALE_X equals the Y scale.
		return values[Matrix.MSCALE_X];
	}

	/**
	 * 图片比屏幕小的一边不出屏幕，比屏幕大的一边不露出空白
	 */
	private void keepInScreen() {
		float[] values = new float[9];
		matrix.getValues(values);
		// With only scale and translation in the matrix, the drawn size and top-left corner can be
		// read straight from its values.
		float width = getDrawable().getIntrinsicWidth() * values[Matrix.MSCALE_X];
		float height = getDrawable().getIntrinsicHeight() * values[Matrix.MSCALE_Y];
		float left = values[Matrix.MTRANS_X];
		float top = values[Matrix.MTRANS_Y];
		matrix.postTranslate(limit(left, width, screen_W) - left, limit(top, height, screen_H) - top);
	}

	private static float limit(float start, float size, int screen) {
		if (size <= screen) {
			// Image smaller than the screen on this axis: its start stays within [0, screen -
			// size]. For size 360 on 1280, that is [0, 920].
			return Math.max(0, Math.min(start, screen - size));
		}
		// Image larger than the screen: its start stays within [screen - size, 0], so no gap shows
		// at either edge. For size 2000 on 1280, that is [-720, 0].
		return Math.max(screen - size, Math.min(start, 0));
	}

	private static float distance(MotionEvent event) {
		// Spread between the first two pointers. The caller has checked that there are at least
		// two.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

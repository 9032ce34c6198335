/*
 * Shows a loading placeholder inside a RelativeLayout and switches it among loading, empty,
 * failure and hidden states. Each public state method sets the image, tip text and button
 * visibility, and records a state code in STATE. onClick later reads STATE to pick which
 * ProgressBarViewClickListener callback the single button fires. startLoading replaces the image
 * background and starts its frame animation, which loadEmpty and loadSuccess stop. Views and the
 * button listener are looked up and wired only outside edit mode, so the state methods rely on a
 * normal runtime construction.
 */
package com.lanvaro.cloud.views;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvaro.cloud.R;

public class ProgressBarView extends RelativeLayout implements View.OnClickListener {

	// 加载成功状态
	private final int loadSuccess = 100;
	// 加载为空状态
	private final int loadEmpty = 200;
	// 加载失败，无网络
	private final int loadFailureNoNet = 300;
	// 加载失败，请求失败
	private final int loadFailure = 400;
	// 加载为空，不显示按钮
	private final int loadEmptyNoButton = 500;
	// 布局状态
	private int STATE = loadSuccess;

	/**
	 * Receives the button callbacks; it may stay null, in which case clicks do nothing.
	 */
	private ProgressBarViewClickListener barViewClickListener;

	private String loadingTip;
	// Instance Variables
	private ImageView loadImgeView;
	
	/**
	 * Taken from the image background and read again after each background reset, so it refers to
	 * the drawable currently shown.
	 */
	private AnimationDrawable animationDrawable;
	private TextView tipTextView;

	private Button nextActivityButton;
	
	private Context mContext;

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDatas(context);
		
		// Inflation runs in both modes so a layout preview can render; the view lookups, the
		// animation and the click listener are skipped in the editor.
		if (!isInEditMode()) {
			initViews(context);
			setListeners();
		}

	}

	public ProgressBarView(Context context) {
		super(context);
		initDatas(context);
		if (!isInEditMode()) {
			initViews(context);
			setListeners();
		}
	}

	private void initDatas(Context context) {
		// Set Context
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.progressbar, this);
	}
	
	private void initViews(Context context) {
		loadImgeView = (ImageView) findViewById(R.id.loadImgeView);
		tipTextView = (TextView) findViewById(R.id.tipTextView);
		nextActivityButton = (Button) findViewById(R.id.nextActivityButton);
		
		// The loading resource is cast to AnimationDrawable, so it must define a frame animation
		// or the cast fails.
		loadImgeView.setBackgroundResource(R.anim.loading);
		animationDrawable = (AnimationDrawable) loadImgeView.getBackground();

	}

	private void setListeners() {
		this.nextActivityButton.setOnClickListener(this);
	}

	/**
	 * Show the loading view
	 * @param loadingTip the tip
	 */
	public void startLoading(String loadingTip) {
		setVisibility(View.VISIBLE);
		// Stops any animation still running on the previous drawable before the background is
		// swapped.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}

		this.loadImgeView.setBackgroundResource(R.anim.loading);
		animationDrawable = (AnimationDrawable) loadImgeView.getBackground();
		animationDrawable.start();
		this.loadingTip = loadingTip == null ? "" : loadingTip;
		this.tipTextView.setText(loadingTip);
		this.nextActivityButton.setVisibility(View.GONE);
	}

	/**
	 * set the loading tip
	 * @param tips the tips
	 */
	public void setTip(String tips) {
		this.tipTextView.setText(tips == null ? "" : tips);
	}

	public void loadEmpty(String tips, String nextString) {

		setVisibility(View.VISIBLE);
		this.STATE = loadEmpty;
		this.animationDrawable.stop();
		loadImgeView.setBackgroundResource(R.drawable.loaded_cry);
		this.tipTextView.setText(tips == null ? "" : tips);
		this.nextActivityButton.setVisibility(View.VISIBLE);
		this.nextActivityButton.setText(nextString == null ? "" : nextString);

	}

	/**
	 * Like the two-string overload, but it keeps the button's current text; with isShowButton
	 * false the button is hidden and STATE becomes loadEmptyNoButton.
	 */
	public void loadEmpty(String tips, boolean isShowButton) {
		setVisibility(View.VISIBLE);
		// Without the button, clicks on it are ignored.
		this.STATE = isShowButton ? loadEmpty : loadEmptyNoButton;
		this.animationDrawable.stop();
		loadImgeView.setBackgroundResource(R.drawable.loaded_cry);
		this.tipTextView.setText(tips == null ? "" : tips);
		this.nextActivityButton.setVisibility(isShowButton ? View.VISIBLE : View.GONE);

	}

	/**
	 * Show the empty view with the default button text
	 * @param tip the tip
	 */
	public void loadEmpty(String tip) {
		// Delegates to the two-string overload with a fixed default button label.
		loadEmpty(tip, "随便逛逛");
	}

	/**
	 * Sets the failure image, the tip and the button text, and marks STATE so that a button click
	 * calls loadFailureNoNet on the listener.
	 */
	public void loadFailureNoNet(String notNet, String refreshString) {

		setVisibility(View.VISIBLE);
		this.STATE = loadFailureNoNet;
		loadImgeView.setBackgroundResource(R.drawable.load_failure);
		this.tipTextView.setText(notNet == null ? "" : notNet);
		this.nextActivityButton.setVisibility(View.VISIBLE);
		this.nextActivityButton
				.setText(refreshString == null ? "" : refreshString);

	}

	public void loadFailure(String notNet, String refreshString) {
		setVisibility(View.VISIBLE);
		this.STATE = loadFailure;
		loadImgeView.setBackgroundResource(R.drawable.loaded_cry);
		this.tipTextView.setText(notNet == null ? "" : notNet);
		this.nextActivityButton.setVisibility(View.VISIBLE);
		this.nextActivityButton
				.setText(refreshString == null ? "" : refreshString);

	}

	/**
	 * Hide the loading view
	 */
	public void loadSuccess() {
		// Marks success so that a later button click triggers no callback, then hides the whole
		// view.
		this.STATE = loadSuccess;
		this.animationDrawable.stop();
		this.setVisibility(View.GONE);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextActivityButton:
			// Clicks are routed by the last shown state; the no-button empty and success states
			// trigger no callback, and a missing listener is ignored.
			switch (STATE) {
			case loadEmpty:
				if (barViewClickListener != null) {
					barViewClickListener.loadDataEmpty();
				}

				break;
			case loadFailureNoNet:
				if (barViewClickListener != null) {
					barViewClickListener.loadFailureNoNet();
				}
				break;
			case loadFailure:
				if (barViewClickListener != null) {
					barViewClickListener.loadFailure();
				}
				break;
			case loadEmptyNoButton:
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	public ProgressBarViewClickListener getBarViewClickListener() {
		return barViewClickListener;
	}

	public void setBarViewClickListener(
			ProgressBarViewClickListener barViewClickListener) {
		this.barViewClickListener = barViewClickListener;
	}

	/**
	 * onClick chooses among these callbacks from STATE: loadDataEmpty for the loadEmpty state, and
	 * the other two for the matching failure states.
	 */
	public interface ProgressBarViewClickListener {
		public void loadDataEmpty();

		public void loadFailureNoNet();

		public void loadFailure();
	}

}

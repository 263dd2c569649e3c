package com.garsato.travel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/** A root layout that tells when the soft keyboard shows or hides, by how much its height changes. */
public class InputMethodRelativeLayout extends RelativeLayout {
	public interface OnSizeChangedListenner {
		void onSizeChange(boolean shown, int w, int h);
	}

	private OnSizeChangedListenner listenner;

	public InputMethodRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnSizeChangedListenner(OnSizeChangedListenner listenner) {
		this.listenner = listenner;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only a change of height at the same width, by more than a fifth of the screen, is the keyboard.
		int keyboard = getResources().getDisplayMetrics().heightPixels / 5;
		if (listenner != null && oldh != 0 && w == oldw && Math.abs(oldh - h) > keyboard) {
			listenner.onSizeChange(h < oldh, w, h);
		}
	}
}

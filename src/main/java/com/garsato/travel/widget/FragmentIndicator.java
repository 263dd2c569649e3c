/*
 * Builds a bottom tab bar of five equal-width text tabs, each tagged with its index. A tap
 * highlights that tab and passes its index to the listener. Highlighting goes through the static
 * setIndicator, which other code can call to move the highlight without a tap.
 */
package com.garsato.travel.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部标签栏：一排标签按钮，选中的高亮，点击时通知OnIndicateListener
 */
public class FragmentIndicator extends LinearLayout implements View.OnClickListener {
	private static final String[] LABELS = { "首页", "浏览", "订单", "更多", "最近" };
	/**
	 * Static, so it holds the tabs of the most recently constructed indicator, and setIndicator
	 * acts on those tabs.
	 */
	private static TextView[] mIndicators;
	private OnIndicateListener mOnIndicateListener;

	public interface OnIndicateListener {
		void onIndicate(View v, int which);
	}

	public FragmentIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		mIndicators = new TextView[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			TextView tab = new TextView(context);
			tab.setText(LABELS[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setTag(i);
			tab.setOnClickListener(this);
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mIndicators[i] = tab;
		}
		// The first tab starts highlighted.
		setIndicator(0);
	}

	/** 高亮第which个标签 */
	public static void setIndicator(int which) {
		for (int i = 0; i < mIndicators.length; i++) {
			mIndicators[i].setTextColor(i == which ? Color.WHITE : Color.DKGRAY);
			mIndicators[i].setBackgroundColor(i == which ? 0xff3f9fe0 : 0xfff2f2f2);
		}
	}

	public void setOnIndicateListener(OnIndicateListener listener) {
		mOnIndicateListener = listener;
	}

	@Override
	public void onClick(View v) {
		// The tag set in the constructor is the tab's index into LABELS.
		int which = (Integer) v.getTag();
		setIndicator(which);
		if (mOnIndicateListener != null) {
			mOnIndicateListener.onIndicate(v, which);
		}
	}
}

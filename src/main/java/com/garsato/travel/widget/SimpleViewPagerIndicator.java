/*
 * Draws a row of equal-width tab titles with a 4-pixel underline. The underline's position is a
 * fractional tab index set by scroll, which a ViewPager's scroll callback can feed. setTitles
 * rebuilds the tabs, and a tap reports the tab's index to the listener without moving the line.
 */
package com.garsato.travel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A row of tab titles over a ViewPager with a line under the page shown, following the pager's scroll. */
public class SimpleViewPagerIndicator extends LinearLayout {
	private final Paint paint = new Paint();
	private PagerIndicatorTabOnClick onTabOnClick;
	private float offset;

	public SimpleViewPagerIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		paint.setColor(0xff3f9fe0);
	}

	public void setTitles(String[] titles) {
		removeAllViews();
		for (int i = 0; i < titles.length; i++) {
			// A final copy of i lets the anonymous listener capture this tab's index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setText(titles[i]);
			tab.setGravity(Gravity.CENTER);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onTabOnClick != null) {
						onTabOnClick.OnTabOnClick(index);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public void setOnPagerIndicatorTabOnClick(PagerIndicatorTabOnClick onTabOnClick) {
		this.onTabOnClick = onTabOnClick;
	}

	public void scroll(int position, float positionOffset) {
		offset = position + positionOffset;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (getChildCount() > 0) {
			float width = getWidth() / (float) getChildCount();
			// With 3 tabs over 300 px, each tab is 100 px wide; position 1 at offset 0.5 gives
			// 1.5, so the line runs from 150 to 250.
			canvas.drawRect(offset * width, getHeight() - 4, (offset + 1) * width, getHeight(), paint);
		}
	}
}

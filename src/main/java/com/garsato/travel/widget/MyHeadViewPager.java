/*
 * ViewPager that takes every touch itself and tells a tap apart from a swipe. onTouchEvent records
 * the down point and hands mostly vertical moves back to the grandparent. It keeps horizontal
 * moves for paging. An up close to the down point is reported as a tap on the current page through
 * OnSingleTouchListener.
 */
package com.garsato.travel.widget;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.garsato.travel.utils.LogUtil;

public class MyHeadViewPager extends ViewPager {

	/*********
	 * 这里是为了解决点击事件
	 *********************************************************************************/
	
	PointF downP = new PointF();
	/**
	 * Position of the latest event, compared with downP on release.
	 */
	PointF curP = new PointF();

	OnSingleTouchListener onSingleTouchListener;

	public MyHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public MyHeadViewPager(Context context) {
		super(context);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		LogUtil.d("banner\u89e6\u6478\u4e8b\u4ef6\u53d1\u751f");
		// Returning true sends every gesture, taps included, to this view's onTouchEvent.
		getParent().getParent().requestDisallowInterceptTouchEvent(false);
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		curP.x = event.getX();
		curP.y = event.getY();

		System.out.println("onTouchEvent");

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// 记录起点

			downP.x = event.getX();
			downP.y = event.getY();
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {

			// 垂直
			if (Math.abs(downP. y- event.getY()) > Math.abs(downP.x  - event.getX())) {
				LogUtil.d("banner\u5411\u4e0b\u6ed1\u52a8");
				getParent().getParent().requestDisallowInterceptTouchEvent(false);
				return false;

			} else if (Math.abs(downP.y  - event.getY()) < Math.abs(downP.x  - event.getX())) {
				// 水平
				LogUtil.d("banner\u5de6\u53f3\u6ed1\u52a8");
				getParent().getParent().requestDisallowInterceptTouchEvent(true);
			}
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			
			LogUtil.d("banner\u62ac\u8d77\u624b\u6765");
			
			// Down at (100,50) and up at (102,51) is a tap; up at (104,50) falls through to normal
			// paging.
			if (Math.abs(downP.x - curP.x) < 3
					&& Math.abs(downP.y - curP.y) < 3) 
				{
					LogUtil.d("banner\u5355\u51fb");
				// 点击事件
					onSingleTouch(getCurrentItem());
					return true;
				}
		}
		
		
		
		// All other events keep the grandparent from intercepting, so the pager still owns the
		// gesture.
		getParent().getParent().requestDisallowInterceptTouchEvent(true);

		return super.onTouchEvent(event);
		

	}

	/**
	 * 单击事件回调结口
	 */
	public void onSingleTouch(int currentItem) {
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(currentItem);
		}
	}

	/**
	 * 单击事件监听器接口
	 */
	public interface OnSingleTouchListener {
		public void onSingleTouch(int currentItem);
	}

	public void setOnSingleTouchListener(OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}
	
	

}

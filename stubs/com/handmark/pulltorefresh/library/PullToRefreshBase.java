/* Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh, not served by any registry): the members this app calls, written from its callers. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical layout around a refreshable view. A touch drag past a threshold, from the top of that view
 * (or from its bottom, where the mode allows pull-up), puts it in the refreshing state and calls the
 * listener; onRefreshComplete ends that state. The loading layouts say what a release will do.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		public static final Mode PULL_DOWN_TO_REFRESH = PULL_FROM_START;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface ILoadingLayout {
		void setLastUpdatedLabel(CharSequence label);
	}

	/** One loading layout: its state text over the last-updated label. */
	public static class LoadingLayout extends TextView implements ILoadingLayout {
		private final String pullText;
		private CharSequence lastUpdated;

		LoadingLayout(Context context, String pullText) {
			super(context);
			this.pullText = pullText;
			setGravity(Gravity.CENTER);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			setPadding(0, pad, 0, pad);
			setVisibility(View.GONE);
		}

		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdated = label;
		}

		void show(String state) {
			setText(lastUpdated == null ? state : state + "\n最后更新：" + lastUpdated);
			setVisibility(View.VISIBLE);
		}

		void showPull(boolean pastThreshold) {
			show(pastThreshold ? "松开刷新" : pullText);
		}
	}

	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final LoadingLayout headerLayout, footerLayout;
	private Mode mode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> onRefreshListener2;
	private final int touchSlop, threshold;
	private float initialY;
	/** 0 not dragging, 1 pulling from start, -1 pulling from end. */
	private int pulling;
	private boolean refreshing;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);
		headerLayout = new LoadingLayout(context, "下拉刷新");
		footerLayout = new LoadingLayout(context, "上拉加载更多");
		refreshableView = createRefreshableView(context, attrs);
		addHeader(headerLayout);
		super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	/** Where the header loading layout goes: above the refreshable view, unless a subclass puts it inside. */
	protected void addHeader(LoadingLayout header) {
		super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Children given in a layout file go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) refreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/** Both loading layouts take the label, as the library's proxy does. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return label -> {
			headerLayout.setLastUpdatedLabel(label);
			footerLayout.setLastUpdatedLabel(label);
		};
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void onRefreshComplete() {
		refreshing = false;
		headerLayout.setVisibility(View.GONE);
		footerLayout.setVisibility(View.GONE);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			initialY = ev.getY();
			pulling = 0;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulling == 0) {
			startPull(ev.getY() - initialY);
		}
		return pulling != 0;
	}

	private void startPull(float dy) {
		if (dy > touchSlop && mode.allowsStart() && isReadyForPullStart()) {
			pulling = 1;
		} else if (dy < -touchSlop && mode.allowsEnd() && isReadyForPullEnd()) {
			pulling = -1;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshing || mode == Mode.DISABLED) {
			return false;
		}
		float distance = (ev.getY() - initialY) * pulling / FRICTION;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			pulling = 0;
			return (mode.allowsStart() && isReadyForPullStart()) || (mode.allowsEnd() && isReadyForPullEnd());
		case MotionEvent.ACTION_MOVE:
			if (pulling == 0) {
				startPull(ev.getY() - initialY);
			} else {
				(pulling > 0 ? headerLayout : footerLayout).showPull(distance > threshold);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling != 0 && distance > threshold) {
				startRefreshing(pulling > 0);
			} else {
				onRefreshComplete();
			}
			pulling = 0;
			return true;
		case MotionEvent.ACTION_CANCEL:
			onRefreshComplete();
			pulling = 0;
			return true;
		}
		return false;
	}

	private void startRefreshing(boolean fromStart) {
		refreshing = true;
		(fromStart ? headerLayout : footerLayout).show("正在加载...");
		if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}

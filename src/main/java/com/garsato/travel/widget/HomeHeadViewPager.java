/*
 * Shows banner images in a MyHeadViewPager with a row of indicator dots that follow the selected
 * page. The constructor always inflates the layout and starts with one placeholder page. Loading
 * replaces the pages and dots with one per BannerData and restarts the scheduler. ScrollTask
 * computes the next index under the view's lock, and the handler applies it on its thread.
 * Scrolling stops when the view is detached and starts again with a fresh scheduler when it is
 * reattached.
 */
package com.garsato.travel.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garsato.travel.R;
import com.garsato.travel.dao.BannerData;
import com.garsato.travel.utils.LogUtil;
import com.garsato.travel.utils.PreferenceUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Banner pager with one indicator dot per page. Once Loading gets a non-empty list, it advances
 * automatically every 7 seconds while the view is attached.
 */
public class HomeHeadViewPager extends FrameLayout {
	private String Tag = "HomeHeadViewPager";
	private MyHeadViewPager viewPager;
	/**
	 * Pages the adapter serves; kept the same length as dots.
	 */
	private List<ImageView> imageViews = new ArrayList<ImageView>();
	private Context context;
	private MyAdapter adapter;
	private LinearLayout dot_Layout;
	/**
	 * Indicator views; position i corresponds to page i in imageViews.
	 */
	private List<View> dots = new ArrayList<View>();
	/**
	 * Stays non-null after Stop, so onAttachedToWindow can tell a stopped scheduler from one never
	 * started.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private List<BannerData> newFocusImages;
	private String[] url;
	/**
	 * Shared by ScrollTask on the scheduler thread and onPageSelected on the UI thread.
	 */
	private int currentItem = 0;
	/**
	 * Dot currently shown as selected, reset on the next page change.
	 */
	private int oldPosition = 0;

	public HomeHeadViewPager(Context context) {
		super(context);

	}

	public HomeHeadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Inflated even inside the layout editor, unlike a check with isInEditMode.
		LayoutInflater.from(context).inflate(R.layout.home_banner_head_layout,
				this, true);
		viewPager = (MyHeadViewPager) findViewById(R.id.vp);
		dot_Layout = (LinearLayout) findViewById(R.id.dot_layout);

		LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		viewPager.setLayoutParams(params);

		// Single placeholder page with a selected 10 dp dot, shown until Loading receives data.
		for (int i = 0; i < 1; i++) {
			ImageView imageView = new ImageView(this.context);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setImageResource(R.drawable.default_icon_640325);
			imageViews.add(imageView);
			View dot = new View(context);
			if (i == 0) {
				dot.setBackgroundResource(R.drawable.banner_point_selected);
			} else {
				dot.setBackgroundResource(R.drawable.banner_point_unselected);
			}

			LinearLayout.LayoutParams params_dot = new LinearLayout.LayoutParams(
					Utils.DipToPixels(context, 10), Utils.DipToPixels(context, 10));
			params_dot.setMargins(Utils.DipToPixels(context, 2), 0,
					Utils.DipToPixels(context, 2), 0);
			dot.setLayoutParams(params_dot);
			dot_Layout.addView(dot);
			dots.add(dot);
		}
		adapter = new MyAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new MyPageChangeListener());

	}
	
	
	public void setListener(MyHeadViewPager.OnSingleTouchListener onSingleTouchListener){
		viewPager.setOnSingleTouchListener(onSingleTouchListener);
	}

	public synchronized void Loading(List<BannerData> focusImageList) {
		newFocusImages = focusImageList;
		LogUtil.d("-------------banner\u5237\u65b0------------");

		// With an empty list nothing is replaced and no scheduler is started.
		if (newFocusImages.size() > 0) {
			imageViews.clear();
			dots.clear();
			// The selected dot may lie past the new list; the new first dot is the selected one.
			oldPosition = 0;
			dot_Layout.removeAllViews();
			for (int i = 0; i < newFocusImages.size(); i++) {
				
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new FrameLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				// A true load_image preference skips the image request, leaving the page empty.
				boolean NoImage = PreferenceUtil.getInstance(context).getBoolean("load_image", false);
				if(!NoImage){
					// The banner's relative path is joined to a fixed server prefix.
					VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+newFocusImages.get(i).getUrl(), imageView, ImageLoaderManager.getInstance().getLagerOptions());
					
				}
			
				imageViews.add(imageView);
				View view = new View(context);
				if (i == 0) {
					view.setBackgroundResource(R.drawable.banner_point_selected);
				} else {
					view.setBackgroundResource(R.drawable.banner_point_unselected);
				}

				// Loaded dots are 5 dp square with 2 dp side margins.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						Utils.DipToPixels(context, 5),
						Utils.DipToPixels(context, 5));
				params.setMargins(Utils.DipToPixels(context, 2), 0,
						Utils.DipToPixels(context, 2), 0);
				view.setLayoutParams(params);
				dot_Layout.addView(view);
				dots.add(view);
			}
			// With POSITION_NONE from getItemPosition, every old page is dropped and rebuilt from
			// the new list.
			adapter.notifyDataSetChanged();
			viewPager.setCurrentItem(0);
			// Start replaces the scheduler of an earlier call.
			Start();
		}
	}
	
	int i = 0;
	/**
	 * Uses the looper of the thread that built the view. Message 1 comes from ScrollTask and sets
	 * the page on this thread rather than the scheduler's.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 0) {
				while (i < url.length - 1) {

					ImageLoader.getInstance().displayImage(url[i],
							imageViews.get(i));
					i++;

				}
				adapter.notifyDataSetChanged();
			}
			if (msg.what == 1) {
				viewPager.setCurrentItem(currentItem);
			}
		}
	};

	/**
	 * Any earlier scheduler is shut down before a new one is made. Here the first tick waits 3
	 * seconds, then repeats every 7; with 4 pages, currentItem runs 0, 1, 2, 3, 0.
	 */
	public void Start() {
		if (scheduledExecutorService != null) {
			Stop();
		}
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 3, 7,
				TimeUnit.SECONDS);
	}

	/**
	 * A shut-down executor accepts no more tasks, so resuming always goes through Start.
	 */
	protected void Stop() {
		scheduledExecutorService.shutdown();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Scrolling stopped by a detach starts again.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown()) {
			Start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (scheduledExecutorService != null) {
			Stop();
		}
		super.onDetachedFromWindow();
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (HomeHeadViewPager.this) {
				// Shares the lock with Loading so imageViews is not being rebuilt while its size
				// is read. With 4 pages, currentItem 3 becomes 0.
				currentItem = (currentItem + 1) % imageViews.size();
				// 将页面切换的消息传送到handler中
				handler.sendEmptyMessage(1);
			}
		}
	};

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			// The stored ImageView is itself the page object, so isViewFromObject can compare
			// references.
			ImageView imageView = imageViews.get(position);
			((ViewPager) container).addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// Returning POSITION_NONE forces every page to be re-created on notifyDataSetChanged.
			return POSITION_NONE;
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageSelected(int position) {
			// The next auto-scroll continues from a swiped-to page. Dots must have an entry at
			// position, which holds because Loading fills both lists together.
			currentItem = position;

			dots.get(oldPosition).setBackgroundResource(
					R.drawable.banner_point_unselected);
			dots.get(position).setBackgroundResource(
					R.drawable.banner_point_selected);
			oldPosition = position;

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

	}

}

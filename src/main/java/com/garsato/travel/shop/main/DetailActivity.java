/*
 * Shows one goods item: it first fills the header, prices and banner pager from the GoodData
 * passed in the intent, then fetches the full detail from the server and redraws everything
 * through updateView. Three pages (pictures, parameters, comments) sit in a fixed fragment array
 * served by a FragmentPagerAdapter, and the tab indicator and pager drive each other. The shared
 * data field holds only the intent's goods until the detail response replaces it. The buy, cart
 * and shop buttons read data.getCustomer(), and they stay disabled until that response arrives.
 * Favouriting goes through a separate request that flips data's flag only when the server
 * confirms, and a non-cancelled result from the purchase screen closes this activity as well.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.BannerData;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDetailData;
import com.garsato.travel.dao.GoodDetailResult;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.garsato.travel.utils.CartUtils;
import com.garsato.travel.utils.ShareUtils;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.DetailHeadViewPager;
import com.garsato.travel.widget.PagerIndicatorTabOnClick;
import com.garsato.travel.widget.SimpleViewPagerIndicator;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

public class DetailActivity extends BaseFragmentActivity implements
		View.OnClickListener, PagerIndicatorTabOnClick {

	/**
	 * Also used as the request-queue tag for both network calls below.
	 */
	public static final String TAG = "DetailActivity";
	@Override
	public String getMyTag() {
		return TAG;
	}

	private SimpleViewPagerIndicator mIndicator;
	private ViewPager mViewPager;
	/**
	 * The title count sizes mFragments and the adapter's page count, so index 0, 1 and 2 must stay
	 * pictures, parameters and comments in that order.
	 */
	private String[] mTitles = new String[] { "图文详情", "商品参数", "产品评论" };
	private ImageButton favourite_Button;
	private ImageButton share_Button;
	private RelativeLayout loading_layout;

	private DetailHeadViewPager headViewPager;
	private TextView title_textview;
	private TextView now_price;
	private TextView old_price;
	private TextView business_name_textview;

	private Button buy_button;
	private Button gouwuche_button;
	private RelativeLayout btn_businessinfo;

	DetailCommentFragment commentFragment;
	private DetailParamsFragment paramsFragment;
	private DetailPicFragment picFragment;

	/**
	 * Filled in initDatas; an index in this array equals the pager position.
	 */
	private Fragment[] mFragments=new Fragment[mTitles.length];
	private FragmentPagerAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail_layout);
		initViews();
		initDatas();
		initEvents();
	}

	private void initViews() {
		
		//初始化头布局都一些控件
		ImageButton back_Button=(ImageButton)findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		share_Button=(ImageButton)findViewById(R.id.share_button);
		favourite_Button=(ImageButton)findViewById(R.id.favourite_button);
		share_Button.setOnClickListener(this);
		favourite_Button.setOnClickListener(this);
		TextView title_Text=(TextView)findViewById(R.id.title_text);
		title_Text.setText("商品详情");
		
		
		//初始化详细布局控件
		loading_layout = (RelativeLayout) findViewById(R.id.loading_layout);
		
		//指标viewpger
		mIndicator = (SimpleViewPagerIndicator) findViewById(R.id.id_stickynavlayout_indicator);
		mIndicator.setOnPagerIndicatorTabOnClick(this);
		mViewPager = (ViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
		// With three pages, a limit of 2 keeps every page in memory from any position, so no
		// fragment is torn down while swiping.
		mViewPager.setOffscreenPageLimit(2);
		//广告viewpager
		headViewPager = (DetailHeadViewPager) findViewById(R.id.head_viewpager);
		title_textview = (TextView) findViewById(R.id.title_textview);
		now_price = (TextView) findViewById(R.id.now_price);
		old_price = (TextView) findViewById(R.id.old_price);
		// setFlags replaces the paint's existing flags, so anti-aliasing is set again here next to
		// the strike-through.
		old_price.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG  //text中间加删除线
						| Paint.ANTI_ALIAS_FLAG);
		business_name_textview = (TextView) findViewById(R.id.business_name_textview);
		buy_button = (Button) findViewById(R.id.buy_button);
		gouwuche_button = (Button) findViewById(R.id.gouwuche_button);
		btn_businessinfo = (RelativeLayout) findViewById(R.id.btn_businessinfo);
		
		btn_businessinfo.setOnClickListener(this);
		buy_button.setOnClickListener(this);
		gouwuche_button.setOnClickListener(this);
		// This only changes the buy label before details load; updateView repeats the same check
		// using the goods' first category name.
		if (getIntent().hasExtra("name")) {
			String name = getIntent().getStringExtra("name");
			if (name.equals("订房") ||
				name.equals("订车") ||
				name.equals("订导游")) {
				buy_button.setText("立即预约");
			}
		}
	}
	
	
	/**
	 * Holds just the intent's goods until updateView swaps in the server object; click handlers
	 * always read the current value of this field.
	 */
	private GoodDetailData data=new GoodDetailData();
	private void initDatas() {
		// The "data" extra must be a GoodData, and good is dereferenced below without a null
		// check.
		GoodData good=(GoodData) getIntent().getSerializableExtra("data");
		//首先设置列表上设置的数据
		data.setGoods(good);
		mIndicator.setTitles(mTitles);
		
		// 重建时adapter复用恢复的fragment，不再调用getItem
		String tag = "android:switcher:" + R.id.id_stickynavlayout_viewpager + ":";
		// The tag follows the "android:switcher:<viewId>:<position>" naming that
		// FragmentPagerAdapter gives its fragments; for example, page 1 is looked up as tag + 1.
		// Reusing the restored instance keeps these fields pointing at the fragment actually
		// attached after recreation.
		Fragment restored = getSupportFragmentManager().findFragmentByTag(tag + 0);
		picFragment = restored != null ? (DetailPicFragment) restored : new DetailPicFragment();
		mFragments[0]=picFragment;
		restored = getSupportFragmentManager().findFragmentByTag(tag + 1);
		paramsFragment = restored != null ? (DetailParamsFragment) restored : new DetailParamsFragment();
		mFragments[1] = paramsFragment;
		restored = getSupportFragmentManager().findFragmentByTag(tag + 2);
		commentFragment = restored != null ? (DetailCommentFragment) restored : new DetailCommentFragment();
		mFragments[2] = commentFragment;
		// 设置adapter
		mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return mTitles.length;
			}

			@Override
			public Fragment getItem(int position) {

				// Only called for positions that have no fragment yet in the manager.
				return mFragments[position];
			}

		};
		mViewPager.setAdapter(mAdapter);
		// 设置当前页面
		mViewPager.setCurrentItem(0);

		// These handlers dereference data.getCustomer(), which only the server response sets here,
		// so they stay off until updateView enables them.
		buy_button.setEnabled(false);
		gouwuche_button.setEnabled(false);
		btn_businessinfo.setEnabled(false);
		
		//先把listview传过来的数据显示
		if(!TextUtils.isEmpty(good.getGoodsName())){
			title_textview.setText(good.getGoodsName());
		}
		if(good.getPrice()!=null){
			now_price.setText("￥"+good.getPrice().getValue());			
		}
		if(good.getPrePrice()!=null){
			old_price.setText("￥"+good.getPrePrice().getValue());
		}
		// Each picture URL becomes one banner with an empty remark; for example, three URLs give
		// three banners. pics is assumed non-null.
		ArrayList<String> pics = good.getGoodsPicArray();
		ArrayList<BannerData> banners = new ArrayList<BannerData>();
		for (int i = 0; i < pics.size(); i++) {
			BannerData  bannerData = new BannerData();
			bannerData.setUrl(pics.get(i));
			bannerData.setRemark("");
			banners.add(bannerData);
		}
		// The header shows list data at once; task then loads the full detail, and its images
		// replace these banners.
		headViewPager.Loading(banners);
		
		//请求详细信息
		task(good.getId());
	}

	private void initEvents() {
		// 初始化指标点击回调
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// The fractional offset lets the indicator slide during a swipe; halfway from page
				// 0 to page 1 arrives as position 0 with offset 0.5.
				mIndicator.scroll(position, positionOffset);
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}




	@Override
	public void OnTabOnClick(int index) {
		// Tab 2 calls the comment fragment's onResume directly before switching, so its resume
		// logic reruns on every click of that tab.
		if(index==2){
			commentFragment.onResume();
		}
		mViewPager.setCurrentItem(index);
	}
	
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
		case R.id.left_btn:
			
			finish();
			
			break;
		case R.id.favourite_button:
			
			// Asks for the opposite of the current flag: favourite when not favourited,
			// unfavourite otherwise. data's flag only changes when the server answers with code 0.
			task_favourite(data.getGoods().getId(),!data.isFavourite());
			
			break;
		case R.id.share_button:

			// Limits the share panel to four platforms, then opens it with empty share content.
			ShareUtils.getInstance(this).getmController().getConfig()
					.setPlatforms(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE,
							SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE);
			ShareUtils.getInstance(this).setShareContent("");
			ShareUtils.getInstance(this).getmController().openShare(this, false);
			
			break;
		case R.id.gouwuche_button:
			// Wraps this single detail in an unchecked ShopBean keyed by the seller's id and real
			// name before handing it to the cart.
			ArrayList<GoodDetailData> good = new ArrayList<GoodDetailData>();
			good.add(data);
			ShopBean bean = new ShopBean();
			bean.setShopId(data.getCustomer().getId());
			bean.setShopName(data.getCustomer().getRealName());
			bean.setGoods(good);
			bean.setIscheck(false);
			CartUtils.add(this, bean);
			
			break;
		case R.id.buy_button:// 立即购买
			
			Intent BuySureFragment=new Intent(this,BuySureActivity.class);
			ShopBeanList beanList = new ShopBeanList();
			ShopBean bean2 = new ShopBean();
			
			ArrayList<GoodDetailData> detailDatasList=new ArrayList<GoodDetailData>();
			// The goods is marked checked and wrapped as the only item of one shop inside a
			// ShopBeanList; request code 10 routes the answer to onActivityResult.
			data.getGoods().setIscheck(true);
			detailDatasList.add(data);
			bean2.setShopName(data.getCustomer().getRealName());
			bean2.setShopId(data.getCustomer().getId());
			bean2.setGoods(detailDatasList);
			
			ArrayList<ShopBean> shopBeansList = new ArrayList<ShopBean>();
			shopBeansList.add(bean2);
			beanList.setList(shopBeansList);
			
			BuySureFragment.putExtra("data", beanList);
			startActivityForResult(BuySureFragment,10);
			
			break;
		case R.id.btn_businessinfo://商家信息
			Intent intent = new Intent(this, DetailBusinessInfoActivity.class);
			// Passes the seller's id and real name to the shop screen as extras.
			intent.putExtra("bussinessId", data.getCustomer().getId());
			intent.putExtra("bussinessName", data.getCustomer().getRealName());
			startActivity(intent);
			
			
			break;
		}
		
	}

	private void updateView(GoodDetailData data) {
		// Replacing the field makes later clicks use the server's detail, including its customer
		// and favourite flag.
		this.data=data;
		//判断是否是预约
		if(!TextUtils.isEmpty(data.getGoods().getFirstCateName())){
			String firstvatename=data.getGoods().getFirstCateName();
			if(firstvatename.equals("订房") ||
					firstvatename.equals("订车") ||
					firstvatename.equals("订导游")){
				buy_button.setText("立即预约");
			}
		}
		
		// Safe to enable only now, because data carries the customer from the response.
		buy_button.setEnabled(true);
		gouwuche_button.setEnabled(true);
		btn_businessinfo.setEnabled(true);
		
		// 设置数据
		title_textview.setText(data.getGoods().getGoodsName());
		if(data.getGoods().getPrice()!=null){
			now_price.setText("￥"+data.getGoods().getPrice().getValue());
		}
		if(data.getGoods().getPrePrice()!=null){
			old_price.setText("￥"+data.getGoods().getPrePrice().getValue());
		}
		
		ArrayList<String> pics = data.getGoods().getGoodsPicArray();
		ArrayList<BannerData> banners = new ArrayList<BannerData>();
		
		for (int i = 0; i < pics.size(); i++) {
			BannerData  bannerData = new BannerData();
			bannerData.setUrl(pics.get(i));
			bannerData.setRemark("");
			banners.add(bannerData);
			
		}
		headViewPager.Loading(banners);
		
		//商家的名字
		business_name_textview.setText(data.getCustomer().getRealName());
		//商品参数
		paramsFragment.setText(data.getGoods().getGoodsParams());
		
		// The icon follows the server's flag, so a screen opened for an already favourited item
		// shows the pressed state.
		if(data.isFavourite()){
			favourite_Button.setBackgroundResource(R.drawable.btn_favourite_pressed);
		}else {
			favourite_Button.setBackgroundResource(R.drawable.btn_favourite_normal);
		}
		
		// The fragments receive the detail through the fields resolved in initDatas, so those must
		// be the attached instances.
		picFragment.updata(data);
		commentFragment.setData(data);
	}

	
	
	
	
	
	/**
	 * 获取商品详细信息
	 * @param goodsId
	 */
	private void task(int goodsId){
		// Both requests send goodsId and the current user's id as strings; Utils.getUser() must
		// return a user here.
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("goodsId", String.valueOf(goodsId));
		params.put("userId",String.valueOf(Utils.getUser().getId()));
		
		GsonRequest<GoodDetailResult> gsonRequest=new GsonRequest<GoodDetailResult>(
				"http://203.0.113.10:8080/lvyou/mobile/goodsDetail.htm",
				GoodDetailResult.class, 
				new Listener<GoodDetailResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						loading_layout.setVisibility(View.VISIBLE);
						super.onNetworking(ishavecache);
					}
					@Override
					public void onSuccess(GoodDetailResult response,boolean iscache) {
						loading_layout.setVisibility(View.GONE);
						
						// Code 0 means success; any other code shows the server's message. The
						// loading layer is hidden in both cases.
						if(response.getCode()==0){
							updateView(response.getData());
						}else {
							ToastUtil.showToast(DetailActivity.this, response.getMsg());
						}
					}
					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}
					@Override
					public void onError(NetroidError error,boolean iscache) {
						loading_layout.setVisibility(View.GONE);
						ToastUtil.showToast(DetailActivity.this, VolleyErrorHelper.getMessage(error, DetailActivity.this));
						super.onError(error, iscache);
					}
					@Override
					public void onCancel() {
						super.onCancel();
					}
				}
				, params);
		//把标签设置成不缓存，每次都在网络上拿新数据回来
		gsonRequest.setForceUpdate(true);
		// Queued under TAG so this screen's requests share one tag in the queue.
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/**
	 * 收藏或取消收藏商品
	 * @param goodsId
	 * @param isfavourite
	 */
	private void task_favourite(int goodsId,final boolean isfavourite){
		HashMap<String,String> params=new HashMap<String, String>();
		params.put("goodsId", String.valueOf(goodsId));
		params.put("userId",String.valueOf(Utils.getUser().getId()));
		
		String url;
		// true selects the favourite endpoint, false the unfavourite one; both return a
		// GoodDetailResult, but only its code is read.
		if(isfavourite){
			url="http://203.0.113.10:8080/lvyou/mobile/favourite.htm";
		}else {
			url="http://203.0.113.10:8080/lvyou/mobile/unfavourite.htm";
		}
		
		GsonRequest<GoodDetailResult> gsonRequest=new GsonRequest<GoodDetailResult>(
				url,
				GoodDetailResult.class, 
				new Listener<GoodDetailResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						// The dialog text matches the requested action and is dismissed in
						// onSuccess, onError and onCancel.
						if(isfavourite){
							ShowLoadDialog("正在收藏，请稍后...");
						}else {
							ShowLoadDialog("正在取消收藏，请稍后...");
						}
						super.onNetworking(ishavecache);
					}
					@Override
					public void onSuccess(GoodDetailResult response,boolean iscache) {
						DismissLoadDialog();
						// Only code 0 updates the icon and data's flag; any other code leaves both
						// as they were and shows a failure toast.
						if(response.getCode()==0){
							if(isfavourite){
								ToastUtil.showToast(DetailActivity.this, "收藏成功");
								favourite_Button.setBackgroundResource(R.drawable.btn_favourite_pressed);
								data.setFavourite(true);
							}else {
								ToastUtil.showToast(DetailActivity.this, "取消收藏成功");
								favourite_Button.setBackgroundResource(R.drawable.btn_favourite_normal);
								data.setFavourite(false);
							}
						}else {
							ToastUtil.showToast(DetailActivity.this, "收藏失败");
						}
					}
					@Override
					public void onUsedCache() {
						super.onUsedCache();
					}
					@Override
					public void onError(NetroidError error,boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(DetailActivity.this, VolleyErrorHelper.getMessage(error, DetailActivity.this));
						super.onError(error, iscache);
					}
					@Override
					public void onCancel() {
						DismissLoadDialog();
						super.onCancel();
					}
				}
				, params);
		//把标签设置成不缓存，每次都在网络上拿新数据回来
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//回调是0的情况是不自动退出
		if(resultCode!=RESULT_CANCELED){
			// Hands the purchase screen's result code to this activity's caller and closes, for
			// any request code and any result other than RESULT_CANCELED.
			setResult(resultCode);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

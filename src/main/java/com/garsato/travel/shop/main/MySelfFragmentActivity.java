/*
 * Shows the signed-in user's profile page. At creation it reads the stored user and fills in the
 * name, the VIP badge and the avatar, then sends requests for the VIP state and the unread message
 * count, whose callbacks adjust the views. One click handler routes every row and button to order
 * lists, goods lists, overlay fragments, a phone call, sharing, the update check or the logout
 * dialog. Changing the avatar runs popup, photo picker, onActivityResult, mHandler message 12322,
 * SubmitPhoto upload, message 12, SaveInfo and finally refreshHeadImageView, with imagePath and
 * headImageUrl carrying state between the steps.
 */
package com.garsato.travel.shop.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.base.fragment.OnFinishListener;
import com.garsato.travel.base.fragment.control.MySelfFragmentManager;
import com.garsato.travel.base.fragment.control.ShopfragmentManager;
import com.garsato.travel.dao.MessageNumberResult;
import com.garsato.travel.dao.UpLoadImage;
import com.garsato.travel.dao.UploadPicResult;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.dao.VipResult;
import com.garsato.travel.login.LoginActivity;
import com.garsato.travel.photoalbum.CameraUtil;
import com.garsato.travel.photoalbum.GetPhotoFromAlbum;
import com.garsato.travel.photoalbum.ImageUtil;
import com.garsato.travel.photoalbum.PhotoCallBack;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.PhoneUtil;
import com.garsato.travel.utils.ShareUtils;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import netroid.Listener;
import netroid.NetroidError;

/**
 * Implements OnClickListener so one switch serves both the page views and the photo popup buttons.
 * Implements OnFinishListener so VipApplyFragment and MessageFragment, added over root_layout, can
 * make this page reload their data when they close.
 */
public class MySelfFragmentActivity extends BaseFragmentActivity implements
		View.OnClickListener, OnFinishListener {
	/**
	 * Returned by getMyTag, passed as the owner tag to addFragment, and used to tag every request
	 * queued through VolleyManager by this class.
	 */
	public static final String TAG = "MySelfFragmentActivity";
	private CircleImageView head_imageview;
	private RelativeLayout all_order_button;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow_photo;
	private RelativeLayout btn_myfavourite;
	private RelativeLayout btn_message;
	private RelativeLayout btn_recent;
	private RelativeLayout btn_need;
	private RelativeLayout btn_myscore;
	private RelativeLayout btn_myvipscore;
	private RelativeLayout btn_share;
	private RelativeLayout btn_update;
	private RelativeLayout btn_mobile;
	private RelativeLayout btn_aboutme;
	private RelativeLayout btn_calculator;
	private ImageButton editer_button;
	private TextView apply_vip_textview;
	private Button exit_button;
	private TextView name_textview;
	/**
	 * Holds the avatar's local file path and its server-relative path. It starts empty and gets
	 * its network path from the stored user in initdata. A successful upload sets both paths, and
	 * a failed one replaces it with a fresh empty instance. refreshHeadImageView reads it to pick
	 * what to draw.
	 */
	private UpLoadImage headImageUrl = new UpLoadImage();
	/**
	 * Path of the picked or cropped photo. A photo callback writes it just before sending message
	 * 12322, and mHandler reads it when handling that message, because the message itself carries
	 * no path.
	 */
	private String imagePath;
	private TextView btn_wait_pay_button;
	private TextView btn_wait_take_button;
	private TextView btn_wait_aready_button;
	private TextView btn_wait_return_button;

	/**
	 * Unread badge. getMessageNumber shows it only for a positive count and hides it while the
	 * request runs, on error and on any nonzero response code.
	 */
	private TextView message_number_textview;

	/**
	 * Request code for the nickname screen. onActivityResult reloads the name only when that
	 * screen returns CHANGENAMERESULT, so any other result leaves the shown name unchanged.
	 */
	public static final int CHANGENAMEREQUEST = 101;
	public static final int CHANGENAMERESULT = 102;
	/**
	 * VIP badge. initdata and getVipStatus show it whenever they hide or disable the apply label
	 * as a confirmed VIP.
	 */
	private ImageView vip_icon_ImageView;

	@Override
	public String getMyTag() {
		return TAG;
	}

	/**
	 * Binds every view and listener before initdata runs, because initdata and the request
	 * callbacks it starts write to those fields. Registering with MySelfFragmentManager first
	 * makes this activity reachable through that singleton.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.travel_myself_layout);
		mInflater = LayoutInflater.from(this);
		MySelfFragmentManager.getInstance().setFragmentActivity(this);

		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);

		// The text-style right button is hidden and the image button is shown with the cart
		// drawable in its place. Its clicks open ShopCartActivity with request code 10.
		TextView right_Button = (TextView) findViewById(R.id.right_btn);
		right_Button.setVisibility(View.GONE);

		ImageButton right_ImageButton = (ImageButton) findViewById(R.id.right_imageview_btn);
		right_ImageButton.setVisibility(View.VISIBLE);
		right_ImageButton.setBackgroundResource(R.drawable.btn_shopcart_select);
		right_ImageButton.setOnClickListener(this);

		TextView title_text = (TextView) findViewById(R.id.title_text);
		title_text.setText("我");

		name_textview = (TextView) findViewById(R.id.name_textview);
		head_imageview = (CircleImageView) findViewById(R.id.head_imageview);
		vip_icon_ImageView = (ImageView) findViewById(R.id.vip_icon);
		apply_vip_textview = (TextView) findViewById(R.id.apply_vip_textview);
		apply_vip_textview.setOnClickListener(this);

		all_order_button = (RelativeLayout) findViewById(R.id.all_order_button);
		all_order_button.setOnClickListener(this);

		btn_myfavourite = (RelativeLayout) findViewById(R.id.btn_myfavourite);
		btn_myfavourite.setOnClickListener(this);

		btn_message = (RelativeLayout) findViewById(R.id.btn_message);
		btn_message.setOnClickListener(this);

		btn_recent = (RelativeLayout) findViewById(R.id.btn_recent);
		btn_recent.setOnClickListener(this);

		btn_need = (RelativeLayout) findViewById(R.id.btn_need);
		btn_need.setOnClickListener(this);

		btn_myscore = (RelativeLayout) findViewById(R.id.btn_myscore);
		btn_myscore.setOnClickListener(this);

		btn_myvipscore = (RelativeLayout) findViewById(R.id.btn_myvipscore);
		btn_myvipscore.setOnClickListener(this);

		btn_share = (RelativeLayout) findViewById(R.id.btn_share);
		btn_share.setOnClickListener(this);

		btn_update = (RelativeLayout) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(this);

		btn_mobile = (RelativeLayout) findViewById(R.id.btn_mobile);
		btn_mobile.setOnClickListener(this);

		btn_aboutme = (RelativeLayout) findViewById(R.id.btn_aboutme);
		btn_aboutme.setOnClickListener(this);

		btn_calculator = (RelativeLayout) findViewById(R.id.btn_calculator);
		btn_calculator.setOnClickListener(this);

		exit_button = (Button) findViewById(R.id.exit_button);
		exit_button.setOnClickListener(this);

		editer_button = (ImageButton) findViewById(R.id.editer_button);
		editer_button.setOnClickListener(this);

		message_number_textview = (TextView) findViewById(R.id.message_number_textview);

		btn_wait_pay_button = (TextView) findViewById(R.id.btn_wait_pay_button);
		btn_wait_take_button = (TextView) findViewById(R.id.btn_wait_take_button);
		btn_wait_aready_button = (TextView) findViewById(R.id.btn_wait_aready_button);
		btn_wait_return_button = (TextView) findViewById(R.id.btn_wait_return_button);

		// The four order-status shortcuts share onClick with the rest of the page. Each one opens
		// ShopOrderActivity with its own type extra.
		head_imageview.setOnClickListener(this);
		btn_wait_pay_button.setOnClickListener(this);
		btn_wait_take_button.setOnClickListener(this);
		btn_wait_aready_button.setOnClickListener(this);
		btn_wait_return_button.setOnClickListener(this);

		/**
		 * 初始化用户信息
		 */
		initdata();
	}

	/**
	 * Assumes Utils.getUser returns a non-null user. A vip value of 0 shows the apply label and
	 * asks the server for the application state, since the stored flag cannot tell a pending
	 * application from a rejected one. Any other value shows the badge and the VIP score row
	 * without a request. Only the network path is set here, so the avatar comes from the server or
	 * the default image. The message count is requested in every case.
	 */
	private void initdata() {
		UserData data = Utils.getUser();

		headImageUrl.setNetworkPath(data.getLogoUrl());

		name_textview.setText(data.getRealName() + "");
		if (data.getVip() == 0)// 未认证
		{
			vip_icon_ImageView.setVisibility(View.GONE);
			apply_vip_textview.setVisibility(View.VISIBLE);
			getVipStatus();
		} else// 认证
		{
			btn_myvipscore.setVisibility(View.VISIBLE);
			vip_icon_ImageView.setVisibility(View.VISIBLE);
			apply_vip_textview.setVisibility(View.GONE);
		}
		refreshHeadImageView();

		getMessageNumber();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id. The popup's photo and cancel buttons also land here, because
		// showPopupWindow_photo registers this activity as their listener.
		switch (v.getId()) {
		case R.id.head_imageview:
			showPopupWindow_photo();
			break;

		case R.id.left_btn:
			finish();
			break;
		// Calls close_key, then dismisses the popup only if it is showing. It drops the reference
		// so the next avatar tap inflates a fresh popup.
		case R.id.cancle_button:
			close_key();
			if (popupWindow_photo != null && popupWindow_photo.isShowing()) {
				popupWindow_photo.dismiss();
				popupWindow_photo = null;
			}
			break;
		// This button lives inside the popup, so popupWindow_photo is non-null when it fires. Both
		// photo buttons dismiss the popup and null it, then hand off to GetPhotoFromAlbum with the
		// request code that onActivityResult later matches.
		case R.id.take_photo_button:
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			GetPhotoFromAlbum.ChooseWay(MySelfFragmentActivity.this,
					12323);
			break;
		case R.id.choose_album_button:
			GetPhotoFromAlbum.ChooseWay(MySelfFragmentActivity.this,
					12321);
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			break;
		// Request code 10 is shared with the order screens. onActivityResult acts on it only when
		// the result is BuySuccessFragment.ORDERLIST.
		case R.id.right_imageview_btn: {
			Intent intent = new Intent();
			intent.setClass(this, ShopCartActivity.class);
			startActivityForResult(intent, 10);
		}
			break;
		// The flag string given to addFragment must match the one checked in onFinish, which
		// reloads the VIP state after this fragment finishes.
		case R.id.apply_vip_textview: {
			VipApplyFragment fragment = new VipApplyFragment();
			fragment.setOnFinishListener(this);
			addFragment(R.id.root_layout, fragment,
					MySelfFragmentActivity.TAG,
					"VipApplyFragment");
		}
			break;
		// MyselfNickNameFragment is started as an activity. See CHANGENAMEREQUEST for how its
		// result is handled.
		case R.id.editer_button: {
			Intent intent = new Intent(this, MyselfNickNameFragment.class);

			startActivityForResult(intent, CHANGENAMEREQUEST);

		}
			break;
		// The all-orders row passes type 0 and the four shortcuts below pass 1, 3, 4 and 5. All of
		// them set leftbutton to true and use request code 10.
		case R.id.all_order_button: {
			Intent allIntent = new Intent(MySelfFragmentActivity.this,
					ShopOrderActivity.class);
			allIntent.putExtra("leftbutton", true);
			allIntent.putExtra("type", 0);
			startActivityForResult(allIntent, 10);

		}
			break;
		case R.id.btn_wait_pay_button: {
			Intent waitpayIntent = new Intent(MySelfFragmentActivity.this,
					ShopOrderActivity.class);
			waitpayIntent.putExtra("leftbutton", true);
			waitpayIntent.putExtra("type", 1);
			startActivityForResult(waitpayIntent, 10);

		}
			break;
		case R.id.btn_wait_take_button: {
			Intent waittakeIntent = new Intent(MySelfFragmentActivity.this,
					ShopOrderActivity.class);
			waittakeIntent.putExtra("leftbutton", true);
			waittakeIntent.putExtra("type", 3);
			startActivityForResult(waittakeIntent, 10);

		}
			break;
		case R.id.btn_wait_aready_button: {
			Intent waitareadyIntent = new Intent(MySelfFragmentActivity.this,
					ShopOrderActivity.class);
			waitareadyIntent.putExtra("leftbutton", true);
			waitareadyIntent.putExtra("type", 4);
			startActivityForResult(waitareadyIntent, 10);

		}
			break;
		case R.id.btn_wait_return_button: {
			Intent waitreturnIntent = new Intent(MySelfFragmentActivity.this,
					ShopOrderActivity.class);
			waitreturnIntent.putExtra("leftbutton", true);
			waitreturnIntent.putExtra("type", 5);
			startActivityForResult(waitreturnIntent, 10);

		}
			break;

		// onFinish matches the "MessageFragment" flag to refresh the unread badge after this
		// fragment finishes.
		case R.id.btn_message: {
			MessageFragment fragment = new MessageFragment();
			fragment.setOnFinishListener(this);
			addFragment(R.id.root_layout, fragment,
					MySelfFragmentActivity.TAG,
					"MessageFragment");
		}
			break;
		// The favourites and recent rows both open ShopGoodsListActivity. They differ only in the
		// id extra (-2 or -3) and the title string passed with it.
		case R.id.btn_myfavourite:
			Intent favourite_Intent = new Intent(
					MySelfFragmentActivity.this,
					ShopGoodsListActivity.class);
			favourite_Intent.putExtra("id", -2);
			favourite_Intent.putExtra("name", "我的关注");
			startActivity(favourite_Intent);
			break;
		case R.id.btn_recent:
			Intent recent = new Intent(MySelfFragmentActivity.this,
					ShopGoodsListActivity.class);
			recent.putExtra("id", -3);
			recent.putExtra("name", "最近浏览");
			startActivity(recent);
			break;
		// Both score rows open MyScoreListActivity, with type 0 here and type 1 for the VIP row.
		// The VIP row is visible only in the VIP branches of initdata and getVipStatus.
		case R.id.btn_myscore:
			Intent myscoreIntent = new Intent(MySelfFragmentActivity.this,
					MyScoreListActivity.class);
			myscoreIntent.putExtra("type", 0);

			startActivity(myscoreIntent);

			break;
		case R.id.btn_myvipscore:
			Intent myvipscoreIntent = new Intent(MySelfFragmentActivity.this,
					MyScoreListActivity.class);
			myvipscoreIntent.putExtra("type", 1);

			startActivity(myvipscoreIntent);
			break;
		case R.id.btn_need:
			Intent needIntent = new Intent(MySelfFragmentActivity.this,
					RequirementsActivity.class);
			needIntent.putExtra("ismyself", true);
			startActivity(needIntent);
			break;
		// Opens AboutMeActivity with a url extra. The about row opens the same screen without that
		// extra.
		case R.id.btn_calculator:
			Intent calculator = new Intent(MySelfFragmentActivity.this,
					AboutMeActivity.class);
			calculator.putExtra("url",
					"http://finance.sina.com.cn/iframe/compute_forex.htm?qq-pf-to=pcqq.c2c");

			startActivity(calculator);
			break;
		// The number to dial comes from the service_mobile string resource.
		case R.id.btn_mobile:
			PhoneUtil.makeCall(this, getResources().getString(
					R.string.service_mobile));
			break;
		// The singleton's controller gets its platform list on every click, before the share
		// content is set and the panel is opened.
		case R.id.btn_share:
			ShareUtils
					.getInstance(this)
					.getmController()
					.getConfig()
					.setPlatforms(SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ,
							SHARE_MEDIA.QZONE);
			ShareUtils.getInstance(this).setShareContent("");
			ShareUtils.getInstance(this).getmController()
					.openShare(this, false);
			break;
		case R.id.btn_update:
			updata();
			break;
		case R.id.btn_aboutme: {
			Intent aboutme = new Intent(MySelfFragmentActivity.this,
					AboutMeActivity.class);

			startActivity(aboutme);
		}
			break;
		case R.id.exit_button:

			// Logout asks for confirmation first; see dialog.
			dialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 10:
			// Reopens the all-orders list with request code 10 again, so this same check runs once
			// more when that list returns.
			if (resultCode == BuySuccessFragment.ORDERLIST)
			{
				Intent allIntent = new Intent(MySelfFragmentActivity.this,
						ShopOrderActivity.class);
				allIntent.putExtra("leftbutton", true);
				allIntent.putExtra("type", 0);
				startActivityForResult(allIntent, 10);

			}
			break;

		case CHANGENAMEREQUEST: {

			if (resultCode == CHANGENAMERESULT) {
				// Re-reads the stored user instead of reading an extra from data. The nickname
				// screen must therefore have saved the new name where Utils.getUser reads it.
				UserData userData = Utils.getUser();

				name_textview.setText(userData.getRealName() + "");
			}

		}
			break;
		/**
		 * 处理拍照请求后的回调
		 */
		case 12323:
			// On success the path is stored and message 12322 is sent, so the upload starts from
			// mHandler. A failure shows a toast, and the Crop callback does nothing in this
			// branch.
			GetPhotoFromAlbum.GetPhoto(MySelfFragmentActivity.this, requestCode,
					data, false, new PhotoCallBack() {
						@Override
						public void Success(String path) {
							imagePath = path;
							Message msg = new Message();
							msg.what = 12322;
							mHandler.sendMessage(msg);

						}

						@Override
						public void Failed(String errormsg) {
							ToastUtil.showToast(MySelfFragmentActivity.this,
									"打开图片失败");

						}

						@Override
						public void Crop(Bitmap bitmap) {

						}
					});

			break;

		/**
		 * 处理打开相册请求后的回调
		 */
		case 12321:

			// Follows the same route as the camera result, except that a failure here is silent.
			GetPhotoFromAlbum.GetPhoto(MySelfFragmentActivity.this, requestCode,
					data, false, new PhotoCallBack() {

						@Override
						public void Success(String path) {
							imagePath = path;
							Message msg = new Message();
							msg.what = 12322;
							mHandler.sendMessage(msg);

						}

						@Override
						public void Failed(String errormsg) {
						}

						@Override
						public void Crop(Bitmap bitmap) {
						}
					});

			break;

		/**
		 * 处理裁剪图片后的回调
		 */
		case 12322:

			// Decodes on a worker thread. The Crop callback crops the bitmap with
			// ImageUtil.ImageCrop, saves it through CameraUtil.saveMyBitmap and stores the saved
			// path. It then sends 12322 so the upload is handled on mHandler's thread rather than
			// this worker.
			new Thread() {

				@Override
				public void run() {

					GetPhotoFromAlbum.GetPhoto(MySelfFragmentActivity.this,
							requestCode, data, true, new PhotoCallBack() {

								@Override
								public void Success(String path) {

								}

								@Override
								public void Failed(String errormsg) {
									ToastUtil
											.showToast(
													MySelfFragmentActivity.this,
													" 裁剪图片失败");

								}

								@Override
								public void Crop(Bitmap bitmap) {
									// A null bitmap sends no message, so no upload starts from
									// this branch.
									if (bitmap != null) {
										Bitmap newbitmap = ImageUtil
												.ImageCrop(bitmap);
										imagePath = CameraUtil
												.saveMyBitmap(newbitmap);

										Message msg = new Message();
										msg.what = 12322;
										mHandler.sendMessage(msg);

									}

								}
							});

				}

			}.start();

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示popupwindow
	 */
	public void showPopupWindow_photo() {
		// Inflates and wires the popup only when no instance is kept. The photo and cancel buttons
		// null the field after dismissing, but an outside touch only dismisses, so the else branch
		// shows that kept instance again.
		if (popupWindow_photo == null) {
			View pop_view = mInflater.inflate(R.layout.dialog_photo, null);
			RelativeLayout root = (RelativeLayout) pop_view
					.findViewById(R.id.dialog_root);
			root.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popupWindow_photo.dismiss();

				}
			});

			Button take_photo_button = (Button) pop_view
					.findViewById(R.id.take_photo_button);
			Button choose_album_button = (Button) pop_view
					.findViewById(R.id.choose_album_button);
			Button cancle_button = (Button) pop_view
					.findViewById(R.id.cancle_button);
			root.setOnClickListener(this);
			take_photo_button.setOnClickListener(this);
			choose_album_button.setOnClickListener(this);
			cancle_button.setOnClickListener(this);

			popupWindow_photo = new PopupWindow(pop_view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable lets outside touches dismiss the popup. Being focusable, the
			// popup also takes key input while shown.
			popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());
			popupWindow_photo.setOutsideTouchable(true);
			popupWindow_photo.setFocusable(true);

			// Anchored to the first child of the content frame at the bottom edge, full width,
			// with its height taken from the layout.
			popupWindow_photo.showAtLocation(((ViewGroup) MySelfFragmentActivity.this
					.findViewById(android.R.id.content)).getChildAt(0),
					Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow_photo.showAtLocation(((ViewGroup) MySelfFragmentActivity.this
					.findViewById(android.R.id.content)).getChildAt(0),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Created while the activity is constructed, so it runs on that thread even when a worker
	 * thread or a network callback sends to it. Message 12322 uploads imagePath, and message 12
	 * saves the uploaded server path to the profile.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 12322) {
				SubmitPhoto(imagePath);

			}

			if (msg.what == 12) {
				SaveInfo();
			}

		}
	};

	/**
	 * 上传照片
	 * 
	 * @param imagePath
	 *            照片路径
	 */
	private void SubmitPhoto(final String imagePath) {
		// Sends the user id and the image file in a POST through HttpUtils. onStart shows a
		// loading dialog, which is dismissed on both success and failure.
		RequestParams params = new RequestParams();

		params.addBodyParameter("userID", Utils.getUser().getId() + "");

		File file = new File(imagePath);
		params.addBodyParameter("file", file);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/lvyou/mobile/fileUpload.htm",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						ShowLoadDialog("正在上传...");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gsaon = new Gson();
						UploadPicResult result = null;
						// A body that fails to parse leaves result null and falls into the failure
						// branch.
						try {
							result = gsaon.fromJson(
									responseInfo.result, UploadPicResult.class);
						} catch (JsonSyntaxException e) {
						}
						DismissLoadDialog();
						// Success needs code 0 and non-null data; only then are both paths stored
						// and message 12 sent, chaining to SaveInfo. For example, code 0 with null
						// data gets the generic failure toast, while code 5 gets the server's msg.
						if (result != null && result.getCode() == 0 && result.getData() != null) {
							headImageUrl.setLocationPath(imagePath);

							headImageUrl.setNetworkPath(result.getData()

							.getPicUrl());
							mHandler.sendEmptyMessage(12);

						} else {
							// Clearing both paths does not redraw the avatar, so the current image
							// stays on screen.
							headImageUrl = new UpLoadImage();
							ToastUtil.showToast(MySelfFragmentActivity.this,
									result != null && result.getCode() != 0 ? result.getMsg() : "上传失败");

						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DismissLoadDialog();
						headImageUrl = new UpLoadImage();
						ToastUtil.showToast(MySelfFragmentActivity.this, "上传失败");
					}
				});

	}

	// 保存个人资料
	private void SaveInfo() {

		// Sends the user id and the server path from the upload as logoUrl. On code 0 the whole
		// response is stored in ACache under myself.json and the avatar is redrawn. It then shows
		// the local file, because the upload set a local path. The loading dialog is dismissed
		// before the null check, so even a null response closes it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", Utils.getUser().getId() + "");
		params.put("logoUrl", headImageUrl.getNetworkPath());
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
				"http://203.0.113.10:8080/lvyou/mobile/updateLInfo.htm", UserResult.class,
				new Listener<UserResult>() {

					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						DismissLoadDialog();
						if (response != null) {
							if (response.getCode() == 0) {
								ToastUtil.showToast(
										MySelfFragmentActivity.this, "保存成功");

								Gson gson = new Gson();
								ACache.get(MySelfFragmentActivity.this).put(
										"myself.json",
										gson.toJson(response));
								refreshHeadImageView();
							} else {
								ToastUtil.showToast(
										MySelfFragmentActivity.this,
										response.getMsg());
							}

						}
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(MySelfFragmentActivity.this,
								VolleyErrorHelper.getMessage(error,
										MySelfFragmentActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在保存，请稍后...");
						super.onNetworking(ishavecache);
					}

				}, params);
		// The same force-update flag is set on the other two requests here; only this one also
		// sets a zero cache expiry.
		gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/**
	 * 获取是否认证
	 */

	private void getVipStatus() {
		// Runs from initdata for a user whose stored vip value is 0, and again from onFinish after
		// VipApplyFragment closes.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", Utils.getUser().getId() + "");
		GsonRequest<VipResult> gsonrequest = new GsonRequest<VipResult>(
				"http://203.0.113.10:8080/lvyou/mobile/getVipApply.htm", VipResult.class,
				new Listener<VipResult>() {

					@Override
					public void onSuccess(VipResult response, boolean iscache) {
						if (response != null) {
							if (response.getCode() == 0) {
								// Assumes getData is non-null whenever the code is 0. For vip 0
								// the label starts enabled, and each status then adjusts it:
								// NO_PASS changes the text but keeps it enabled, INIT disables it,
								// and ACTIVATION hides it and shows the badge. An empty status
								// leaves the label's existing text.
								if (response.getData().getVip() == 0) {
									btn_myvipscore
											.setVisibility(View.GONE);
									apply_vip_textview
											.setVisibility(View.VISIBLE);
									apply_vip_textview.setEnabled(true);
									if (!TextUtils.isEmpty(response.getData()
											.getUserStatus())) {
										if (response.getData().getUserStatus()
												.equals("NO_PASS")) {
											apply_vip_textview
													.setText("重新申请");

										}

										if (response.getData().getUserStatus()
												.equals("INIT")) {
											apply_vip_textview
													.setText("申请中");
											apply_vip_textview
													.setEnabled(false);

										}

										if (response.getData().getUserStatus()
												.equals("ACTIVATION")) {
											apply_vip_textview
													.setVisibility(View.INVISIBLE);
											vip_icon_ImageView
													.setVisibility(View.VISIBLE);
											apply_vip_textview
													.setEnabled(false);
										}
									}

								} else if (response.getData().getVip() == 1) {
									btn_myvipscore
											.setVisibility(View.VISIBLE);
									apply_vip_textview
											.setVisibility(View.INVISIBLE);
									vip_icon_ImageView
											.setVisibility(View.VISIBLE);
									apply_vip_textview.setEnabled(false);

								}

							} else if (response.getCode() == 8) {
								btn_myvipscore
										.setVisibility(View.GONE);
								apply_vip_textview.setEnabled(true);
								apply_vip_textview.setText("申请vip认证");

							} else {
								// Any other code hides and disables the label along with the score
								// row.
								btn_myvipscore
										.setVisibility(View.GONE);
								apply_vip_textview
										.setVisibility(View.INVISIBLE);
								apply_vip_textview.setEnabled(false);

							}

						}

					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						// On error both the label and the score row are hidden and the mapped
						// error text is shown.
						apply_vip_textview.setVisibility(View.GONE);
						btn_myvipscore
								.setVisibility(View.GONE);
						ToastUtil.showToast(MySelfFragmentActivity.this,
								VolleyErrorHelper.getMessage(error,
										MySelfFragmentActivity.this));
						super.onError(error, iscache);
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						// While the request runs, the score row is hidden and the label shows a
						// loading text, until a success or error callback sets the final state.
						btn_myvipscore
								.setVisibility(View.GONE);
						apply_vip_textview
								.setVisibility(View.VISIBLE);
						apply_vip_textview.setText("获取状态中");
						super.onNetworking(ishavecache);
					}

				}, params);
		gsonrequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonrequest, TAG);

	}

	/**
	 * 获取我的消息数量
	 */
	private void getMessageNumber() {
		// Runs from initdata and again from onFinish after MessageFragment closes.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", Utils.getUser().getId() + "");
		GsonRequest<MessageNumberResult> gsonRequest = new GsonRequest<MessageNumberResult>(
				"http://203.0.113.10:8080/lvyou/mobile/getMsgCount.htm", MessageNumberResult.class,
				new Listener<MessageNumberResult>() {

					@Override
					public void onSuccess(MessageNumberResult response,
							boolean iscache) {
						if (response != null) {
							if (response.getCode() == 0) {
								// Assumes getData is non-null whenever the code is 0. For example,
								// a pri_init of 3 shows "3" and the badge, while 0 or a negative
								// value hides it.
								if (response.getData().getPri_init() > 0) {
									message_number_textview
											.setText(String.valueOf(response
													.getData().getPri_init()));
									message_number_textview
											.setVisibility(View.VISIBLE);

								} else {
									message_number_textview
											.setVisibility(View.GONE);
								}

							} else {

								message_number_textview
										.setVisibility(View.GONE);

							}

						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						message_number_textview.setVisibility(View.GONE);
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						message_number_textview.setVisibility(View.GONE);
						super.onNetworking(ishavecache);
					}

				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	/**
	 * 刷新头像
	 */
	private void refreshHeadImageView() {

		// Checks the local path first, then the server path, and falls back to the default
		// drawable. After a successful upload the local file wins even though the server path is
		// also set.
		if (headImageUrl != null) {

			if (!TextUtils.isEmpty(headImageUrl.getLocationPath()))// 本地
			{
				// Decodes the local file through CameraUtil.getCompressBitmap with 100 and 100 as
				// the size arguments.
				head_imageview.setImageBitmap(CameraUtil
						.getCompressBitmap(headImageUrl.getLocationPath(), 100,
								100));

			} else if (!TextUtils.isEmpty(headImageUrl.getNetworkPath()))// 服务器
			{

				// The stored server path is relative, so it is appended to the server base address
				// and loaded with the head-image display options.
				VolleyManager.getInstance().displayImage(
						"http://203.0.113.10:8080/lvyou/"
								+ headImageUrl.getNetworkPath(),
						head_imageview,
						ImageLoaderManager.getInstance().getHeadOptions());
			} else {

				head_imageview.setImageBitmap(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.default_icon_head));
			}
		} else {
			head_imageview.setImageBitmap(BitmapFactory.decodeResource(
					this.getResources(), R.drawable.default_icon_head));
		}

	}

	/**
	 * 退出dialog
	 */
	protected void dialog() {
		// Confirming sets the myself.json and cart cache entries to empty strings and starts
		// LoginActivity. It then finishes both this activity and the one held by
		// ShopfragmentManager. Cancelling only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MySelfFragmentActivity.this);
		builder.setMessage("确认退出吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// 存空
						ACache.get(MySelfFragmentActivity.this).put(
								"myself.json", "");
						ACache.get(MySelfFragmentActivity.this).put(
								"cart", "");

						Intent intent = new Intent(
								MySelfFragmentActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
						// Needs ShopfragmentManager to hold a registered activity, since finish is
						// called on whatever getM_fragmentActivity returns.
						ShopfragmentManager.getInstance()
								.getM_fragmentActivity().finish();
					}
				});

		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	@Override
	public void onFinish(String flag, Bundle data) {
		if (flag.equals("VipApplyFragment")) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					getVipStatus();
				}
			});
		}

		if (flag.equals("MessageFragment")) {
			new Handler().post(new Runnable() {

				@Override
				public void run() {
					getMessageNumber();
				}
			});
		}

	}

	private void updata() {
		// Turns off the agent's automatic popup so this listener decides what to show. Status 0
		// opens the update dialog, 1 and 3 show toasts, and any other status is ignored. The
		// listener is set before update(this) so it receives the result of this check.
		UmengUpdateAgent.setUpdateAutoPopup(false);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(
							MySelfFragmentActivity.this, updateInfo);
					break;
				case 1: // has no update
					Toast.makeText(MySelfFragmentActivity.this,
							"真是没有发现新版本~", Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(MySelfFragmentActivity.this, "获取更新超时", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
		UmengUpdateAgent.update(this);
	}
}

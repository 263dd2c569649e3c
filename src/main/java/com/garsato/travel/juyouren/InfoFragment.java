/*
 * Shows the signed-in user's profile as a form, lets the user edit it, and sends it to the server.
 * onCreate reads the registration arguments, then initview fills the fields from Utils.getUser()
 * and unlocks or locks them depending on isregister. Choosing a head or certificate picture goes
 * through the popup, then onActivityResult, then mHandler, which calls SubmitPhoto. The uploaded
 * result is stored in headImageUrl or guideCardUrl, depending on the isupload_head flag set when
 * the picker was opened. SaveInfo checks every text field and both uploaded server paths, then
 * sends one update request.
 */
package com.garsato.travel.juyouren;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.base.fragment.control.LoginFragmentManager;
import com.garsato.travel.dao.UpLoadImage;
import com.garsato.travel.dao.UploadPicResult;
import com.garsato.travel.dao.UserData;
import com.garsato.travel.dao.UserResult;
import com.garsato.travel.photoalbum.CameraUtil;
import com.garsato.travel.photoalbum.GetPhotoFromAlbum;
import com.garsato.travel.photoalbum.ImageUtil;
import com.garsato.travel.photoalbum.PhotoCallBack;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.garsato.travel.widget.CircleImageView;
import com.garsato.travel.widget.InputMethodRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 旅游 信息页面
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener,
		InputMethodRelativeLayout.OnSizeChangedListenner {
	private TextView right_View;
	private ScrollView scrollView;
	private InputMethodRelativeLayout root_layout;
	private CircleImageView head_ImageView;
	private ImageView upload_ImageView;
	private Button delete_Button;
	private EditText name_Edittext;
	private EditText code_EditText;
	private EditText mobile_EditText;
	private TextView sex_layout;
	private EditText age_EditText;
	private EditText like_EditText;
	private EditText language_EditText;
	private EditText desc_EditText;
	private EditText old_team_EditText;
	private EditText like_team_EditText;
	private Button submit_Button;
	private RelativeLayout photo_layout;

	/**
	 * Path of the latest picked or cropped picture. The picker callbacks write it and mHandler
	 * reads it, so it must be set before message 12322 is sent.
	 */
	private String imagePath;
	private LayoutInflater mInflater;
	private PopupWindow popupWindow_photo;// 弹出照片变更窗口
	/**
	 * True while the form fields are enabled. EnableView and UnableView keep it in step with the
	 * views, and refreshImageViewDelete reads it to decide whether the delete button may show.
	 */
	private boolean isEdit;
	/**
	 * Read from the arguments. When true, the title button is hidden, the form opens editable, and
	 * a successful save unwinds the login fragments instead of returning to view mode.
	 */
	private boolean isregister = false; // 标志此页面是否首次注册

	/**
	 * Each holds a local file path and a server path. The local path is preferred for display, but
	 * SaveInfo only checks and sends the server path.
	 */
	private UpLoadImage guideCardUrl = new UpLoadImage();// 导游证照片
	private UpLoadImage headImageUrl = new UpLoadImage();// 头像照片

	/**
	 * These start from the arguments, but initview overwrites usertype and uid whenever a stored
	 * user exists.
	 */
	private int usertype;
	private int uid;
	private String phone;
	private TextView upload_layout_name_textview;
	private TextView manager_code_name_textview;
	private LinearLayout manager_code_name_layout;
	/**
	 * Decides which picture a finished upload replaces: true after tapping the head area, false
	 * after tapping the certificate image. It must not change between opening the picker and the
	 * upload callback.
	 */
	private boolean isupload_head = false;
	/**
	 * Created on the thread that builds the fragment, so an upload triggered from the background
	 * crop thread in onActivityResult is started from here. Only message 12322 does anything; its
	 * obj is ignored and the upload reads the imagePath field.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 12322) {
				SubmitPhoto(imagePath);
			}
		};
	};

	@Override
	public String getMyTag() {
		return TAG;
	}

	public static final String TAG = "InfoFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads the launch arguments before the view is built, because initview depends on
		// isregister and phone.
		initdata();
		super.onCreate(savedInstanceState);
	}

	private void initdata() {
		if (getArguments() != null) {
			// Missing keys fall back to false, an empty string and 0, so a fragment started
			// without these extras behaves as a plain view page.
			isregister = getArguments().getBoolean("isregister");
			phone = getArguments().getString("phone", "");
			usertype = getArguments().getInt("usertype");
			uid = getArguments().getInt("uid");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View view = inflater.inflate(R.layout.juyouren_info_layout, container,
				false);
		initview(view);
		return view;
	}

	private void initview(View view) {
		ImageButton back_Button = (ImageButton) view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		right_View = (TextView) view.findViewById(R.id.right_btn);
		// In registration mode the edit/save toggle is hidden and the submit button does the
		// saving. Otherwise the tag "0" marks view mode for onClick.
		if (isregister) {
			right_View.setVisibility(View.GONE);
		} else {
			right_View.setText("编辑");
			right_View.setTag("0");
		}
		right_View.setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_text)).setText("资料填写");

		root_layout = (InputMethodRelativeLayout) view.findViewById(R.id.root);
		root_layout.setOnSizeChangedListenner(this);

		scrollView = (ScrollView) view.findViewById(R.id.login_scrollview);

		head_ImageView = (CircleImageView) view
				.findViewById(R.id.head_imageview);
		photo_layout = (RelativeLayout) view.findViewById(R.id.photo_layout);
		name_Edittext = (EditText) view.findViewById(R.id.name_Edittext);
		code_EditText = (EditText) view.findViewById(R.id.code_EditText);
		mobile_EditText = (EditText) view.findViewById(R.id.mobile_EditText);
		// The phone number is never editable. It comes from the stored user name, or from the
		// phone argument when registering.
		mobile_EditText.setEnabled(false);
		sex_layout = (TextView) view.findViewById(R.id.sex_EditText);
		age_EditText = (EditText) view.findViewById(R.id.age_EditText);
		like_EditText = (EditText) view.findViewById(R.id.like_EditText);
		language_EditText = (EditText) view
				.findViewById(R.id.language_EditText);
		desc_EditText = (EditText) view.findViewById(R.id.desc_EditText);
		old_team_EditText = (EditText) view
				.findViewById(R.id.old_team_EditText);
		like_team_EditText = (EditText) view
				.findViewById(R.id.like_team_EditText);
		upload_layout_name_textview = (TextView) view
				.findViewById(R.id.upload_layout_name_textview);
		upload_ImageView = (ImageView) view.findViewById(R.id.upload_image);
		delete_Button = (Button) view.findViewById(R.id.delete_button);
		delete_Button.setOnClickListener(this);
		upload_ImageView.setOnClickListener(this);
		manager_code_name_textview = (TextView) view
				.findViewById(R.id.manager_code_name_textview);
		manager_code_name_layout = (LinearLayout) view
				.findViewById(R.id.manager_code_name_layout);
		submit_Button = (Button) view.findViewById(R.id.submit_button);
		sex_layout.setOnClickListener(this);
		submit_Button.setOnClickListener(this);
		photo_layout.setOnClickListener(this);
		// Any touch on the scroll area hides the keyboard. Returning false lets the ScrollView
		// still receive the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				close_key();
				return false;
			}
		});

		// 展示数据
		UserData userData = Utils.getUser();
		// Stored user values replace the uid and usertype taken from the arguments. The age goes
		// through string concatenation so it always reaches the field as text.
		if (userData != null) {
			uid = userData.getId();
			usertype = userData.getTourUserType();
			guideCardUrl.setNetworkPath(userData.getGuideCardUrl());
			headImageUrl.setNetworkPath(userData.getLogoUrl());
			name_Edittext.setText(userData.getRealName());
			code_EditText.setText(userData.getGuideCardNumber());
			mobile_EditText.setText(userData.getUserName());
			sex_layout.setText(userData.getSex());
			age_EditText.setText(userData.getAge() + "");
			like_EditText.setText(userData.getHobby());
			language_EditText.setText(userData.getLanguageServices());
			desc_EditText.setText(userData.getSummary());
			old_team_EditText.setText(userData.getHisTourType());
			like_team_EditText.setText(userData.getWantTourCarType());
		}
		// Types 2 and 3 get one certificate label and 4 and 5 another; 3 and 5 also hide the
		// manager-ID row. Any other value keeps the layout's default texts.
		if ((usertype == 2) || (usertype == 3)) {
			upload_layout_name_textview.setText("领队证");
			if (usertype == 3) {
				manager_code_name_layout.setVisibility(View.GONE);
			}
			manager_code_name_textview.setText("领队经理ID:");
		} else if ((usertype == 4) || (usertype == 5)) {
			upload_layout_name_textview.setText("导游证");
			if (usertype == 5)
				manager_code_name_layout.setVisibility(View.GONE);
			manager_code_name_textview.setText("导游经理ID:");
		}
		// The three refresh calls below come after the edit state is set, because
		// refreshImageViewDelete reads isEdit and isregister.
		if (isregister) { // 首次注册可编辑
			EnableView();
			mobile_EditText.setText(phone);
			submit_Button.setVisibility(View.VISIBLE);
		} else {
			UnableView();
			submit_Button.setVisibility(View.GONE);
		}
		refreshHeadImageView();
		refreshImageView();
		refreshImageViewDelete();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.right_btn:
			// Tag "0" means view mode: the first tap enables the fields and turns the button into
			// save ("1"). The next tap calls SaveInfo, and only a successful save sets the tag
			// back to "0".
			if (right_View.getTag().equals("0")) {// 可编辑
				right_View.setTag("1");
				right_View.setText("保存");
				EnableView();
				refreshImageViewDelete();
			} else {
				if (right_View.getTag().equals("1")) {
					SaveInfo();
				}
			}
			break;
		case R.id.delete_button:
			// Replacing the whole object empties both its local and server paths. refreshImageView
			// then shows the upload placeholder, makes it clickable again and hides this button,
			// and SaveInfo refuses to save until another picture is uploaded.
			guideCardUrl = new UpLoadImage();
			refreshImageView();
			break;
		case R.id.photo_layout:
			close_key();
			// The head area and the certificate image share one popup and one upload path. This
			// flag is what routes the result to the head picture.
			isupload_head = true;
			showPopupWindow_photo();
			break;
		case R.id.upload_image:// 导游证
			isupload_head = false;
			showPopupWindow_photo();
			break;
		case R.id.submit_button:
			SaveInfo();
			break;
		case R.id.sex_EditText:
			choiceSex();
			break;
		// Dismissing here also drops the popup reference, so showPopupWindow_photo builds a fresh
		// window next time.
		case R.id.dialog_root:
		case R.id.cancle_button:
			close_key();
			if (popupWindow_photo != null && popupWindow_photo.isShowing()) {
				popupWindow_photo.dismiss();
				popupWindow_photo = null;
			}
			break;
		case R.id.take_photo_button:// 打开摄像头
			// The camera and album buttons pass different request codes, 12323 and 12321, which
			// onActivityResult handles in separate branches.
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			GetPhotoFromAlbum.ChooseWay(this, 12323);
			break;
		case R.id.choose_album_button:// 打开相册
			GetPhotoFromAlbum.ChooseWay(this, 12321);
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Each branch hands the intent to GetPhotoFromAlbum.GetPhoto, and the boolean selects the
		// result route: false reports a file path through Success, true reports a bitmap through
		// Crop. Every successful route ends by sending message 12322, so the upload starts on the
		// handler's thread.
		switch (requestCode) {
		case 12321:
			GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode, data, false,
					new PhotoCallBack() {
						@Override
						public void Success(String Path) {
							imagePath = Path;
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
		case 12322:
			// The crop handling runs on a new thread. The bitmap goes through ImageUtil.ImageCrop,
			// is saved by CameraUtil.saveMyBitmap, and the saved path becomes imagePath before the
			// handler uploads it.
			new Thread() {
				@Override
				public void run() {

					GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode,
							data, true, new PhotoCallBack() {

								@Override
								public void Success(String Path) {
								}

								@Override
								public void Failed(String errormsg) {
									ToastUtil.showToast(getActivity(), " 裁剪图片失败");
								}

								@Override
								public void Crop(Bitmap bitmap) {
									if (bitmap != null) {
										final Bitmap circlebitmap = ImageUtil
												.ImageCrop(bitmap);

										imagePath = CameraUtil
												.saveMyBitmap(circlebitmap);// 保存切割好的图片
										Message msg = new Message();
										msg.obj = circlebitmap;
										msg.what = 12322;
										mHandler.sendMessage(msg);
									}
								}

							});

				}
			}.start();
			break;
		case 12323:
			GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode, data, false,
					new PhotoCallBack() {
						@Override
						public void Success(String Path) {
							imagePath = Path;
							Message msg = new Message();
							msg.what = 12322;
							mHandler.sendMessage(msg);
						}

						@Override
						public void Failed(String errormsg) {
							ToastUtil.showToast(getActivity(), "打开图片失败");
						}

						@Override
						public void Crop(Bitmap bitmap) {
						}
					});
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Enables every editable field and the head-picture area. The phone field stays disabled, and
	 * the certificate image is left alone because refreshImageView manages its click listener.
	 */
	private void EnableView() {
		isEdit = true;
		photo_layout.setClickable(true);
		name_Edittext.setEnabled(true);
		code_EditText.setEnabled(true);
		sex_layout.setClickable(true);
		sex_layout.setEnabled(true);
		age_EditText.setEnabled(true);
		like_EditText.setEnabled(true);
		language_EditText.setEnabled(true);
		desc_EditText.setEnabled(true);
		old_team_EditText.setEnabled(true);
		like_team_EditText.setEnabled(true);
	}

	/**
	 * Mirror of EnableView. It also clears isEdit, so refreshImageViewDelete will then hide the
	 * delete button.
	 */
	private void UnableView() {
		isEdit = false;
		photo_layout.setClickable(false);
		name_Edittext.setEnabled(false);
		code_EditText.setEnabled(false);
		sex_layout.setClickable(false);
		sex_layout.setEnabled(false);
		age_EditText.setEnabled(false);
		like_EditText.setEnabled(false);
		language_EditText.setEnabled(false);
		desc_EditText.setEnabled(false);
		old_team_EditText.setEnabled(false);
		like_team_EditText.setEnabled(false);
	}

	/**
	 * The delete button shows only in edit or registration mode, and only when the certificate has
	 * a local or server path. When both paths are empty nothing changes here, since
	 * refreshImageView already hides the button in that case.
	 */
	private void refreshImageViewDelete() {
		if (!isEdit && !isregister) {
			delete_Button.setVisibility(View.INVISIBLE);
		} else {
			if (TextUtils.isEmpty(guideCardUrl.getLocationPath())
					&& TextUtils.isEmpty(guideCardUrl.getNetworkPath())) {
			} else {
				delete_Button.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Display order is the local file first (scaled by getCompressBitmap to 100 by 100), then the
	 * server path appended to the server base address, then the default head icon. After an upload
	 * both paths are set, so the local copy is shown.
	 */
	private void refreshHeadImageView() {
		if (headImageUrl != null) {
			if (!TextUtils.isEmpty(headImageUrl.getLocationPath())) {
				head_ImageView
						.setImageBitmap(CameraUtil.getCompressBitmap(
								headImageUrl.getLocationPath(), 100, 100));
			} else if (!TextUtils.isEmpty(headImageUrl.getNetworkPath())) {
				VolleyManager.getInstance().displayImage(
						"http://203.0.113.10:8080/lvyou/" + headImageUrl.getNetworkPath(),
						head_ImageView,
						ImageLoaderManager.getInstance().getHeadOptions());
			} else {
				head_ImageView.setImageBitmap(BitmapFactory.decodeResource(
						getResources(), R.drawable.default_icon_head));
			}
		} else {
			head_ImageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.default_icon_head));
		}
	}

	/**
	 * Uses the same order as refreshHeadImageView, at 50 by 50 for the local file. The click
	 * listener is removed whenever a picture exists and restored only on the placeholder, so a new
	 * certificate can be picked only after the current one is deleted.
	 */
	private void refreshImageView() {
		if (guideCardUrl != null) {
			upload_ImageView.setOnClickListener(null);
			if (!TextUtils.isEmpty(guideCardUrl.getLocationPath())) {
				upload_ImageView.setImageBitmap(CameraUtil.getCompressBitmap(
						guideCardUrl.getLocationPath(), 50, 50));
			} else if (!TextUtils.isEmpty(guideCardUrl.getNetworkPath())) {
				VolleyManager.getInstance().displayImage(
						"http://203.0.113.10:8080/lvyou/" + guideCardUrl.getNetworkPath(),
						upload_ImageView,
						ImageLoaderManager.getInstance().getNormalOptions());
			} else {
				upload_ImageView.setOnClickListener(this);
				upload_ImageView
						.setImageBitmap(BitmapFactory.decodeResource(
								getResources(),
								R.drawable.btn_upload_image_select));
				delete_Button.setVisibility(View.GONE);
			}
		} else {
			upload_ImageView.setOnClickListener(this);
			upload_ImageView.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.btn_upload_image_select));
			delete_Button.setVisibility(View.GONE);
		}
	}

	/**
	 * 展示图片变更窗口
	 */
	public void showPopupWindow_photo() {
		// The window is built once and reused until a button handler sets the field to null.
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
			Button change_button = (Button) pop_view
					.findViewById(R.id.take_photo_button);
			Button delete_button = (Button) pop_view
					.findViewById(R.id.choose_album_button);
			Button cancle_button = (Button) pop_view
					.findViewById(R.id.cancle_button);
			// This replaces the listener set just above. A tap on the dim area therefore goes
			// through onClick, which also hides the keyboard and drops the window reference.
			root.setOnClickListener(this);
			change_button.setOnClickListener(this);
			delete_button.setOnClickListener(this);
			cancle_button.setOnClickListener(this);
			popupWindow_photo = new PopupWindow(pop_view,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// A background drawable plus outside-touchable and focusable lets a tap outside or the
			// back key close the window. That kind of close keeps the reference, so the else
			// branch shows the same window again.
			popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());
			popupWindow_photo.setOutsideTouchable(true);
			popupWindow_photo.setFocusable(true);
			// Shown full width at the bottom of the screen, anchored to the first child of the
			// activity's content view.
			popupWindow_photo.showAtLocation(((ViewGroup) getActivity()
					.findViewById(android.R.id.content)).getChildAt(0),
					Gravity.BOTTOM, 0, 0);
		} else {
			popupWindow_photo.showAtLocation(((ViewGroup) getActivity()
					.findViewById(android.R.id.content)).getChildAt(0),
					Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * 上传图片
	 */
	private void SubmitPhoto(final String imagePath) {
		// The multipart body carries the user id and the picked file. The imagePath used here is
		// the parameter captured at send time, not the field, so a later pick cannot change which
		// local path is stored on success.
		RequestParams params = new RequestParams();
		params.addBodyParameter("userID", uid + "");
		params.addBodyParameter("file", new File(imagePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/lvyou/mobile/fileUpload.htm", params,
				new RequestCallBack<String>() {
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
						Gson gson = new Gson();
						UploadPicResult picResult = null;
						try {
							picResult = gson.fromJson(
									responseInfo.result, UploadPicResult.class);
						} catch (JsonSyntaxException e) {
						}
						DismissLoadDialog();
						// Success requires code 0 and a data object. The local path and the
						// returned server path are then stored together in whichever picture
						// isupload_head names. An unparseable reply leaves picResult null and
						// shows the generic failure toast; a non-zero code shows the server's
						// message.
						if (picResult != null && picResult.getCode() == 0
								&& picResult.getData() != null) {
							if (isupload_head) {
								headImageUrl.setLocationPath(imagePath);
								headImageUrl.setNetworkPath(picResult.getData()
										.getPicUrl());
								refreshHeadImageView();
							} else {
								guideCardUrl.setLocationPath(imagePath);
								guideCardUrl.setNetworkPath(picResult.getData()
										.getPicUrl());
								refreshImageView();
								refreshImageViewDelete();
							}
						} else {
							// 上传失败，保留原有图片
							ToastUtil.showToast(getActivity(),
									picResult != null && picResult.getCode() != 0
											? picResult.getMsg() : "上传失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DismissLoadDialog();
						// 上传失败，保留原有图片
						ToastUtil.showToast(getActivity(), "上传失败");
					}
				});
	}

	/**
	 * 保存用户信息
	 */
	private void SaveInfo() {
		// Every field is trimmed and must be non-empty, so whitespace-only input is rejected. The
		// sex text is included, so a sex must be picked.
		final String name = name_Edittext.getText().toString().trim();
		String code = code_EditText.getText().toString().trim();
		String sex = sex_layout.getText().toString().trim();
		String age = age_EditText.getText().toString().trim();
		String like = like_EditText.getText().toString().trim();
		String language = language_EditText.getText().toString().trim();
		String desc = desc_EditText.getText().toString().trim();
		String old_team = old_team_EditText.getText().toString().trim();
		String like_team = like_team_EditText.getText().toString().trim();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(code)
				|| TextUtils.isEmpty(sex) || TextUtils.isEmpty(age)
				|| TextUtils.isEmpty(like) || TextUtils.isEmpty(language)
				|| TextUtils.isEmpty(desc) || TextUtils.isEmpty(old_team)
				|| TextUtils.isEmpty(like_team)) {
			ToastUtil.showToast(getActivity(), "请输入完整信息");
			return;
		}
		// A picture counts only after its upload succeeded and a server path was stored; merely
		// picking one is not enough.
		if (TextUtils.isEmpty(headImageUrl.getNetworkPath())) {
			ToastUtil.showToast(getActivity(), "请上传头像");
			return;
		}
		if (TextUtils.isEmpty(guideCardUrl.getNetworkPath())) {
			ToastUtil.showToast(getActivity(), "请上传导游证照片");
			return;
		}
		// Keys are the server's form field names. The id comes from the stored user, or from the
		// arguments when no user is stored.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", uid + "");
		params.put("realName", name);
		params.put("guideCardNumber", code);
		params.put("sex", sex);
		params.put("age", age);
		params.put("hobby", like);
		params.put("languageServices", language);
		params.put("summary", desc);
		params.put("hisTourType", old_team);
		params.put("wantTourCarType", like_team);
		params.put("logoUrl", headImageUrl.getNetworkPath());
		params.put("guideCardUrl", guideCardUrl.getNetworkPath());
		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
				"http://203.0.113.10:8080/lvyou/mobile/updateLInfo.htm", UserResult.class,
				new Listener<UserResult>() {
					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						DismissLoadDialog();
						if (response != null) {
							if (response.getCode() == 0) {
								// In edit mode a success caches the whole response under
								// myself.json and returns the form to view mode. In registration
								// mode it unwinds all fragments of the login flow's activity
								// instead. A null response only closes the loading dialog.
								if (!isregister) {
									ToastUtil.showToast(getActivity(), "保存成功");
									Gson gson = new Gson();
									ACache.get(getActivity()).put(
											"myself.json", gson.toJson(response));
									right_View.setTag("0");
									right_View.setText("编辑");
									UnableView();
									refreshImageViewDelete();
								} else {
									ToastUtil.showToast(getActivity(),
											"提交成功，等待管理员审核");
									backAllFragment(LoginFragmentManager
											.getInstance()
											.getM_fragmentActivity());
								}
							} else {
								ToastUtil.showToast(getActivity(),
										response.getMsg());
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper
								.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						// The loading dialog opens when the request goes to the network and is
						// closed in onSuccess or onError.
						ShowLoadDialog("正在保存，请稍后...");
						super.onNetworking(ishavecache);
					}
				}, params);
		// A zero cache lifetime and a forced update make each save go to the server instead of
		// reusing a cached reply. The request is queued under this page's TAG.
		gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}

	private void choiceSex() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("选择您的性别");
		final String[] sex = { "男", "女" };
		// 点单文字内容的处理
		builder.setItems(sex, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes the sex array, so the chosen word becomes the field text that
				// SaveInfo sends as-is.
				sex_layout.setText(sex[which]);
			}
		});
		builder.show();
	}

	/**
	 * root_layout reports keyboard-driven size changes here, but they are ignored; the keyboard is
	 * hidden through close_key instead.
	 */
	@Override
	public void onSizeChange(boolean shown, int w, int h) {
	}

	@Override
	public void onDetach() {
		// Tells callOnFinish that this page is leaving, with no result data, before the fragment
		// detaches.
		callOnFinish(TAG, null);
		super.onDetach();
	}
}

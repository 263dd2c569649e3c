/*
 * Fragment screen where a user views or fills in a nickname and avatar and sends them to the
 * server. Its arguments decide the mode. In register mode the fields are editable at once and the
 * submit button shows; otherwise the right header button toggles between a viewing state (tag "0")
 * and an editing state (tag "1"). A picked or cropped image reaches onActivityResult, which stores
 * it in imagePath and posts message 12322 to mHandler, which then calls SubmitPhoto to upload it.
 * SubmitPhoto keeps the returned server path in headImageUrl, and SaveInfo needs that path and a
 * nickname before it posts the profile update.
 */
package com.garsato.travel.driver;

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

public class InfoFragment extends BaseFragment implements View.OnClickListener ,
		InputMethodRelativeLayout.OnSizeChangedListenner{

	/**
	 * Serves as this fragment's tag, as the queue tag for SaveInfo's request through getMyTag, and
	 * as the name passed to callOnFinish on detach.
	 */
	public static final String TAG = InfoFragment.class.getSimpleName();
	private TextView right_View;
	private CircleImageView head_ImageView; // 头像
	private RelativeLayout photo_layout;
	private EditText mobile_EditText; // 手机
	private EditText name_Edittext; // 昵称
	private Button submit_Button;
	/**
	 * Created lazily by showPopupWindow_photo and set back to null when onClick dismisses it, so
	 * the next show builds a new window. A dismissal by touching outside leaves it set, and the
	 * next show reuses it.
	 */
	private PopupWindow popupWindow_photo = null;
	/**
	 * Saved in onCreateView so showPopupWindow_photo can inflate the dialog layout later.
	 */
	private LayoutInflater mInflater;
	private InputMethodRelativeLayout root_layout;
	private ScrollView scrollView;
	
	/**
	 * Holds the avatar's local file path and server path. refreshHeadImageView prefers the local
	 * one, and SaveInfo sends only the server one.
	 */
	private UpLoadImage headImageUrl = new UpLoadImage();
	/**
	 * Latest picked or cropped file. The photo callbacks write it, and mHandler reads it when it
	 * starts the upload.
	 */
	private String imagePath;
	/**
	 * Set true by EnableView and false by UnableView.
	 */
	private boolean isEdit;
	/**
	 * Read from the arguments. It switches initview to the editable form with the passed phone,
	 * and it switches SaveInfo's success path to submit-and-leave.
	 */
	private boolean isregister=false; // 是否注册
	/**
	 * Phone from the arguments, shown in the mobile field only in register mode.
	 */
	private String phone;
	/**
	 * Starts from the arguments, but initview overwrites it with the stored user's id when
	 * Utils.getUser returns one. It is sent with both the avatar upload and the profile update.
	 */
	private int uid; // 用户id

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are read here, before onCreateView runs, because initview uses isregister and
		// phone to choose the form's mode.
		initdata();
		super.onCreate(savedInstanceState);
	}
	/**
	 * Without arguments the fields keep their defaults: not register mode, a null phone and uid 0.
	 * With arguments but missing keys they become false, "" and 0.
	 */
	private void initdata(){
		if (getArguments()!=null) {
			isregister=getArguments().getBoolean("isregister");
			phone=getArguments().getString("phone","");
			uid=getArguments().getInt("uid");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mInflater = inflater;
		View view = mInflater.inflate(R.layout.driver_info_layout, container,
				false);
		initview(view);
		return view;
	}

	private void initview(View view) {

		ImageButton back_Button = (ImageButton) view
				.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);

		right_View = (TextView) view.findViewById(R.id.right_btn);
		// Register mode hides the header button and uses submit_Button instead. Otherwise tag "0"
		// marks the viewing state that onClick reads.
		if (isregister) {
			right_View.setVisibility(View.GONE);
		}else{
			right_View.setText("编辑");
			right_View.setTag("0");
		}
		
		right_View.setOnClickListener(this);
		TextView tv_title = (TextView) view.findViewById(R.id.title_text);
		tv_title.setText("资料填写");

		root_layout = (InputMethodRelativeLayout) view.findViewById(R.id.root);
		root_layout.setOnSizeChangedListenner(this);
		scrollView = (ScrollView) view.findViewById(R.id.login_scrollview);
		head_ImageView = (CircleImageView) view
				.findViewById(R.id.head_imageview);
		photo_layout = (RelativeLayout) view
				.findViewById(R.id.photo_layout);

		name_Edittext = (EditText) view.findViewById(R.id.name_Edittext);
		mobile_EditText = (EditText) view.findViewById(R.id.mobile_EditText);
		// The phone field is never enabled here or in EnableView. It only displays the stored user
		// name or, in register mode, the argument phone.
		mobile_EditText.setEnabled(false);
		submit_Button = (Button) view.findViewById(R.id.submit_button);
		submit_Button.setOnClickListener(this);
		photo_layout.setOnClickListener(this);

		// Any touch on the scroll area hides the keyboard, and returning false lets the ScrollView
		// still handle the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				close_key();
				return false;

			}
		});
		// Stored user data fills the form and the avatar's server path. In register mode the phone
		// field is then overwritten with the argument phone.
		UserData userData=Utils.getUser();
		if (userData!=null) {
			uid=userData.getId();
			headImageUrl.setNetworkPath(userData.getLogoUrl());
			name_Edittext.setText(userData.getRealName());
			mobile_EditText.setText(userData.getUserName());
		}
		// Register mode starts editable with submit visible. Otherwise the form starts locked
		// until the header button is tapped.
		if (isregister) {
			EnableView();
			 mobile_EditText.setText(phone);
			 submit_Button.setVisibility(View.VISIBLE);
		}else{
			UnableView();
			submit_Button.setVisibility(View.GONE);
		}
		refreshHeadImageView();
	}

	@Override
	public void onClick(View v) {
		// One handler serves both the page buttons and the popup dialog's buttons, which
		// showPopupWindow_photo wires to this fragment.
		switch (v.getId()) {

		case R.id.submit_button:
			SaveInfo();
			break;
		case R.id.photo_layout:
			close_key();
			showPopupWindow_photo();
			break;

		case R.id.left_btn:
			backFragment();
			break;
		case R.id.right_btn:
			// The first tap with tag "0" unlocks the form and relabels the button. The next tap,
			// with tag "1", saves, and SaveInfo resets the tag to "0" only after the server
			// accepts the change.
			if (right_View.getTag().equals("0")) {
				right_View.setTag("1");
				right_View.setText("保存");
				EnableView();
			}else if (right_View.getTag().equals("1")) {
				SaveInfo();
				
			}
			
			break;
		// A tap on the dialog's backdrop or its cancel button closes the dialog and clears the
		// field, so a fresh window is built next time.
		case R.id.dialog_root:
		case R.id.cancle_button:
			close_key();
			if (popupWindow_photo != null && popupWindow_photo.isShowing()) {
				popupWindow_photo.dismiss();
				popupWindow_photo = null;
			}
			break;
		// Both picker buttons close the popup and call GetPhotoFromAlbum.ChooseWay. The take-photo
		// button passes 12323 and the album button passes 12321, and onActivityResult branches on
		// these codes.
		case R.id.take_photo_button:
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			GetPhotoFromAlbum.ChooseWay(InfoFragment.this, 12323);

			break;
		case R.id.choose_album_button:
			GetPhotoFromAlbum.ChooseWay(InfoFragment.this, 12321);

			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			break;

		default:
			break;
		}
	}

	/**
	 * Bound to the looper of the thread that constructs this fragment, so a message posted from
	 * the crop worker thread runs SubmitPhoto there, not on the worker. Only what 12322 is acted
	 * on, and it uploads whatever imagePath holds when the message is handled.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (msg.what == 12322) {
				SubmitPhoto(imagePath);
			}
		};
	};

	@Override
	public void onActivityResult(final int requestCode, int resultCode,
			final Intent data) {

		switch (requestCode) {

		// Code 12321 takes the returned path as is, with the crop flag false, and queues the
		// upload. Unlike 12323, this branch shows no message when the pick fails.
		case 12321:
			
			GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode, data, false,
					new PhotoCallBack() {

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

		// Code 12322 runs GetPhoto with the crop flag on a new worker thread. Crop passes the
		// bitmap through ImageUtil.ImageCrop, saves the result with CameraUtil.saveMyBitmap and
		// posts the new path to mHandler. A null bitmap posts nothing, so no upload starts.
		case 12322:
			new Thread() {
				@Override
				public void run() {
					GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode,
							data, true, new PhotoCallBack() {

								@Override
								public void Success(String path) {

								}

								@Override
								public void Failed(String errormsg) {
									ToastUtil.showToast(getActivity(),
											" 裁剪图片失败");

								}

								@Override
								public void Crop(Bitmap bitmap) {
									if (bitmap != null) {
										Bitmap croppedBitmap = ImageUtil
												.ImageCrop(bitmap);

										imagePath = CameraUtil
												.saveMyBitmap(croppedBitmap);
										Message msg = new Message();
										msg.what = 12322;
										mHandler.sendMessage(msg);
									}
								}
							});
				}
			}.start();

			break;
		// Code 12323 works like 12321 but shows a message when the image cannot be opened.
		case 12323:
			GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode, data, false,
					new PhotoCallBack() {

						@Override
						public void Success(String path) {
							imagePath = path;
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
		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Unlocks the avatar row and the nickname field; the phone field stays disabled.
	 */
	private void EnableView() {
		isEdit = true;
		photo_layout.setClickable(true);

		name_Edittext.setEnabled(true);
		
	}

	/**
	 * Reverses EnableView. It is used for the viewing state at start and after a save succeeds in
	 * edit mode.
	 */
	private void UnableView() {
		isEdit = false;
		photo_layout.setClickable(false);
		
		name_Edittext.setEnabled(false);
		
	}

	/**
	 * Picks the avatar source in this order: the local file, decoded through
	 * CameraUtil.getCompressBitmap; then the server path appended to the server base URL and
	 * loaded through VolleyManager with the head display options; else the default head drawable.
	 * For example, at start with a stored user only the server path exists, so the image loads
	 * from the network. After an upload both paths are set, so the local file is shown.
	 */
	private void refreshHeadImageView() {
		if (headImageUrl != null) {
			if (!TextUtils.isEmpty(headImageUrl.getLocationPath())) {
				head_ImageView.setImageBitmap(CameraUtil.getCompressBitmap(
						headImageUrl.getLocationPath(), 100, 100));
			} else if (!TextUtils.isEmpty(headImageUrl.getNetworkPath())) {
				VolleyManager
						.getInstance()
						.displayImage(
								"http://203.0.113.10:8080/lvyou/"
										+ headImageUrl.getNetworkPath(),
								head_ImageView,
								ImageLoaderManager.getInstance()
										.getHeadOptions());
			} else {
				head_ImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.default_icon_head));
			}
		}else{
			head_ImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.default_icon_head));
		}

	}

	/**
	 * 显示popupWindow
	 */
	public void showPopupWindow_photo() {
		// The first call inflates dialog_photo, wires its backdrop and three buttons, builds the
		// window and shows it. Later calls show the same window while the field still holds it.
		if (popupWindow_photo == null) {
			// 一个自定义的布局，作为显示的内容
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

			// This replaces the anonymous listener set above on root, so backdrop taps go through
			// onClick's dialog_root case, which also clears the field.
			root.setOnClickListener(this);
			change_button.setOnClickListener(this);
			delete_button.setOnClickListener(this);
			cancle_button.setOnClickListener(this);
			// 创建PopupWindow
			// 设置宽度和高度和LayoutParams.FILL_PARENT也可以设置100dp
			popupWindow_photo = new PopupWindow(pop_view,
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			
			popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());// 新建一个实体类对象，否则点击边缘不能消失
			// Outside touches dismiss the window, and focus lets it receive keys such as back.
			// Neither path clears popupWindow_photo.
			popupWindow_photo.setOutsideTouchable(true);
			popupWindow_photo.setFocusable(true);
			// 设置显示的位置，在屏幕的底部
			popupWindow_photo.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
		} else {
			// The reused window is anchored like the first one, to the first child of the
			// activity's content frame, so getActivity() must be non-null here.
			popupWindow_photo.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
		}

	}

	

	/**
	 * Required by the listener registered on root_layout; keyboard size changes are ignored here.
	 */
	@Override
	public void onSizeChange(boolean shown, int w, int h) {
	}

	/**
	 * Posts the file together with uid. On success both paths are kept, so the local file is shown
	 * and SaveInfo has a server path. On any failure headImageUrl keeps its earlier paths, so
	 * SaveInfo still sends the avatar saved before.
	 */
	private void SubmitPhoto(final String imagePath) {
		RequestParams params = new RequestParams();
		// uid is sent as a decimal string, so for example 42 becomes "42". It is 0 when neither
		// the arguments nor the stored user gave one.
		params.addBodyParameter("userID",uid+"");
		params.addBodyParameter("file", new File(imagePath));
		HttpUtils http = new HttpUtils();
		// Each upload uses a new HttpUtils client, aimed at the same server base URL that serves
		// avatars and profile saves.
		http.send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/lvyou/" + "mobile/fileUpload.htm",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// onStart opens the loading dialog, and both onSuccess and onFailure close
						// it.
						ShowLoadDialog("正在上传...");

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						UploadPicResult result = null;
						// A JsonSyntaxException is swallowed and leaves result null, so the
						// callback goes on to the failure branch instead of throwing.
						try {
							result = gson.fromJson(
									responseInfo.result, UploadPicResult.class);
						} catch (JsonSyntaxException e) {
						}

						DismissLoadDialog();
						// Code 0 with data means success. Any other code shows the server message; an
						// answer that is not such a result counts as a failed upload.
						if (result != null && result.getCode() == 0 && result.getData() != null) {
							// The parameter is stored, not the field, because it is the file that
							// was actually sent even if imagePath has changed since.
							headImageUrl.setLocationPath(imagePath);
							headImageUrl.setNetworkPath(result.getData()
									.getPicUrl());
							refreshHeadImageView();
						} else {
							// For example, code 3 with msg "x" shows "x". Code 0 without data, or
							// an unparsed body, shows the generic upload-failed text.
							ToastUtil.showToast(getActivity(),
									result != null && result.getCode() != 0
											? result.getMsg() : "上传失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), "上传失败");
					}

				});

	}

	/**
	 * 保存 修改/提交 资料
	 */
	private void SaveInfo() {
		// The nickname is trimmed, so one made only of spaces counts as empty.
		String nickname=name_Edittext.getText().toString().trim();
	
		// The nickname is checked first, then the avatar. A save without an uploaded server path
		// is refused, so a freshly picked image must finish uploading before the profile can be
		// saved.
		if (TextUtils.isEmpty(nickname)) {
			ToastUtil.showToast(getActivity(), "请输入完整信息");
			return;
		}else if(TextUtils.isEmpty(headImageUrl.getNetworkPath())){
			ToastUtil.showToast(getActivity(), "请上传头像");
			return;
		}
		
		
		// The update carries id, realName and logoUrl; the phone field is not part of it.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", uid+"");
		params.put("realName", nickname);
		params.put("logoUrl",headImageUrl.getNetworkPath());

		GsonRequest<UserResult> gsonRequest = new GsonRequest<UserResult>(
				"http://203.0.113.10:8080/lvyou/"+"mobile/updateLInfo.htm", UserResult.class,
				new Listener<UserResult>() {

					@Override
					public void onSuccess(UserResult response, boolean iscache) {
						// The loading dialog from onNetworking is closed on both success and
						// error. A null response closes it and shows nothing.
						DismissLoadDialog();
						if (response != null) {
							if (response.getCode() == 0) {
								
								// In edit mode the whole response is cached as myself.json in
								// ACache and the form is locked again with tag "0". In register
								// mode a review notice shows and backAllFragment is called with
								// LoginFragmentManager's activity.
								if (!isregister) {
									ToastUtil.showToast(getActivity(),
											"保存成功");
									Gson gson = new Gson();
									ACache.get(getActivity()).put(
											"myself.json", gson.toJson(response));
									right_View.setTag("0");
									right_View.setText("编辑");
									UnableView();
								}else {
									ToastUtil.showToast(getActivity(),
											"提交成功，等待管理员审核");
									backAllFragment(LoginFragmentManager.getInstance().getM_fragmentActivity());
								}
							} else {
								// A non-zero code shows the server message and leaves the form as
								// it was, so in edit mode the tag stays "1" and the next tap
								// retries the save.
								ToastUtil.showToast(getActivity(),
										response.getMsg());
							}
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						// VolleyErrorHelper turns the NetroidError into the message shown, and the
						// base onError still runs afterwards.
						ToastUtil.showToast(getActivity(),
								VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}

					@Override
					public void onCancel() {
						super.onCancel();
					}

					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在保存，请稍后...");

						super.onNetworking(ishavecache);
					}

				}, params);
		// Sets a zero-second cache expiry and forces an update on this request before queuing it
		// under this fragment's tag.
		gsonRequest.setCacheExpireTime(TimeUnit.SECONDS, 0);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance()
				.addToRequestQueue(gsonRequest, getMyTag());

	}

	@Override
	public void onDetach() {
		// Reports this fragment's finish through callOnFinish with TAG and no data before the base
		// detach runs.
		callOnFinish(InfoFragment.TAG, null);

		super.onDetach();
	}
}

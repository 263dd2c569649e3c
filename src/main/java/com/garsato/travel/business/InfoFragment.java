/*
 * Shows a business profile form, lets the user fill it in or edit it, uploads a head photo and up
 * to four document pictures, and then submits the profile to the server. Arguments are read in
 * onCreate. The layout is built and bound in initview, and initdata then fills it from the cached
 * user and puts the form into read-only or editable mode. To pick a picture, onClick records the
 * target slot and opens a popup, the chosen photo comes back through onActivityResult, and
 * mHandler hands its path to SubmitPhoto, whose success callback stores the server path in that
 * slot. SaveInfo checks the fields and required pictures, then posts everything; what happens
 * after success depends on isregister and usertype.
 */
package com.garsato.travel.business;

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

import netroid.Listener;
import netroid.NetroidError;

/**
 * One instance serves as the click listener for the form's widgets and for the photo popup's
 * buttons, and onClick dispatches by view id.
 */
public class InfoFragment extends BaseFragment implements View.OnClickListener,InputMethodRelativeLayout.OnSizeChangedListenner{

	/**
	 * Used as the fragment tag returned by getMyTag, passed to callOnFinish on detach, and used as
	 * the request-queue tag for the save request.
	 */
	public static final String TAG= "InfoFragment";
	
	private PopupWindow popupWindow_photo;
	private RelativeLayout photo_layout;
	private EditText name_Edittext;
	private TextView manager_EditText;
	private TextView right_View;
	private EditText mobile_EditText;
	private EditText address_EditText;
	private EditText remark_EditText;
	private EditText type_EditText;
	private LinearLayout upload_Layout;
	private RelativeLayout upload_image_layout_01;
	private RelativeLayout upload_image_layout_02;
	private RelativeLayout upload_image_layout_03;
	private RelativeLayout upload_image_layout_04;
	private ImageView upload_ImageView01;
	private ImageView upload_ImageView02;
	private ImageView upload_ImageView03;
	private ImageView upload_ImageView04;
	private Button delete_Button01;
	private Button delete_Button02;
	private Button delete_Button03;
	private Button delete_Button04;
	private Button submit_Button;
	/**
	 * True when opened for registration: the edit toggle is hidden, the submit button shown, the
	 * form starts editable and the mobile field gets the phone argument.
	 */
	private boolean isregister=false;
	/**
	 * Starts from the arguments but is overwritten by the cached user's id in initdata; sent as
	 * userID on uploads and as id on save.
	 */
	private int uid;
	/**
	 * Set by EnableView and UnableView; refreshImageViewDelete reads it to decide whether delete
	 * buttons may appear.
	 */
	private boolean isEdit;
	private LayoutInflater mInflater;
	/**
	 * After setstateUpLoad at most one of these four flags is true; SubmitPhoto's success callback
	 * uses them to decide which slot receives the uploaded picture.
	 */
	private boolean isimageview01click=false;
	private boolean isimageview02click=false;
	private boolean isimageview03click=false;
	private boolean isimageview04click=false;
	private CircleImageView head_ImageView;
	/**
	 * True when the head photo area was tapped; in SubmitPhoto it takes precedence over the four
	 * slot flags.
	 */
	private boolean isupload_head=false;
	private ScrollView scrollView;
	/**
	 * Each holder pairs a local file path, set only after an upload in this session, with a
	 * server-relative path. The local path is preferred for display, but only the network path is
	 * checked and sent by SaveInfo. Deleting a picture swaps in a fresh empty holder.
	 */
	private UpLoadImage headImageUrl=new UpLoadImage();;
	private UpLoadImage image_path01=new UpLoadImage();;
	private UpLoadImage image_path02=new UpLoadImage();;
	private UpLoadImage image_path03=new UpLoadImage();;
	private UpLoadImage image_path04=new UpLoadImage();;
	/**
	 * Defaults to 6 only when a Bundle exists without the key. It chooses the post-registration
	 * route in SaveInfo and is the fallback user type there when no cached user exists.
	 */
	private int usertype;
	private InputMethodRelativeLayout root_layout;
	private String phone;
	@Override
	public String getMyTag() {
		return TAG;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Reads arguments before anything else so isregister, phone and usertype are set by the
		// time onCreateView runs initdata.
		init();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDetach() {
		// Reports this fragment's TAG with a null payload through the base class's callOnFinish
		// before detaching.
		callOnFinish(TAG, null);
		super.onDetach();
	}
	
	private void init(){
		// Without arguments the fields keep Java defaults: isregister false, uid 0, usertype 0
		// rather than 6, and phone null.
		if(getArguments()!=null){
			isregister=getArguments().getBoolean("isregister");
			phone=getArguments().getString("phone","");
			uid=getArguments().getInt("uid");
			usertype=getArguments().getInt("usertype",6);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept so showPopupWindow_photo can inflate the popup layout later.
		mInflater=inflater;
		View view=inflater.inflate(R.layout.business_info_layout, container, false);
		initview(view);
		return view;
	}
	
	private void initview(View view){
		ImageButton back_Button=(ImageButton)view.findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		//编辑
		right_View=(TextView)view.findViewById(R.id.right_btn);
		// The right button acts as an edit/save toggle whose tag records the state: "0" means
		// read-only, "1" means editing.
		if(isregister){
			right_View.setVisibility(View.GONE);
		}else{
			right_View.setText("编辑");
			right_View.setTag("0");
		}
		right_View.setOnClickListener(this);
		
		TextView titletextView=(TextView)view.findViewById(R.id.title_text);
		titletextView.setText("资料填写");
		
		root_layout=(InputMethodRelativeLayout)view.findViewById(R.id.root);
		root_layout.setOnSizeChangedListenner(this);
		
		scrollView=(ScrollView)view.findViewById(R.id.login_scrollview);
		head_ImageView = (CircleImageView)view.findViewById(R.id.head_imageview);
		photo_layout = (RelativeLayout)view.findViewById(R.id.photo_layout);
		name_Edittext = (EditText)view.findViewById(R.id.name_Edittext);
		address_EditText = (EditText)view.findViewById(R.id.address_EditText);
		mobile_EditText = (EditText)view.findViewById(R.id.mobile_EditText);
		// The mobile field stays disabled in every mode, because EnableView never enables it and
		// SaveInfo never sends its text.
		mobile_EditText.setEnabled(false);
		manager_EditText = (TextView)view.findViewById(R.id.manager_EditText);
		type_EditText = (EditText)view.findViewById(R.id.type_EditText);
		remark_EditText = (EditText)view.findViewById(R.id.remark_EditText);
		upload_Layout = (LinearLayout)view.findViewById(R.id.upload_layout);
		upload_image_layout_01 = (RelativeLayout)view.findViewById(R.id.upload_image_layout_01);
		upload_image_layout_02 = (RelativeLayout)view.findViewById(R.id.upload_image_layout_02);
		upload_image_layout_03 = (RelativeLayout)view.findViewById(R.id.upload_image_layout_03);
		upload_image_layout_04 = (RelativeLayout)view.findViewById(R.id.upload_image_layout_04);
		upload_ImageView01 = (ImageView)view.findViewById(R.id.upload_image_01);
		upload_ImageView02 = (ImageView)view.findViewById(R.id.upload_image_02);
		upload_ImageView03 = (ImageView)view.findViewById(R.id.upload_image_03);
		upload_ImageView04 = (ImageView)view.findViewById(R.id.upload_image_04);
		delete_Button01 = (Button)view.findViewById(R.id.delete_button01);
		delete_Button02 = (Button)view.findViewById(R.id.delete_button02);
		delete_Button03 = (Button)view.findViewById(R.id.delete_button03);
		delete_Button04 = (Button)view.findViewById(R.id.delete_button04);
		
		photo_layout.setOnClickListener(this);
		upload_ImageView01.setOnClickListener(this);
		upload_ImageView02.setOnClickListener(this);
		upload_ImageView03.setOnClickListener(this);
		upload_ImageView04.setOnClickListener(this);
		delete_Button01.setOnClickListener(this);
		delete_Button02.setOnClickListener(this);
		delete_Button03.setOnClickListener(this);
		delete_Button04.setOnClickListener(this);
		submit_Button = (Button)view.findViewById(R.id.submit_button);
		submit_Button.setOnClickListener(this);
		
		// Any touch on the scroll area hides the keyboard; returning false lets the ScrollView
		// still handle the touch and scroll.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				close_key();
				return false;
			}
		});
		
		// Runs last because it writes into the widgets bound above.
		initdata();
	}
	
	private void initdata(){
		// When no user is cached, as in a fresh registration, the text fields stay empty and all
		// holders stay empty, so the placeholders are shown.
		UserData data=Utils.getUser();
		if(data!=null){
			uid=data.getId();
			// Set even when empty; refreshHeadImageView then falls through to the default head
			// image because both paths are empty.
			headImageUrl.setNetworkPath(data.getLogoUrl());
			name_Edittext.setText(data.getRealName());
			if(!TextUtils.isEmpty(data.getBusLicenseUrl())){
				image_path01.setNetworkPath(data.getBusLicenseUrl());
			}
			if(!TextUtils.isEmpty(data.getRegistCertificateUrl())){
				image_path02.setNetworkPath(data.getRegistCertificateUrl());
			}
			if(!TextUtils.isEmpty(data.getBusinessPlaceUrl())){
				image_path03.setNetworkPath(data.getBusinessPlaceUrl());
			}
			if(!TextUtils.isEmpty(data.getCommitAgreeUrl())){
				image_path04.setNetworkPath(data.getCommitAgreeUrl());
			}
			refreshImageView();
			name_Edittext.setText(data.getRealName());
			address_EditText.setText(data.getShopAddress());
			mobile_EditText.setText(data.getUserName());
			manager_EditText.setText(data.getChief());
			type_EditText.setText(data.getShopType());
			remark_EditText.setText(data.getRemark());
			
			// Tour user types 2 and 3 need only the fourth document, so the first three slots are
			// hidden. The fourth gets wrap_content with weight 0 so it does not stretch across the
			// row. SaveInfo applies the same type rule when checking required pictures.
			if(data.getTourUserType()==2||data.getTourUserType()==3){
				upload_image_layout_01.setVisibility(View.GONE);
				upload_image_layout_02.setVisibility(View.GONE);
				upload_image_layout_03.setVisibility(View.GONE);
				LinearLayout.LayoutParams p=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,0);
				upload_image_layout_04.setLayoutParams(p);
			}
		}
		
		refreshHeadImageView();
		refreshImageView();
		refreshImageViewDelete();
		// Registration starts editable with the phone argument shown and the submit button
		// visible; otherwise the form is read-only until the toggle is pressed.
		if(isregister){
			EnableView();
			mobile_EditText.setText(phone);
			submit_Button.setVisibility(View.VISIBLE);
		}else{
			UnableView();
			submit_Button.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_button:
			SaveInfo();
			break;
		case R.id.photo_layout:
			close_key();
			// The flag must be set before the popup opens, so that the later upload callback
			// writes into the head image rather than a document slot.
			isupload_head=true;
			showPopupWindow_photo();
			break;
		case R.id.upload_image_01:
			isupload_head=false;
			// Records which slot the next uploaded picture belongs to; the flag is read only when
			// the upload succeeds.
			setstateUpLoad(1);
			showPopupWindow_photo();
			break;
		case R.id.delete_button01:
			// Clearing happens only locally. refreshImageView shows the placeholder, restores the
			// slot's click listener and hides its delete button. On save the slot is then sent as
			// "", or the save is blocked if the slot is required.
			image_path01=new UpLoadImage();
			refreshImageView();
			break;
		case R.id.upload_image_02:
			isupload_head=false;
			setstateUpLoad(2);
			showPopupWindow_photo();
			break;
		case R.id.delete_button02:
			image_path02=new UpLoadImage();
			refreshImageView();
			break;
		case R.id.upload_image_03:
			isupload_head=false;
			setstateUpLoad(3);
			showPopupWindow_photo();
			break;
		case R.id.delete_button03:
			image_path03=new UpLoadImage();
			refreshImageView();
			break;
		case R.id.upload_image_04:
			isupload_head=false;
			setstateUpLoad(4);
			showPopupWindow_photo();
			break;
		case R.id.delete_button04:
			image_path04=new UpLoadImage();
			refreshImageView();
			break;
		case R.id.left_btn:
			backFragment();
			break;
		case R.id.right_btn:
			// Tag "0" switches to editing. Tag "1" calls SaveInfo, which resets the tag to "0"
			// only after a successful save outside registration, so a failed save leaves the form
			// in editing mode.
			if(right_View.getTag().equals("0")){
				right_View.setTag("1");
				right_View.setText("保存");
				EnableView();
				refreshImageViewDelete();
			}else if(right_View.getTag().equals("1")){
				SaveInfo();
			}
			break;
		// Background taps and cancel both dismiss the popup and drop the reference, so the next
		// showPopupWindow_photo builds a new window.
		case R.id.dialog_root:
		case R.id.cancle_button:
			close_key();
			if(popupWindow_photo!=null&&popupWindow_photo.isShowing()){
				popupWindow_photo.dismiss();
				popupWindow_photo = null;
			}
			break;
		// Both popup buttons dismiss and drop the popup. This one passes request code 12323 to
		// GetPhotoFromAlbum.ChooseWay, and the album button passes 12321; onActivityResult handles
		// both codes the same way.
		case R.id.take_photo_button:
			popupWindow_photo.dismiss();
			popupWindow_photo = null;
			GetPhotoFromAlbum.ChooseWay(InfoFragment.this,12323);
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
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 12321 and 12323 read the picked path without cropping, store it in imagePath and
		// post what=12322 to mHandler, which starts the upload. The 12322 case runs the crop
		// variant on a worker thread.
		switch (requestCode) {
		case 12321:
			GetPhotoFromAlbum.GetPhoto(getActivity(),requestCode,data,false,new PhotoCallBack() {
				
				@Override
				public void Success(String path) {
					// imagePath is the hand-off to mHandler, which reads it when the message is
					// handled rather than taking it from the message.
					imagePath = path;
					Message msg=new Message();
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
			 // GetPhoto with the crop flag, plus cropping and saving the bitmap, runs on a worker
			 // thread; the result returns to mHandler through a message.
			 new Thread(){
	             @Override
	            public void run() {
	            	 GetPhotoFromAlbum.GetPhoto(getActivity(),requestCode,data,true,new PhotoCallBack() {
	         			
	         			@Override
	         			public void Success(String path) {
	         			}
	         			
	         			@Override
	         			public void Failed(String errormsg) {
	         				ToastUtil.showToast(getActivity(), " 裁剪图片失败");
	         			}

	         			@Override
	         			public void Crop(Bitmap bitmap) {
	         				if(bitmap!=null){
	         					
	         				Bitmap croppedBitmap=ImageUtil.ImageCrop(bitmap);
	         				// The cropped bitmap is written to a file by CameraUtil, and that
	         				// file's path replaces imagePath, so the cropped file is what gets
	         				// uploaded. The bitmap attached as msg.obj is not read by the handler.
	         				imagePath=CameraUtil.saveMyBitmap(croppedBitmap);
	         				
	         				Message msg=new Message();
	         				msg.obj = croppedBitmap;
	         				msg.what = 12322;
	         				mHandler.sendMessage(msg);
	         				}
	         			}
	         		});
	            }
	        }.start();
			break;
		case 12323:
			GetPhotoFromAlbum.GetPhoto(getActivity(),requestCode,data,false,new PhotoCallBack() {
				
				@Override
				public void Success(String path) {
					imagePath = path;
					Message msg=new Message();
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
	
	//EditText是否可以编辑
	private void EnableView(){
		// isEdit must change together with the enabled state, because refreshImageViewDelete
		// relies on it; the mobile field is left disabled.
		isEdit=true;
		photo_layout.setClickable(true);
		name_Edittext.setEnabled(true);
		address_EditText.setEnabled(true);
		manager_EditText.setEnabled(true);
		type_EditText.setEnabled(true);
		remark_EditText.setEnabled(true);
		
		// Only the clickable flag changes here; whether a tap on a slot does anything still
		// depends on the listener that refreshImageView sets or removes.
		upload_ImageView01.setClickable(true);
		upload_ImageView02.setClickable(true);
		upload_ImageView03.setClickable(true);
		upload_ImageView04.setClickable(true);
	}
	
	private void UnableView(){
		// Mirrors EnableView for read-only mode; isEdit false makes refreshImageViewDelete hide
		// all four delete buttons.
		isEdit=false;
		photo_layout.setClickable(false);
		name_Edittext.setEnabled(false);
		address_EditText.setEnabled(false);
		manager_EditText.setEnabled(false);
		type_EditText.setEnabled(false);
		remark_EditText.setEnabled(false);
		
		upload_ImageView01.setClickable(false);
		upload_ImageView02.setClickable(false);
		upload_ImageView03.setClickable(false);
		upload_ImageView04.setClickable(false);
	}
	
	//删除按钮是否显示
	private void refreshImageViewDelete(){
		// In edit or registration mode a delete button is shown for each slot holding a local or
		// network path. This branch never hides buttons; hiding empty slots' buttons is left to
		// refreshImageView's placeholder branch.
		if(isEdit||isregister){
			if(!TextUtils.isEmpty(image_path01.getLocationPath())||!TextUtils.isEmpty(image_path01.getNetworkPath())){
				delete_Button01.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(image_path02.getLocationPath())||!TextUtils.isEmpty(image_path02.getNetworkPath())){
				delete_Button02.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(image_path03.getLocationPath())||!TextUtils.isEmpty(image_path03.getNetworkPath())){
				delete_Button03.setVisibility(View.VISIBLE);
			}
			if(!TextUtils.isEmpty(image_path04.getLocationPath())||!TextUtils.isEmpty(image_path04.getNetworkPath())){
				delete_Button04.setVisibility(View.VISIBLE);
			}
		}else{
			// INVISIBLE keeps the buttons' layout space, while refreshImageView uses GONE for
			// empty slots.
			delete_Button01.setVisibility(View.INVISIBLE);
			delete_Button02.setVisibility(View.INVISIBLE);
			delete_Button03.setVisibility(View.INVISIBLE);
			delete_Button04.setVisibility(View.INVISIBLE);
		}
	}
	
	//刷新照片
	
	private void refreshHeadImageView(){
		// A local path wins, so a just-uploaded photo is decoded from disk at 100 by 100.
		// Otherwise the network path is loaded with the server base URL prepended, and with
		// neither path the default head drawable is shown.
		if(headImageUrl!=null){
			if(!TextUtils.isEmpty(headImageUrl.getLocationPath())){
				//本地
				Bitmap bitmap = CameraUtil.getCompressBitmap(headImageUrl.getLocationPath(), 100, 100);
				head_ImageView.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(headImageUrl.getNetworkPath())){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+headImageUrl.getNetworkPath(), head_ImageView, ImageLoaderManager.getInstance().getHeadOptions());
			}else{
				//加载默认
				head_ImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.default_icon_head));
			}
		}else{
			//加载默认
			head_ImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.default_icon_head));
		}
	}
	
	private void refreshImageView(){
		// Each slot follows the same pattern. The listener is removed first so a filled slot
		// cannot be tapped to pick a new picture; the user must delete it before the placeholder
		// and listener return. Local thumbnails are decoded at 50 by 50.
		if(image_path01!=null){
			//去除点击事件
			upload_ImageView01.setOnClickListener(null);
			if(!TextUtils.isEmpty(image_path01.getLocationPath())){
				//本地
				Bitmap bitmap = CameraUtil.getCompressBitmap(image_path01.getLocationPath(),50,50);
				upload_ImageView01.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(image_path01.getNetworkPath())){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+image_path01.getNetworkPath(), upload_ImageView01, ImageLoaderManager.getInstance().getNormalOptions());
			}else{
				//加载默认
				upload_ImageView01.setOnClickListener(this);
				upload_ImageView01.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.btn_upload_image_select));
				delete_Button01.setVisibility(View.GONE);
			}
		}else{
			//加载默认
			upload_ImageView01.setOnClickListener(this);
			upload_ImageView01.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_upload_image_select));
			delete_Button01.setVisibility(View.GONE);
		}
		
		// Second slot, same rules as the first: a filled slot loses its tap listener, and an empty
		// one gets the placeholder, the listener and a hidden delete button.
		if(image_path02!=null){
			//去除点击事件
			upload_ImageView02.setOnClickListener(null);
			if(!TextUtils.isEmpty(image_path02.getLocationPath())){
				//本地
				Bitmap bitmap = CameraUtil.getCompressBitmap(image_path02.getLocationPath(),50,50);
				upload_ImageView02.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(image_path02.getNetworkPath())){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+image_path02.getNetworkPath(), upload_ImageView02, ImageLoaderManager.getInstance().getNormalOptions());
			}else{
				//加载默认
				upload_ImageView02.setOnClickListener(this);
				upload_ImageView02.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.btn_upload_image_select));
				delete_Button02.setVisibility(View.GONE);
			}
		}else{
			//加载默认
			upload_ImageView02.setOnClickListener(this);
			upload_ImageView02.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_upload_image_select));
			delete_Button02.setVisibility(View.GONE);
		}
		
		// Third slot, handled identically.
		if(image_path03!=null){
			upload_ImageView03.setOnClickListener(null);
			if(!TextUtils.isEmpty(image_path03.getLocationPath())){
				//本地
				Bitmap bitmap = CameraUtil.getCompressBitmap(image_path03.getLocationPath(),50,50);
				upload_ImageView03.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(image_path03.getNetworkPath())){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+image_path03.getNetworkPath(), upload_ImageView03, ImageLoaderManager.getInstance().getNormalOptions());
			}else{
				//加载默认
				upload_ImageView03.setOnClickListener(this);
				upload_ImageView03.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.btn_upload_image_select));
				delete_Button03.setVisibility(View.GONE);
			}
		}else{
			//加载默认
			upload_ImageView03.setOnClickListener(this);
			upload_ImageView03.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_upload_image_select));
			delete_Button03.setVisibility(View.GONE);
		}
		
		// Fourth slot, handled identically. It is the only slot shown for tour user types 2 and 3.
		if(image_path04!=null){
			upload_ImageView04.setOnClickListener(null);
				if(!TextUtils.isEmpty(image_path04.getLocationPath())){
				//本地
				Bitmap bitmap = CameraUtil.getCompressBitmap(image_path04.getLocationPath(),50,50);
				upload_ImageView04.setImageBitmap(bitmap);
			}else if(!TextUtils.isEmpty(image_path04.getNetworkPath())){
				VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/"+image_path04.getNetworkPath(), upload_ImageView04, ImageLoaderManager.getInstance().getNormalOptions());
			}else{
				//加载默认
				upload_ImageView04.setOnClickListener(this);
				upload_ImageView04.setImageBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.btn_upload_image_select));
				delete_Button04.setVisibility(View.GONE);
			}
		}else{
			//加载默认
			upload_ImageView04.setOnClickListener(this);
			upload_ImageView04.setImageBitmap(BitmapFactory.decodeResource(getResources(),
					R.drawable.btn_upload_image_select));
			delete_Button04.setVisibility(View.GONE);
		}
	}
	
	//设置状态
	private void setstateUpLoad(int index){
		// All four flags are cleared first. An index outside 1 to 4 leaves every flag false, so a
		// later successful upload updates no slot.
		isimageview01click=false;
		isimageview02click=false;
		isimageview03click=false;
		isimageview04click=false;
		switch (index) {
		case 1:
			isimageview01click=true;
			break;
		case 2:
			isimageview02click=true;
			break;
		case 3:
			isimageview03click=true;
			break;
		case 4:
			isimageview04click=true;
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Written by the photo callbacks, one of which runs on a worker thread, and read by mHandler.
	 * Whichever path was written last when the message is handled is the one uploaded.
	 */
	private String imagePath;
	/**
	 * A Handler built with the no-argument constructor binds to the Looper of the thread
	 * constructing the fragment. Only messages with what=12322 are acted on.
	 */
	private Handler mHandler=new Handler(){
		
		@Override
		public void handleMessage(android.os.Message msg) {
			
			super.handleMessage(msg);
			
			if(msg.what==12322){
				setUploadPath(imagePath);
			}
			
		};
	};
	
	/**
	 * Passes the path straight to SubmitPhoto; nothing else happens between picking a picture and
	 * uploading it.
	 */
	private void setUploadPath(String imageString){
		SubmitPhoto(imageString);
	}
	
	/**
	 * Builds the popup once and caches it in popupWindow_photo; later calls reshow the same
	 * window. It is anchored at the bottom of the first child of the activity's content view.
	 */
	public void showPopupWindow_photo() {
		if (popupWindow_photo == null) {
		View pop_view = mInflater.inflate(R.layout.dialog_photo, null);
		//设置弹出窗口点击背景事件
		RelativeLayout root= (RelativeLayout) pop_view.findViewById(R.id.dialog_root);
		// setOnClickListener(this) further down replaces this listener, so background taps reach
		// onClick's dialog_root case, which also clears the cached reference.
		root.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow_photo.dismiss();
			}
		});
		
		Button change_button = (Button)pop_view.findViewById(R.id.take_photo_button);
		Button delete_button = (Button)pop_view.findViewById(R.id.choose_album_button);
		Button cancle_button = (Button)pop_view.findViewById(R.id.cancle_button);
		root.setOnClickListener(this);
		change_button.setOnClickListener(this);
		delete_button.setOnClickListener(this);
		cancle_button.setOnClickListener(this);
		
		popupWindow_photo = new PopupWindow(pop_view,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background together with outside-touchable and focusable lets outside taps
		// and the back key dismiss the popup. Dismissing that way keeps popupWindow_photo
		// non-null, so the else branch reshows it.
		popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_photo.setOutsideTouchable(true);
		popupWindow_photo.setFocusable(true);
		popupWindow_photo.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content))
						.getChildAt(0), Gravity.BOTTOM, 0, 0);
		}else{
		popupWindow_photo.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content))
						.getChildAt(0), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * Sends a multipart POST through xUtils with userID and the file. The loading dialog opens in
	 * onStart and closes on success or failure. Which holder is updated is decided from the flags
	 * when the response arrives, not when the upload starts.
	 */
	private void SubmitPhoto(final String imagePath){
		RequestParams params=new RequestParams();
		params.addBodyParameter("userID", uid+"");
		params.addBodyParameter("file", new File(imagePath));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
		"http://203.0.113.10:8080/lvyou/mobile/fileUpload.htm",
		    params,
		    new RequestCallBack<String>() {
		
				@Override
				public void onStart() {
					ShowLoadDialog("正在上传...");
				}

				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					
				} 
		
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					Gson gson = new Gson();
					UploadPicResult picResult = null;
					try{
						// Malformed JSON is swallowed and leaves picResult null, which falls into
						// the failure toast below.
						picResult = gson.fromJson(responseInfo.result,UploadPicResult.class);
					}catch(JsonSyntaxException e){
					}
					DismissLoadDialog();
					// An upload counts as successful only when code is 0 and data is present;
					// otherwise the slot keeps its previous picture.
					if(picResult!=null&&picResult.getCode()==0&&picResult.getData()!=null){
						if(isupload_head){
							// Both paths are stored: the local one for immediate display and the
							// server one for SaveInfo to send.
							headImageUrl.setLocationPath(imagePath);
							headImageUrl.setNetworkPath(picResult.getData().getPicUrl());
							//本地显示
							refreshHeadImageView();
						}else{
							if(isimageview01click){
								image_path01.setLocationPath(imagePath);
								image_path01.setNetworkPath(picResult.getData().getPicUrl());
							}
							if(isimageview02click){
								image_path02.setLocationPath(imagePath);
								image_path02.setNetworkPath(picResult.getData().getPicUrl());
							}
							if(isimageview03click){
								image_path03.setLocationPath(imagePath);
								image_path03.setNetworkPath(picResult.getData().getPicUrl());
							}
							if(isimageview04click){
								image_path04.setLocationPath(imagePath);
								image_path04.setNetworkPath(picResult.getData().getPicUrl());
							}
							//本地显示
							refreshImageView();
							refreshImageViewDelete();
						}
					}else{
						//上传失败，保留原有图片
						ToastUtil.showToast(getActivity(), picResult!=null&&picResult.getCode()!=0?picResult.getMsg():"上传失败");
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					DismissLoadDialog();
					//上传失败，保留原有图片
					ToastUtil.showToast(getActivity(), "上传失败");
				}
	    });
	}
	
	/**
	 * Checks run in order, and the first failure shows a toast and returns. The five text fields
	 * must be non-empty after trimming, the head photo and the required documents must have
	 * network paths, and only then is the request sent.
	 */
	private void SaveInfo(){
		String name = name_Edittext.getText().toString().trim();
		String address = address_EditText.getText().toString().trim();
		String manager = manager_EditText.getText().toString().trim();
		String type = type_EditText.getText().toString().trim();
		String remark = remark_EditText.getText().toString().trim();
		if(TextUtils.isEmpty(name)||TextUtils.isEmpty(address)||TextUtils.isEmpty(manager)||TextUtils.isEmpty(type)||TextUtils.isEmpty(remark)){
			ToastUtil.showToast(getActivity(), "请输入完整信息");
			return ;
		}
		
		if(TextUtils.isEmpty(headImageUrl.getNetworkPath())){
			ToastUtil.showToast(getActivity(), "请上传头像");
			return ;
		}
		
		// The user type comes from the cached user, falling back to the argument. For example,
		// registering with no cached user and usertype 2 skips the first three documents and
		// requires only the fourth.
		int muserType;
		UserData data=Utils.getUser();
		if(data!=null){
			muserType=data.getTourUserType();
		}else{
			muserType=usertype;
		}
		
		if(muserType!=2&&muserType!=3){
			if(TextUtils.isEmpty(image_path01.getNetworkPath())){
				ToastUtil.showToast(getActivity(), "请上传营业执照");
				return ;
			}
			if(TextUtils.isEmpty(image_path02.getNetworkPath())){
				ToastUtil.showToast(getActivity(), "请上传税务登记表");
				return ;
			}
			if(TextUtils.isEmpty(image_path03.getNetworkPath())){
				ToastUtil.showToast(getActivity(), "请上传应用场所");
				return ;
			}
		}

		if(TextUtils.isEmpty(image_path04.getNetworkPath())){
			ToastUtil.showToast(getActivity(), "请上传店铺诚信承诺协议");
			return ;
		}
		
		// id comes from uid; an empty optional slot is sent as an empty string rather than left
		// out.
		HashMap<String, String> params=new HashMap<>();
		params.put("id", uid+"");
		params.put("realName", name);
		params.put("shopAddress", address);
		params.put("chief",manager);
		params.put("shopType", type);
		params.put("remark", remark);
		params.put("logoUrl",headImageUrl.getNetworkPath());
		params.put("busLicenseUrl", TextUtils.isEmpty(image_path01.getNetworkPath())?"":image_path01.getNetworkPath());
		params.put("registCertificateUrl",TextUtils.isEmpty(image_path02.getNetworkPath())?"":image_path02.getNetworkPath());
		params.put("businessPlaceUrl", TextUtils.isEmpty(image_path03.getNetworkPath())?"":image_path03.getNetworkPath());
		params.put("commitAgreeUrl",TextUtils.isEmpty(image_path04.getNetworkPath())?"":image_path04.getNetworkPath());
		// Posts the form through Netroid and parses the reply into UserResult. The loading dialog
		// opens in onNetworking and closes in onSuccess or onError.
		GsonRequest<UserResult> request = new GsonRequest<UserResult>("http://203.0.113.10:8080/lvyou/mobile/updateLInfo.htm", UserResult.class,new Listener<UserResult>() {
			@Override
			public void onSuccess(UserResult response, boolean iscache) {
				DismissLoadDialog();
				if(response!=null){
					if(response.getCode()==0){
						// In edit mode the whole response is cached under myself.json, the toggle
						// returns to "0", and the form goes back to read-only with delete buttons
						// hidden.
						if(!isregister){
							ToastUtil.showToast(getActivity(), "保存成功");
							Gson gson = new Gson(); 
							ACache mACache = ACache.get(getActivity());
							mACache.put("myself.json", gson.toJson(response));
							right_View.setTag("0");
							right_View.setText("编辑");
							UnableView();
							refreshImageViewDelete();
						}else{
							// For a registering user of type 6 no cache is written and all login
							// fragments are popped. Any other type caches the response, starts
							// MainActivity and pops this fragment.
							if(usertype==6){
								ToastUtil.showToast(getActivity(), "提交成功，等待管理员审核");
								backAllFragment(LoginFragmentManager.getInstance().getM_fragmentActivity());
							}else{
								Gson gson = new Gson(); 
								ACache mACache = ACache.get(getActivity());
								mACache.put("myself.json", gson.toJson(response));
								ToastUtil.showToast(getActivity(), "提交成功");
								Intent intent = new Intent(getActivity(), MainActivity.class);
								startActivity(intent);
								backFragment();
							}
						}
					}else{
						ToastUtil.showToast(getActivity(), response.getMsg());
					}
				}
			}
			
			@Override
			public void onError(NetroidError error, boolean iscache) {
				DismissLoadDialog();
				ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error,getActivity()));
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
			
		},params);
		request.setForceUpdate(true);
		// Queued under TAG, so it can be found among requests by this fragment's tag.
		VolleyManager.getInstance().addToRequestQueue(request,TAG);
	}
	/**
	 * Keyboard show and hide events from root_layout arrive here, but no action is taken.
	 */
	@Override
	public void onSizeChange(boolean show, int w, int h) {

	}

}

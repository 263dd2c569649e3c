/*
 * Form for creating a goods item, or for editing the one passed as the "data" argument, with a row
 * of uploaded pictures. onCreate seeds the picture list from the edited item, onCreateView fills
 * the fields and spinner, and refreshPics redraws thumbnails from that list. Adding a picture goes
 * popup, then GetPhotoFromAlbum with a request code, then onActivityResult, then upload, which
 * posts the file and appends the returned path to pics. save checks name and price and sends every
 * field with the pictures joined by commas. On success it pops the fragment and reports through
 * callOnFinish.
 */
package com.garsato.travel.business;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.dao.UploadPicResult;
import com.garsato.travel.photoalbum.GetPhotoFromAlbum;
import com.garsato.travel.photoalbum.PhotoCallBack;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 添加或编辑商品（参数"data"为要编辑的商品）
 */
public class AddGoodsFragment extends BaseFragment implements View.OnClickListener {
	public static final String TAG = "AddGoodsFragment";
	/**
	 * Null when adding a new item. When editing, its id fills the "id" parameter in save, which is
	 * sent empty for a new item.
	 */
	private GoodData good;
	private EditText name_EditText, desc_EditText, price_EditText, preprice_EditText;
	private Spinner cate_Spinner;
	private LinearLayout pics_Layout;
	/**
	 * Server-relative picture paths in display order. refreshPics prefixes the server base to show
	 * them, and save sends them comma-joined, so [a.jpg, b.jpg] becomes "a.jpg,b.jpg".
	 */
	private ArrayList<String> pics = new ArrayList<String>();
	/**
	 * Created anew on each showPopupWindow_photo call. Its buttons route back through onClick,
	 * which dismisses it.
	 */
	private PopupWindow popupWindow_photo;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fragment created without a Bundle has null arguments and is treated the same as adding
		// a new item.
		good = getArguments() == null ? null : (GoodData) getArguments().getSerializable("data");
		if (good != null) {
			// Done in onCreate rather than onCreateView, so recreating the view does not add the
			// existing pictures a second time.
			pics.addAll(good.getGoodsPicArray());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.business_addgoods_layout, container, false);
		((ImageButton) v.findViewById(R.id.left_btn)).setOnClickListener(this);
		TextView save_View = (TextView) v.findViewById(R.id.right_btn);
		save_View.setText("保存");
		save_View.setOnClickListener(this);
		((TextView) v.findViewById(R.id.title_text)).setText(good == null ? "添加商品" : "编辑商品");
		v.findViewById(R.id.addpic_button).setOnClickListener(this);
		name_EditText = (EditText) v.findViewById(R.id.name_edittext);
		desc_EditText = (EditText) v.findViewById(R.id.desc_edittext);
		price_EditText = (EditText) v.findViewById(R.id.price_edittext);
		preprice_EditText = (EditText) v.findViewById(R.id.preprice_edittext);
		pics_Layout = (LinearLayout) v.findViewById(R.id.pics_layout);
		cate_Spinner = (Spinner) v.findViewById(R.id.cate_spinner);
		String[] cates = getResources().getStringArray(R.array.roles_goods_cates);
		cate_Spinner.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, cates));
		if (good != null) {
			name_EditText.setText(good.getGoodsName());
			desc_EditText.setText(good.getDesInfo());
			price_EditText.setText(String.valueOf(good.getPrice().getValue()));
			preprice_EditText.setText(String.valueOf(good.getPrePrice().getValue()));
			// indexOf returns -1 for a category missing from the resource array, and max clamps
			// that to the first entry.
			cate_Spinner.setSelection(Math.max(0, Arrays.asList(cates).indexOf(good.getFirstCateName())));
		}
		refreshPics();
		return v;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			close_key();
			backFragment();
			break;
		case R.id.right_btn:
			close_key();
			save();
			break;
		case R.id.addpic_button:
			showPopupWindow_photo();
			break;
		case R.id.take_photo_button:
			popupWindow_photo.dismiss();
			// Request code 12323 is used for the camera button and 12321 for the album.
			// onActivityResult accepts only these two codes and passes the code on to
			// GetPhotoFromAlbum.GetPhoto.
			GetPhotoFromAlbum.ChooseWay(this, 12323);
			break;
		case R.id.choose_album_button:
			popupWindow_photo.dismiss();
			GetPhotoFromAlbum.ChooseWay(this, 12321);
			break;
		case R.id.dialog_root:
		case R.id.cancle_button:
			popupWindow_photo.dismiss();
			break;
		}
	}

	/** 拍照或从相册选择 */
	private void showPopupWindow_photo() {
		View pop_view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_photo, null);
		for (int id : new int[] { R.id.dialog_root, R.id.take_photo_button, R.id.choose_album_button, R.id.cancle_button }) {
			pop_view.findViewById(id).setOnClickListener(this);
		}
		popupWindow_photo = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The empty background and outside-touchable are set together, so a touch outside the
		// popup closes it.
		popupWindow_photo.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_photo.setOutsideTouchable(true);
		popupWindow_photo.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled picks and other request codes skip the photo handling and go straight to super.
		if ((requestCode == 12321 || requestCode == 12323) && resultCode == Activity.RESULT_OK) {
			GetPhotoFromAlbum.GetPhoto(getActivity(), requestCode, data, false, new PhotoCallBack() {
				@Override
				public void Success(String path) {
					// The chosen image is uploaded at once. It appears in the form only after the
					// server replies with its path.
					upload(new File(path));
				}

				@Override
				public void Failed(String msg) {
					ToastUtil.showToast(getActivity(), "打开图片失败");
				}

				@Override
				public void Crop(Bitmap bmp) {
				}
			});
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void upload(File file) {
		RequestParams params = new RequestParams();
		// Sent as multipart form fields: the current user's id and the image file.
		params.addBodyParameter("userID", String.valueOf(Utils.getUser().getId()));
		params.addBodyParameter("file", file);
		new HttpUtils().send(HttpRequest.HttpMethod.POST, "http://203.0.113.10:8080/lvyou/mobile/fileUpload.htm", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						ShowLoadDialog("正在上传...");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						DismissLoadDialog();
						UploadPicResult picResult = null;
						// Malformed JSON is caught and leaves picResult null, which leads to the
						// generic failure toast below.
						try {
							picResult = new Gson().fromJson(responseInfo.result, UploadPicResult.class);
						} catch (JsonSyntaxException e) {
						}
						if (picResult != null && picResult.getCode() == 0 && picResult.getData() != null) {
							pics.add(picResult.getData().getPicUrl());
							refreshPics();
						} else {
							// A reply with a nonzero code shows the server's own message. An
							// unparsable reply, or a code-0 reply without data, shows the generic
							// "upload failed" text.
							ToastUtil.showToast(getActivity(), picResult != null && picResult.getCode() != 0 ? picResult.getMsg() : "上传失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), "上传失败");
					}
				});
	}

	private void refreshPics() {
		// Every thumbnail is rebuilt from pics each time, so the row matches the list after each
		// add.
		pics_Layout.removeAllViews();
		// Thumbnails are 60dp square; for example, density 2.0 gives 120 pixels, truncated to an
		// int.
		int size = (int) (60 * getResources().getDisplayMetrics().density);
		for (String pic : pics) {
			ImageView image = new ImageView(getActivity());
			pics_Layout.addView(image, new LinearLayout.LayoutParams(size, size));
			VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + pic, image,
					ImageLoaderManager.getInstance().getNormalOptions());
		}
	}

	private void save() {
		String name = name_EditText.getText().toString().trim();
		String price = price_EditText.getText().toString().trim();
		// Only name and price are required; description, pre-price and pictures may be sent as
		// empty strings.
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(price)) {
			ToastUtil.showToast(getActivity(), "请输入商品名称和价格");
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utils.getUser().getId()));
		params.put("id", good == null ? "" : String.valueOf(good.getId()));
		params.put("goodsName", name);
		params.put("desInfo", desc_EditText.getText().toString().trim());
		params.put("price", price);
		params.put("prePrice", preprice_EditText.getText().toString().trim());
		params.put("firstCateName", (String) cate_Spinner.getSelectedItem());
		params.put("goodsPicArray", TextUtils.join(",", pics));
		// Sends the city cached under "city", or an empty string when nothing is cached.
		String city = ACache.get(getActivity()).getAsString("city");
		params.put("city", city == null ? "" : city);
		GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>("http://203.0.113.10:8080/lvyou/mobile/saveGoods.htm",
				MyResult.class, new Listener<MyResult>() {
					@Override
					public void onNetworking(boolean ishavecache) {
						ShowLoadDialog("正在保存，请稍后...");
						super.onNetworking(ishavecache);
					}

					@Override
					public void onSuccess(MyResult response, boolean iscache) {
						DismissLoadDialog();
						if (response.getCode() == 0) {
							ToastUtil.showToast(getActivity(), "保存成功");
							// The fragment is popped first, then callOnFinish reports TAG with no
							// payload.
							backFragment();
							callOnFinish(TAG, null);
						} else {
							ToastUtil.showToast(getActivity(), response.getMsg());
						}
					}

					@Override
					public void onError(NetroidError error, boolean iscache) {
						DismissLoadDialog();
						ToastUtil.showToast(getActivity(), VolleyErrorHelper.getMessage(error, getActivity()));
						super.onError(error, iscache);
					}
				}, params);
		gsonRequest.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
	}
}

/*
 * Shows a goods detail's description text and a vertical stack of its pictures, taken from a
 * GoodDetailData handed in through updata. Both onCreateView and updata lead to show. show draws
 * only once the view and the data both exist, so the caller may deliver data before or after the
 * view is created.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.GoodDetailData;
import com.garsato.travel.volley.ImageLoaderManager;
import com.garsato.travel.volley.VolleyManager;

/** The detail's first tab: the goods' description and its pictures. */
public class DetailPicFragment extends BaseFragment {
	public static final String TAG = "DetailPicFragment";
	private GoodDetailData data;
	private View view;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.detail_pic_layout, container, false);
		show();
		return view;
	}

	public void updata(GoodDetailData data) {
		this.data = data;
		show();
	}

	/**
	 * Redraws from scratch. Clearing the picture stack first means a second updata replaces the
	 * images instead of appending a duplicate set.
	 */
	private void show() {
		if (view == null || data == null) {
			return;
		}
		((TextView) view.findViewById(R.id.desc_textview)).setText(data.getGoods().getDesInfo());
		LinearLayout pics = (LinearLayout) view.findViewById(R.id.pics_layout);
		pics.removeAllViews();
		for (String pic : data.getGoods().getGoodsPicArray()) {
			ImageView image = new ImageView(getActivity());
			// With adjustViewBounds and a wrap_content height, each picture fills the full width
			// and keeps its aspect ratio.
			image.setAdjustViewBounds(true);
			pics.addView(image, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			VolleyManager.getInstance().displayImage("http://203.0.113.10:8080/lvyou/" + pic, image, ImageLoaderManager.getInstance().getLagerOptions());
		}
	}
}

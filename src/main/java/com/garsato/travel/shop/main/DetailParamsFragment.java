/*
 * Shows the goods' parameter text in one TextView. The text may be set before or after the view
 * exists, since setText stores it and onCreateView reapplies the stored value.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;

/** The detail's second tab: the goods' parameters. */
public class DetailParamsFragment extends BaseFragment {
	public static final String TAG = "DetailParamsFragment";
	private TextView params_textview;
	private String text;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.detail_params_layout, container, false);
		params_textview = (TextView) view.findViewById(R.id.params_textview);
		setText(text);
		return view;
	}

	public void setText(String text) {
		this.text = text;
		// Before onCreateView the field is null, so the text is only stored.
		if (params_textview != null) {
			params_textview.setText(text);
		}
	}
}

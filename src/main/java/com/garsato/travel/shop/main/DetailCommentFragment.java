/*
 * Rebuilds its list of appraise rows from the current GoodDetailData whenever data arrives or the
 * fragment resumes. setData may be called before the view exists; show then returns early, and the
 * stored data is drawn on the next onResume.
 */
package com.garsato.travel.shop.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragment;
import com.garsato.travel.dao.AppariseData;
import com.garsato.travel.dao.GoodDetailData;

/** The detail's third tab: the goods' appraises, shown again each time it resumes. */
public class DetailCommentFragment extends BaseFragment {
	public static final String TAG = "DetailCommentFragment";
	private GoodDetailData data = new GoodDetailData();
	private LayoutInflater inflater;
	private View view;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for show, which inflates one row per appraise outside onCreateView.
		this.inflater = inflater;
		view = inflater.inflate(R.layout.detail_comment_layout, container, false);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		show();
	}

	public void setData(GoodDetailData data) {
		this.data = data;
		show();
	}

	private void show() {
		if (view == null) {
			return;
		}
		LinearLayout list = (LinearLayout) view.findViewById(R.id.comments_layout);
		// Clearing first keeps repeated calls from stacking duplicate rows.
		list.removeAllViews();
		for (AppariseData apparise : data.getAppraises()) {
			// Inflating against list without attaching gives the row the container's layout
			// params; addView then attaches it.
			View row = inflater.inflate(R.layout.detail_comment_item_layout, list, false);
			((TextView) row.findViewById(R.id.name_textview)).setText(apparise.getRealName());
			((TextView) row.findViewById(R.id.content_textview)).setText(apparise.getEvaluation());
			((TextView) row.findViewById(R.id.date_textview)).setText(apparise.getCreateDate());
			list.addView(row);
		}
		// The empty label shows exactly when the loop added no rows.
		view.findViewById(R.id.empty_textview).setVisibility(data.getAppraises().isEmpty() ? View.VISIBLE : View.GONE);
	}
}

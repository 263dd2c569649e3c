package com.garsato.travel.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.city.list.main.CityList;
import com.garsato.travel.dao.GoodsCatesData;
import com.garsato.travel.dao.GoodsCatesResult;
import com.garsato.travel.utils.ACache;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyManager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import netroid.Listener;

/**
 * A pull-to-refresh list (pull-down and pull-up) under a bar that picks a second-level category and a
 * city, with a full loading view for a first load and a failure view whose text the screen makes reload.
 */
public class RefreshListViewLayout extends LinearLayout {
	public interface popItemSelect {
		void ItemSelect(int type);
	}

	private final PullToRefreshListView listView;
	private final View popviewLayout, loadingLayout;
	private final TextView again_textView, type_textView, city_textView;
	private final ListView types_listView;
	private final ArrayList<Integer> typeIds = new ArrayList<Integer>();
	private final ArrayAdapter<String> typesAdapter;
	private popItemSelect itemSelect;

	public RefreshListViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.refresh_listview_layout, this);
		listView = (PullToRefreshListView) findViewById(R.id.refresh_listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		popviewLayout = findViewById(R.id.popview_layout);
		loadingLayout = findViewById(R.id.loading_layout);
		again_textView = (TextView) findViewById(R.id.again_textview);
		type_textView = (TextView) findViewById(R.id.type_textview);
		city_textView = (TextView) findViewById(R.id.city_textview);
		types_listView = (ListView) findViewById(R.id.types_listview);
		typesAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		types_listView.setAdapter(typesAdapter);
		String city = ACache.get(context).getAsString("city");
		setcityName(TextUtils.isEmpty(city) ? "不限" : city);
		type_textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				types_listView.setVisibility(types_listView.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		types_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				types_listView.setVisibility(GONE);
				type_textView.setText(typesAdapter.getItem(position));
				if (itemSelect != null) {
					itemSelect.ItemSelect(typeIds.get(position));
				}
			}
		});
		// The city screen answers the screen holding this layout with result 103 and the extra "city".
		city_textView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CityList.class);
				((Activity) getContext()).startActivityForResult(intent, 102);
			}
		});
	}

	public PullToRefreshListView getListView() {
		return listView;
	}

	public TextView getAgain_textView() {
		return again_textView;
	}

	public void setpopviewLayoutVisible(int visibility) {
		popviewLayout.setVisibility(visibility);
	}

	public void setpopItemSelect(popItemSelect itemSelect) {
		this.itemSelect = itemSelect;
	}

	/** The second-level categories of this first-level one, after "全部" (0). */
	public void getTypes(int id) {
		GsonRequest<GoodsCatesResult> request = new GsonRequest<GoodsCatesResult>(
				"http://203.0.113.10:8080/lvyou/mobile/goodsCates.htm?pCateId=" + id, GoodsCatesResult.class,
				new Listener<GoodsCatesResult>() {
					@Override
					public void onSuccess(GoodsCatesResult response, boolean iscache) {
						typesAdapter.clear();
						typeIds.clear();
						typesAdapter.add("全部");
						typeIds.add(0);
						for (GoodsCatesData data : response.getData()) {
							typesAdapter.add(data.getName());
							typeIds.add(data.getId());
						}
					}
				});
		request.setForceUpdate(true);
		VolleyManager.getInstance().addToRequestQueue(request, "RefreshListViewLayout");
	}

	public void setcityName(String city) {
		city_textView.setText(city);
	}

	/** A first load with nothing to show yet: the loading view covers the list. */
	public void First_loading() {
		showOver(VISIBLE, GONE);
	}

	/** A reload while rows are shown. */
	public void UnFirst_loading() {
		showOver(GONE, GONE);
	}

	public void First_loaded_Success() {
		showOver(GONE, GONE);
		listView.onRefreshComplete();
	}

	/** Nothing to list: the failure view covers the list. */
	public void First_loaded_Failed() {
		showOver(GONE, VISIBLE);
	}

	/** A load ended: the loading and failure views go and the pull's refresh ends. */
	public void UnFirst_loaded_done() {
		showOver(GONE, GONE);
		listView.onRefreshComplete();
	}

	private void showOver(int loading, int again) {
		loadingLayout.setVisibility(loading);
		again_textView.setVisibility(again);
	}
}

/*
 * Lists the entries of the city_list string array resource with the platform's one-line item
 * layout and lets the user pick one or leave. The tapped position indexes the same array that fed
 * the adapter, so the chosen name is exactly the text shown in that row. The back button finishes
 * without calling setResult, so the caller then receives RESULT_CANCELED and no city.
 */
package com.garsato.travel.city.list.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.utils.ACache;

/**
 * 选择城市：选中的城市存入ACache "city"，并以resultCode 103和extra "city"返回
 */
public class CityList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_list_layout);
		((TextView) findViewById(R.id.title_text)).setText("选择城市");
		findViewById(R.id.left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String[] cities = getResources().getStringArray(R.array.city_list);
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, cities));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ACache.get(CityList.this).put("city", cities[position]);
				setResult(103, new Intent().putExtra("city", cities[position]));
				finish();
			}
		});
	}
}

/*
 * Records the courier company and tracking number for an order being returned. The order id comes
 * from the intent extra "id", and the company names come from the string array express_company. A
 * popup list fills the company text, and the tracking number is typed in. send checks that both
 * are present, then posts the order id, tracking number, company and user id. When the server
 * returns code 0, the screen sets ONRESULTREFRESH and finishes. center_select is shared between
 * the popup's click handler and its adapter, which uses it to mark the chosen row.
 */
package com.garsato.travel.shop.main;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.MyResult;
import com.garsato.travel.utils.ToastUtil;
import com.garsato.travel.utils.Utils;
import com.garsato.travel.volley.GsonRequest;
import com.garsato.travel.volley.VolleyErrorHelper;
import com.garsato.travel.volley.VolleyManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import netroid.Listener;
import netroid.NetroidError;

/**
 * 
 *物流信息
 */
public class OrderReturnExpressageActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = OrderReturnExpressageActivity.class
			.getSimpleName();
	private EditText name_Edittext;
	private EditText code_EditText;
	private Button submit_button;
	private PopupWindow popupWindow_pulldown;
	/**
	 * Starts at 0, so the first company shows the mark before any choice. The company text changes
	 * only when a row is tapped.
	 */
	private int center_select = 0;// 记录选中的快递公司位置
	private ListView pulldown_listView;
	private PullDownAdapter pullDownAdapter;
	private LayoutInflater mInflater;
	/**
	 * Replaced in onCreate by a fixed-size list built from resources. The adapter and the click
	 * handler both index into it by position.
	 */
	private List<String> types = new ArrayList<String>();
	private LinearLayout popview_layout;
	private TextView pulldown_textview_company;
	/**
	 * The order id being returned; it defaults to 0 when the intent carries no "id".
	 */
	private int id;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_return_expressage_layout);
		mInflater = LayoutInflater.from(this);
		initdata();
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView title_textview = (TextView) findViewById(R.id.title_text);
		title_textview.setText("退货物流");
		popview_layout = (LinearLayout) findViewById(R.id.popview_layout);
		pulldown_textview_company = (TextView) findViewById(R.id.pulldown_textview_company);
		pulldown_textview_company.setOnClickListener(this);
		code_EditText = (EditText) findViewById(R.id.code_EditText);
		submit_button = (Button) findViewById(R.id.submit_button);
		// Submit has its own listener, so it never passes through the activity's onClick switch.
		submit_button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				send();
			}
		});

		// types is filled at the end of onCreate. The popup is only built on a later tap, so the
		// list is ready by then.
		types = Arrays.asList(getResources().getStringArray(
				R.array.express_company));
	}

	private void initdata() {
		id=getIntent().getIntExtra("id", 0);
	}



	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.pulldown_textview_company:
			showPopupWindow(v);
			break;
		default:
			break;
		}
	}
	/**
	 * 快递公司 下拉列表
	 * 
	 * @param v
	 */
	public void showPopupWindow(View v) {
		// The popup is built on the first tap and reused after that. Each later tap attaches a new
		// adapter, which redraws the rows from the current center_select.
		if (popupWindow_pulldown == null) {
			pullDownAdapter = new PullDownAdapter();
			// 加载popupwindow的布局文件
			View pop_view = mInflater.inflate(R.layout.popup_city_layout, null);
			pulldown_listView = (ListView) pop_view
					.findViewById(R.id.pop_listview);
			pulldown_listView.setAdapter(pullDownAdapter);

			// A full-screen popup with a background set, together with outside-touchable and
			// focusable, lets a touch outside the list or the back key close it.
			popupWindow_pulldown = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 设置popupwindow的背景
			popupWindow_pulldown.setBackgroundDrawable(new BitmapDrawable());
			// 设置popupwindow外是否可以点击
			popupWindow_pulldown.setOutsideTouchable(true);
			// 设置popupwindow是否获取焦点
			popupWindow_pulldown.setFocusable(true);
			// 显示popupwindow
			popupWindow_pulldown.showAsDropDown(popview_layout, 0, 0);
		} else {
			pullDownAdapter = new PullDownAdapter();
			pulldown_listView.setAdapter(pullDownAdapter);
			// 显示popupwindow
			popupWindow_pulldown.showAsDropDown(popview_layout, 0, 0);
		}

		popupWindow_pulldown.isShowing();

		// These listeners are set again on every show. A tap on position 2 sets center_select to 2
		// and writes types.get(2) into the company text. It then refreshes the marks and closes
		// the popup.
		popupWindow_pulldown
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {

					}
				});
		pulldown_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				center_select = position;

				pulldown_textview_company.setText(types.get(position));
				pullDownAdapter.notifyDataSetChanged();

				popupWindow_pulldown.dismiss();
			}
		});
	}
	private void send() {
		// The company is read from the text view, not from center_select, so validation checks
		// whatever text is currently displayed.
		String company=pulldown_textview_company.getText().toString().trim();
		String logisticsno=code_EditText.getText().toString().trim();
		// Both values are trimmed. If either is empty, a toast is shown and no request is made.
		if(company.equals("")||logisticsno.equals("")){
			ToastUtil.showToast(this, "请输入完整信息");
		}else{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("id",id+"");
			// The tracking number goes out as expressageID, and the company name as
			// logisticsCompany.
			params.put("expressageID",logisticsno);
			params.put("logisticsCompany",company);
			params.put("userId", String.valueOf(Utils.getUser().getId()));
			GsonRequest<MyResult> gsonRequest = new GsonRequest<MyResult>("http://203.0.113.10:8080/lvyou/mobile/inExprIDByRefund.htm",
					MyResult.class, new Listener<MyResult>() {

				@Override
				public void onSuccess(MyResult response, boolean iscache) {
					DismissLoadDialog();
					if (response != null) {
						
						// Both branches show the server's message, but only code 0 sets the
						// refresh result and finishes. A null response only closes the dialog.
						if (response.getCode() == 0) {
							ToastUtil.showToast(OrderReturnExpressageActivity.this, response.getMsg());	
							setResult(ShopOrderActivity.ONRESULTREFRESH);
							finish();
						} else {
							ToastUtil.showToast(OrderReturnExpressageActivity.this, response.getMsg());
						}
					}

				}

				@Override
				public void onError(NetroidError error, boolean iscache) {
					DismissLoadDialog();
					ToastUtil.showToast(OrderReturnExpressageActivity.this,
							VolleyErrorHelper.getMessage(error, OrderReturnExpressageActivity.this));
					super.onError(error, iscache);
				}
				
				@Override
				public void onCancel() {
					super.onCancel();
				}
					

				@Override
				public void onNetworking(boolean ishavecache) {
					ShowLoadDialog("正在提交，请稍后...");
					super.onNetworking(ishavecache);
				}

			}, params);

			// The request is marked force-update and queued under TAG.
			gsonRequest.setForceUpdate(true);
			VolleyManager.getInstance().addToRequestQueue(gsonRequest, TAG);
		}
	}
	/**
	 * 下拉列表的适配器
	 */
	class PullDownAdapter extends BaseAdapter {

		/**
		 * The list shows one row per entry in types.
		 */
		@Override
		public int getCount() {
			return types.size();
		}

		@Override
		public Object getItem(int position) {
			// The item click handler uses only the position, so getItem and getItemId are not
			// consulted here.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The first time, a row is inflated and its holder is stored in the view's tag.
			// Recycled rows get their holder back from that tag, avoiding repeated findViewById
			// calls.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.popup_city_layout_item_city, null);
				holder.name_TextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.mark_imageview = (TextView) convertView
						.findViewById(R.id.mark_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the row at center_select shows the mark. Every other row hides it explicitly,
			// because a recycled view may still carry a visible mark from an earlier position.
			if (position == center_select) {
				holder.mark_imageview.setVisibility(View.VISIBLE);
			} else {
				holder.mark_imageview.setVisibility(View.GONE);
			}
			holder.name_TextView.setText(types.get(position));
			return convertView;
		}

		/**
		 * Caches the name text and the mark view for one row.
		 */
		public class ViewHolder {
			public TextView name_TextView;
			public TextView mark_imageview;
		}
	}
	

}

/*
 * Shows the stored cart grouped by shop, with a check box for each shop and each goods, quantity
 * buttons and a running total of the checked goods. CartUtils holds the cart: show reloads list
 * from it and rebuilds every row. Each edit changes the shared objects; changed then recomputes
 * the shop check state, saves through CartUtils and calls show again. checked builds the selection
 * used by both the delete button and the checkout to BuySureActivity.
 */
package com.garsato.travel.shop.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garsato.travel.R;
import com.garsato.travel.base.fragment.BaseFragmentActivity;
import com.garsato.travel.dao.GoodData;
import com.garsato.travel.dao.GoodDetailData;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.garsato.travel.utils.CartUtils;
import com.garsato.travel.utils.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;

/**
 * 购物车：按商家列出商品，勾选、数量、删除、结算
 */
public class ShopCartActivity extends BaseFragmentActivity implements View.OnClickListener {
	public static final String TAG = "ShopCartActivity";
	private LinearLayout cart_layout;
	private TextView total_price_textview, empty_textview;
	/**
	 * Loaded fresh by each show. The row listeners close over objects in this list, so their edits
	 * reach what changed saves.
	 */
	private ArrayList<ShopBean> list;

	@Override
	public String getMyTag() {
		return TAG;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_cart_layout);
		ImageButton back_Button = (ImageButton) findViewById(R.id.left_btn);
		back_Button.setOnClickListener(this);
		TextView right_View = (TextView) findViewById(R.id.right_btn);
		right_View.setText("删除");
		right_View.setOnClickListener(this);
		((TextView) findViewById(R.id.title_text)).setText("购物车");
		cart_layout = (LinearLayout) findViewById(R.id.cart_layout);
		total_price_textview = (TextView) findViewById(R.id.total_price_textview);
		empty_textview = (TextView) findViewById(R.id.empty_textview);
		findViewById(R.id.submit_button).setOnClickListener(this);
		show();
	}

	private void show() {
		list = CartUtils.get(this);
		cart_layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		BigDecimal total = BigDecimal.ZERO;
		for (final ShopBean shop : list) {
			CheckBox shop_check = new CheckBox(this);
			shop_check.setText(shop.getShopName());
			// setChecked runs before the listener is attached, so rebuilding rows never fires
			// changed and recurses into show.
			shop_check.setChecked(shop.isIscheck());
			shop_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Toggling a shop checks or unchecks all its goods; changed then sets the shop
					// flag from them.
					for (GoodDetailData goods : shop.getGoods()) {
						goods.getGoods().setIscheck(isChecked);
					}
					changed();
				}
			});
			cart_layout.addView(shop_check);
			for (GoodDetailData goods : shop.getGoods()) {
				final GoodData good = goods.getGoods();
				View view = inflater.inflate(R.layout.shop_cart_goods_item_layout, cart_layout, false);
				cart_layout.addView(view);
				CheckBox goods_check = (CheckBox) view.findViewById(R.id.goods_checkbox);
				goods_check.setText(good.getGoodsName());
				// Same order as for the shop box: state first, listener after.
				goods_check.setChecked(good.isIscheck());
				goods_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						good.setIscheck(isChecked);
						changed();
					}
				});
				((TextView) view.findViewById(R.id.now_price)).setText("￥" + good.getPrice().getValue());
				((TextView) view.findViewById(R.id.number_textview)).setText(good.getNumber() + "");
				view.findViewById(R.id.btn_subtract).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// This button never takes the quantity below 1; goods are removed with
						// delete instead.
						if (good.getNumber() > 1) {
							good.setNumber(good.getNumber() - 1);
							changed();
						}
					}
				});
				view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						good.setNumber(good.getNumber() + 1);
						changed();
					}
				});
				if (good.isIscheck()) {
					// Price goes through Double.toString into BigDecimal, so decimal prices add up
					// exactly. For example, 19.9 x 3 gives 59.7, and a second checked line of 5.5
					// x 2 brings the total to 70.7. Unchecked lines are skipped.
					total = total.add(new BigDecimal(Double.toString(good.getPrice().getValue())).multiply(new BigDecimal(good.getNumber())));
				}
			}
		}
		total_price_textview.setText("￥" + total);
		empty_textview.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}

	/**
	 * 保存勾选和数量，商家全选跟随商品
	 */
	private void changed() {
		for (ShopBean shop : list) {
			boolean all = true;
			for (GoodDetailData goods : shop.getGoods()) {
				// A shop counts as checked only when every goods in it is; a shop with no goods
				// stays true.
				all &= goods.getGoods().isIscheck();
			}
			shop.setIscheck(all);
		}
		// Saved before the redraw, because show reads the cart back from CartUtils and replaces
		// this list.
		CartUtils.save(this, list);
		show();
	}

	/**
	 * 勾选的商品，按商家
	 */
	private ArrayList<ShopBean> checked() {
		ArrayList<ShopBean> checked = new ArrayList<ShopBean>();
		// Each shop's id and name go into a new ShopBean that holds only its checked goods; shops
		// with none are dropped, and the entries in list are not altered.
		for (ShopBean shop : list) {
			ShopBean bean = new ShopBean();
			bean.setShopId(shop.getShopId());
			bean.setShopName(shop.getShopName());
			for (GoodDetailData goods : shop.getGoods()) {
				if (goods.getGoods().isIscheck()) {
					bean.getGoods().add(goods);
				}
			}
			if (bean.getGoods().size() > 0) {
				checked.add(bean);
			}
		}
		return checked;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// The checked subset goes to CartUtils.Delete, and show then rereads the stored cart.
			CartUtils.Delete(this, checked());
			show();
			break;
		case R.id.submit_button:
			if (checked().isEmpty()) {
				ToastUtil.showToast(this, "请选择商品");
				break;
			}
			ShopBeanList beanList = new ShopBeanList();
			beanList.setList(checked());
			Intent intent = new Intent(this, BuySureActivity.class);
			intent.putExtra("data", beanList);
			intent.putExtra("isfromShopCart", true);
			startActivityForResult(intent, 10);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A purchase that ends with BACKHOME or ORDERLIST closes the cart and passes the code up.
		// Any other return rereads the cart from CartUtils.
		if (resultCode == BuySuccessFragment.BACKHOME || resultCode == BuySuccessFragment.ORDERLIST) {
			setResult(resultCode);
			finish();
		} else {
			show();
		}
	}
}

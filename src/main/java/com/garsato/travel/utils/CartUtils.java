/*
 * Keeps the shopping cart as a list of ShopBean, each a shop with its goods, serialized by Gson
 * inside a ShopBeanList into ACache under "cart". Each change reads the whole list with get, edits
 * it in memory and writes it all back with save. getordersJson reads only the beans it is given,
 * not the cache.
 */
package com.garsato.travel.utils;

import android.content.Context;
import android.text.TextUtils;

import com.garsato.travel.dao.GoodDetailData;
import com.garsato.travel.dao.ShopBean;
import com.garsato.travel.dao.ShopBeanList;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 购物车：按商家存放的商品，保存在ACache的"cart"（注销时清空）
 */
public class CartUtils {
	private static final String KEY = "cart";

	public static ArrayList<ShopBean> get(Context context) {
		String json = ACache.get(context).getAsString(KEY);
		// An absent or empty cache gives a new empty list rather than null.
		return TextUtils.isEmpty(json) ? new ArrayList<ShopBean>() : new Gson().fromJson(json, ShopBeanList.class).getList();
	}

	public static void save(Context context, ArrayList<ShopBean> list) {
		ShopBeanList beanList = new ShopBeanList();
		beanList.setList(list);
		ACache.get(context).put(KEY, new Gson().toJson(beanList));
	}

	/**
	 * 加入购物车，已有的商品加数量
	 */
	public static void add(Context context, ShopBean bean) {
		ArrayList<ShopBean> list = get(context);
		ShopBean shop = null;
		// Shops match by shopId; the loop does not break, so with duplicates the last match is
		// used.
		for (ShopBean s : list) {
			if (s.getShopId() == bean.getShopId()) {
				shop = s;
			}
		}
		if (shop == null) {
			list.add(bean);
		} else {
			// Goods match by goods id: a match adds the new number to the stored one, so 2 stored
			// plus 3 added gives 5, and an unmatched item is appended as given.
			for (GoodDetailData goods : bean.getGoods()) {
				GoodDetailData old = null;
				for (GoodDetailData g : shop.getGoods()) {
					if (g.getGoods().getId() == goods.getGoods().getId()) {
						old = g;
					}
				}
				if (old == null) {
					shop.getGoods().add(goods);
				} else {
					old.getGoods().setNumber(old.getGoods().getNumber() + goods.getGoods().getNumber());
				}
			}
		}
		save(context, list);
		ToastUtil.showToast(context, "已加入购物车");
	}

	/**
	 * 从购物车删除这些商家的这些商品
	 */
	public static void Delete(Context context, ArrayList<ShopBean> beans) {
		ArrayList<ShopBean> list = get(context);
		for (ShopBean bean : beans) {
			// An iterator is used so a shop can be removed while the list is walked; each goods id
			// in the request removes every stored entry with that id, whatever its count.
			for (Iterator<ShopBean> shops = list.iterator(); shops.hasNext();) {
				ShopBean shop = shops.next();
				if (shop.getShopId() != bean.getShopId()) {
					continue;
				}
				for (GoodDetailData goods : bean.getGoods()) {
					for (Iterator<GoodDetailData> it = shop.getGoods().iterator(); it.hasNext();) {
						if (it.next().getGoods().getId() == goods.getGoods().getId()) {
							it.remove();
						}
					}
				}
				// A shop left with no goods is dropped from the cart.
				if (shop.getGoods().isEmpty()) {
					shops.remove();
				}
			}
		}
		save(context, list);
	}

	/**
	 * 选中的商品按商家：[{"merchantId":商家ID,"goods":[{"goodsId":商品ID,"goodsCount":数量}]}]
	 */
	public static String getordersJson(ArrayList<ShopBean> beans) {
		JsonArray orders = new JsonArray();
		for (ShopBean bean : beans) {
			JsonArray goods = new JsonArray();
			for (GoodDetailData g : bean.getGoods()) {
				// Only checked goods are sent, and a shop with none checked is left out, so a
				// selection with nothing checked yields "[]".
				if (g.getGoods().isIscheck()) {
					JsonObject item = new JsonObject();
					item.addProperty("goodsId", g.getGoods().getId());
					item.addProperty("goodsCount", g.getGoods().getNumber());
					goods.add(item);
				}
			}
			if (goods.size() > 0) {
				JsonObject order = new JsonObject();
				order.addProperty("merchantId", bean.getShopId());
				order.add("goods", goods);
				orders.add(order);
			}
		}
		return orders.toString();
	}
}

package com.garsato.travel.dao;

/**
 * 商品列表的一项。No caller reads its fields yet.
 */
public class GoodsList {
}

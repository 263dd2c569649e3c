package com.garsato.travel.dao;

/**
 * 商品列表的一项。
 */
public class GoodsList {
}

package com.garsato.travel.dao;

/**
 * 账单明细的一行。
 */
public class BillListData {
}

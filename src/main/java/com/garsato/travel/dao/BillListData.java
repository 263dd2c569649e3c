package com.garsato.travel.dao;

/**
 * 账单明细的一行。No caller reads its fields yet.
 */
public class BillListData {
}

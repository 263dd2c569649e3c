package com.garsato.travel.dao;

/**
 * 月账单。No caller reads its fields yet.
 */
public class BillMonthData {
}

package com.garsato.travel.dao;

/**
 * 月账单。
 */
public class BillMonthData {
}

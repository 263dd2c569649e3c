package com.garsato.travel.dao;

/**
 * 运费。
 */
public class Freight {
}

package com.garsato.travel.dao;

/**
 * 运费。No caller reads its fields yet.
 */
public class Freight {
}

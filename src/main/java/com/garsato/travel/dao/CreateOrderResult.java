/*
 * Order-creation response whose data starts as a new CreateOrderData, not null.
 */
package com.garsato.travel.dao;

public class CreateOrderResult extends MyResult {
	private CreateOrderData data = new CreateOrderData();

	public CreateOrderData getData() {
		return data;
	}
}

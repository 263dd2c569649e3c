/*
 * User response whose data starts as a new UserData, not null.
 */
package com.garsato.travel.dao;

public class UserResult extends MyResult {
	private UserData data = new UserData();

	public UserData getData() {
		return data;
	}
}

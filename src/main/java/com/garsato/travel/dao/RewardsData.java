/*
 * Empty serializable type with no fields or behaviour of its own.
 */
package com.garsato.travel.dao;

import java.io.Serializable;

public class RewardsData implements Serializable{
	
}

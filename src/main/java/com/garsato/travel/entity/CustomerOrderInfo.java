/*
 * Serializable record pairing one receiver address with a list of merchandise entries, reachable
 * through public fields or plain getters and setters.
 */
package com.garsato.travel.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomerOrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public String receiverAddress;
	/**
	 * Starts empty, not null, so entries can be added at once; the setter may replace it,
	 * including with null.
	 */
	public List<MerchandiseNewsInfo> merchandiseNewsInfos = new ArrayList<MerchandiseNewsInfo>();
	public String getReceiverAddress() {
		return receiverAddress;
	}

	public void setReceiverAddress(String receiverAddress) {
		this.receiverAddress = receiverAddress;
	}

	public List<MerchandiseNewsInfo> getMerchandiseNewsInfos() {
		return merchandiseNewsInfos;
	}

	public void setMerchandiseNewsInfos(
			List<MerchandiseNewsInfo> merchandiseNewsInfos) {
		this.merchandiseNewsInfos = merchandiseNewsInfos;
	}
}

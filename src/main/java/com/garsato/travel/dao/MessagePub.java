/*
 * Serializable container that splits messages into two lists of MessageData, pub and pri, each
 * starting empty.
 */
package com.garsato.travel.dao;

import java.io.Serializable;
import java.util.ArrayList;

public class MessagePub implements Serializable {

	/**
	 * 消息中封装的公共消息和私有消息
	 */
	private static final long serialVersionUID = 1L;
		/**
		 * The setters store the given list reference, so passing null makes the matching getter
		 * return null.
		 */
		private ArrayList<MessageData> pub = new ArrayList<MessageData>();
		private ArrayList<MessageData> pri = new ArrayList<MessageData>();
		
		public ArrayList<MessageData> getPub() {
			return pub;
		}
		public void setPub(ArrayList<MessageData> pub) {
			this.pub = pub;
		}
		public ArrayList<MessageData> getPri() {
			return pri;
		}
		public void setPri(ArrayList<MessageData> pri) {
			this.pri = pri;
		}

}

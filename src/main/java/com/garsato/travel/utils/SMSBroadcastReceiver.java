/*
 * Scans each SMS in the broadcast's "pdus" extra for the first run of four or more digits and
 * hands that run to the listener as the code.
 */
package com.garsato.travel.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信，取出其中的验证码数字
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	private MessageListener mMessageListener;

	public interface MessageListener {
		void onReceived(String message);
	}

	public void setOnReceivedMessageListener(MessageListener messageListener) {
		this.mMessageListener = messageListener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		for (Object pdu : (Object[]) intent.getExtras().get("pdus")) {
			SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
			Matcher matcher = Pattern.compile("\\d{4,}").matcher(sms.getMessageBody());
			if (matcher.find()) {
				// The listener must be set before a message arrives; a message with no such run is
				// skipped.
				mMessageListener.onReceived(matcher.group());
			}
		}
	}
}

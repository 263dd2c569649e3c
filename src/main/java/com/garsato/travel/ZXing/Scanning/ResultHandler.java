/*
 * Wraps a ZXing ParsedResult to expose its type and its display text without carriage returns.
 */
package com.garsato.travel.ZXing.Scanning;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

/**
 * 扫码的结果Handler
 */
public class ResultHandler {
	
	private ParsedResult result;
	
	public ResultHandler(ParsedResult result){
		this.result=result;
	}
	
	/**
	 * Only \r is stripped, so a display result of "a\r\nb" comes back as "a\nb".
	 */
	public CharSequence getDisplayContents() {
	    String contents = result.getDisplayResult();
	    return contents.replace("\r", "");
	  }
	  
	  public final ParsedResultType getType() {
	    return result.getType();
	  }
}

/*
 * Sends a request whose body is the multipart entity each instance holds, and turns the response
 * text into an object of the given class with Gson. Callers add parts through getMultiPartEntity
 * before the request goes out. getBodyContentType and getBody both read that same entity, so the
 * declared type matches the bytes sent. Any failure while parsing comes back as a ParseError
 * response.
 */
package com.garsato.travel.volley;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import netroid.AuthFailureError;
import netroid.Listener;
import netroid.NetworkResponse;
import netroid.ParseError;
import netroid.Request;
import netroid.Response;

public class MultipartRequest<T> extends Request<T> {
	private Map<String, String> mparams; 
    private Gson mGson = new GsonBuilder().create();
    private Class<T> mClass;
	/**
	 * One entity per request; whatever parts callers add to it are what getBody later serialises.
	 */
	MultipartEntity mMultiPartEntity = new MultipartEntity();
    
    public MultipartRequest(int method,String url, Class<T> clazz,
            Listener<T> listener) {
		 super( method,url, listener);
		 mClass =  clazz;
	}
    
    public MultipartRequest(String url, Class<T> clazz,
    Listener<T> listener) {
    	this(Method.POST,url, clazz, listener);
    }
    
    public MultipartRequest(String url, Class<T> clazz,
		    Listener<T> listener,	Map Params) {
		 this(Method.POST,url, clazz, listener);
		 // The raw Map is stored unchecked and handed back as-is by getParams.
		 mparams = Params;
	}
	
    public MultipartEntity getMultiPartEntity(){
    	return mMultiPartEntity;
    }
    
    @Override
    public String getBodyContentType() {
      return mMultiPartEntity.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      try {
        // If writing fails the error is only logged, and whatever bytes reached the stream are
        // still returned as the body.
        mMultiPartEntity.writeTo(bos);
      } catch (IOException e) {
        Log.e("", "IOException writing to ByteArrayOutputStream");
      }
      return bos.toByteArray();
    }
	
	 @Override  
	 public Map<String, String> getParams() throws AuthFailureError {  
		 return mparams;
	 }   

	 @Override
	 protected Response<T> parseNetworkResponse(NetworkResponse response) {
	   	Response<T> result = null; 
	   	try {
	   		// Decodes with the charset carried on the response, then Gson maps the text onto
	   		// mClass; any exception becomes a ParseError.
	   		String jsonString = new String(response.data,response.charset);
	   		System.out.println(jsonString);
	   		result = Response.success(mGson.fromJson(jsonString, mClass), response);
	   	}catch(Exception e){
	   		result = Response.error(new ParseError(e));
	   	}
	   	return result;
	 }

}

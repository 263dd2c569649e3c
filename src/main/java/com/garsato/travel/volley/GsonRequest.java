package com.garsato.travel.volley;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Map;

import netroid.AuthFailureError;
import netroid.GsonError;
import netroid.Listener;
import netroid.NetworkResponse;
import netroid.ParseError;
import netroid.Request;
import netroid.Response;

/**
 * Request whose response body is decoded as JSON into mClass with Gson.
 */
public class GsonRequest<T> extends Request<T> {
	private Map<String, String> mparams; 
    private Gson mGson = new GsonBuilder().create();
    private Class<T> mClass;

    public GsonRequest(int method,String url, Class<T> clazz,
                       Listener<T> listener) {
        super( method,url, listener);
        mClass =  clazz;
    }

    /**
     * Make a POST request and return a parsed object from JSON.
     *
     * @param url URL of the request to make
     * @param clazz Relevant class object, for Gson's reflection
     */
    public GsonRequest(String url, Class<T> clazz,
                       Listener<T> listener) {
        // Both convenience constructors pass Method.POST to the base Request.
        this(Method.POST,url, clazz, listener);
    }
    
    public GsonRequest(String url, Class<T> clazz,
           Listener<T> listener,	Map Params) {
    	 this(Method.POST,url, clazz, listener);
    	 // Only this constructor sets mparams. With the other constructors, getParams returns
    	 // null.
    	 mparams = Params;
    }
    
    
    
    @Override  
    public Map<String, String> getParams() throws AuthFailureError {  
		return mparams;
    }   

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	Response<T> result = null; 
    	try {
    		String jsonString = new String(response.data,response.charset);
    		System.out.println(jsonString);
    		result = Response.success(mGson.fromJson(jsonString, mClass), response);
    	}catch(JsonSyntaxException e){
    		// Malformed JSON is reported as GsonError, which VolleyErrorHelper gives its own
    		// message. Any other failure becomes ParseError, for example an unknown charset name
    		// in the String constructor.
    		result = Response.error(new GsonError());
    	}catch(Exception e){
    		result = Response.error(new ParseError(e));
    	}
    	return result;
    }
}

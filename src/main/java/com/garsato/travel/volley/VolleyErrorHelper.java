package com.garsato.travel.volley;

import android.content.Context;

import com.garsato.travel.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import netroid.AuthFailureError;
import netroid.GsonError;
import netroid.NetworkError;
import netroid.NetworkResponse;
import netroid.NoConnectionError;
import netroid.ServerError;
import netroid.TimeoutError;

/**
 * Maps a request error object to a user-facing string resource.
 */
public class VolleyErrorHelper {
    /**
     * Returns appropriate message which is to be displayed to the user
     * against the specified error object.
     */
    public static String getMessage(Object error, Context context) {
    	
    	
        // The first matching branch wins, so the order of these instanceof checks decides the
        // message. A null error matches none of them and gets generic_error.
        if (error instanceof GsonError) {
        	return context.getResources().getString(R.string.generic_gson_error);
        } else if (error instanceof TimeoutError) {
            return context.getResources().getString(R.string.generic_server_down);
        } else if (isServerProblem(error)) {
            return handleServerError(error, context);
        }
        else if (isNetworkProblem(error)) {
            return context.getResources().getString(R.string.no_internet);
        }
        return context.getResources().getString(R.string.generic_error);
    }
    
    /**
     * Determines whether the error is related to network
     */
    private static boolean isNetworkProblem(Object error) {
        return (error instanceof NetworkError) || (error instanceof NoConnectionError);
    }

    /**
     * Determines whether the error is related to server
     *
     */
    private static boolean isServerProblem(Object error) {
        return (error instanceof ServerError) || (error instanceof AuthFailureError);
    }

    /**
     * Handles the server error, tries to determine whether to show a stock message or to
     * show a message retrieved from the server.
     */
    private static String handleServerError(Object err, Context context) {
    	// The cast relies on every ServerError and AuthFailureError being a NetworkError.
    	// Otherwise it throws ClassCastException.
    	NetworkError error = (NetworkError)err;
        NetworkResponse response = error.networkResponse;

        String res = "";
        
        if (response != null) {
            // For 404, 422 and 401 the body is read as a flat JSON object of strings. Example:
            // {"error":"Some error occured"} yields "Some error occured". The body is decoded with
            // the platform default charset, not response.charset.
            switch (response.statusCode) {
            case 404:
            case 422:
            case 401:
                try {
                    // server might return error like this { "error": "Some error occured" }
                    // Use "Gson" to parse the result
                    Map<String, String> result = new Gson().fromJson(new String(response.data),
                            new TypeToken<Map<String, String>>() {
                    		}.getType());

                    if (result != null && result.containsKey("error")) {
                        res = result.get("error");
                        // This break skips the fallback to the exception message below.
                        break;
                    }
                } catch (Exception e) {
                   // invalid data received from the server
                    e.printStackTrace();
                }
                // Reached when the body is not such an object or has no "error" key.
                res= error.getMessage();
                break;

            default:
            	// Any other status, for example 500, shows the server-down text.
            	res = context.getResources().getString(R.string.generic_server_down);
                break;
            }
        } else{
        	// Without a response there is no status to inspect.
        	res = context.getResources().getString(R.string.generic_error);
        }
        return res;
    }

}

/*
 * Keeps a static handle to the running Application, set in onCreate, and initialises the shared
 * ImageLoaderManager once when the process starts.
 */
package com.garsato.travel;

import android.app.Application;

import com.garsato.travel.volley.ImageLoaderManager;

public class MyApplication extends Application{

	public static MyApplication sInstance;	// App实例对象
    @Override
    public void onCreate(){
        super.onCreate();
        sInstance = this;
        ImageLoaderManager.getInstance().init();
    }
    
       public static synchronized MyApplication getApplication(){
        return sInstance;
    }

}

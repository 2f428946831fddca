/*
 * Bridges a device-security SDK to the game's JavaScript layer, and sends every outcome to
 * window.aliSecurity.aliDeviceListener through calljs. The static fields are shared state: init
 * must store context before start does anything, initFlag records whether the last init callback
 * reported code 10000, and session holds the token kept in default shared preferences. start
 * either initialises first and then fetches a session, or fetches one straight away, and
 * getSession reuses a stored token before it asks the SDK.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;

import net.security.device.api.SecurityDevice;
import net.security.device.api.SecurityInitListener;
import net.security.device.api.SecuritySession;

public class AliSecurity  {
	 private static final String appKey = "YOUR_ALI_APP_KEY";
	    private static final String InitKey="CAR_INITFLAG";
	    /**
	     * A session is saved under this key only after a successful fetch, so later getSession
	     * calls reuse it instead of querying the SDK.
	     */
	    private static final String SessionKey ="CAR_SESSION";
	    static Context context;
	    static boolean initFlag;
	    static String session;
    /**
     * Builds a JavaScript call and evaluates it on the game thread, wrapping each argument in
     * double quotes; for example ("aliDeviceListener", "10000", "abc") becomes
     * window.aliSecurity.aliDeviceListener("10000","abc").
     */
    static void calljs(final String funcName, final String... strings) {
        final int l = strings.length;
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                String s = "";
                if (l == 0) {
                    s = "window.aliSecurity." + funcName + "()";
                } else {

                    for (int i = 0; i < l; i++) {
                        s += "\"" + strings[i] + "\",";
                    }
                    // Drops the trailing comma the loop leaves; this branch runs only when l > 0,
                    // so s is never empty here.
                    s = s.substring(0, s.length() - 1);
                    s = "window.aliSecurity." + funcName + "(" + s + ")";
                }
                CocosJavascriptJavaBridge.evalString(s);
            }
        });


    }

    /**
     * initFlag is false both before any init callback arrives and after a failed one, so false
     * does not tell these cases apart.
     */
    public static  boolean checkInit() {
    	if(initFlag) {
    		Log.d("aliSecurity","initSdk:true ");
    		return true;
    	}
    	Log.d("aliSecurity","initSdk:false ");
		return false;
		
	}

	public static void getSession() {
		    // a cached session is reused, otherwise it is fetched from the SDK
		    session = PreferenceManager.getDefaultSharedPreferences(context).getString(SessionKey, null);
		    if(session==null) {
                // The SDK query runs on a new thread, and calljs moves the reply back onto the
                // game thread.
                new Thread() {

                    @Override
                    public void run() {
                        SecuritySession s = SecurityDevice.getInstance().getSession();
                        // Only a non-null result with code 10000 is cached; otherwise JS gets the
                        // code (or "" when the result is null) and an empty session.
                        if (s != null && 10000 == s.code) {
                            saveItem(SessionKey, session = s.session);
                            calljs("aliDeviceListener", String.valueOf(s.code), s.session);
                        } else {
                            calljs("aliDeviceListener", s != null ? String.valueOf(s.code) : "", "");
                        }
                    }
                }.start();
            } else {
                Log.d("aliSecurity","getSession: true");
                // A cached token is reported with code 10000, so JS sees the same arguments as for
                // a fresh success.
                calljs("aliDeviceListener",String.valueOf(10000),session);
            }
	}

	/**
	 * Stores the context and starts initialisation without fetching a session; a failure is
	 * reported to JS, while a success only sets initFlag.
	 */
	public static void init(final Context context) {
		AliSecurity.context = context;
		
		SecurityDevice.getInstance().init(AliSecurity.context, appKey, new SecurityInitListener(){
			@Override
			public void onInitFinish(int code) {
				if (10000 != code) {
					Log.e("aliSecurity", "初始化失败，继续调用getSession获取的结果是无效的.");
					initFlag = false;
					calljs("aliDeviceListener",String.valueOf(code),"");
				} else {
					Log.i("aliSecurity", "初始化成功.");
					initFlag = true;
				}
			}
		});
	}
	    static void saveItem(String key,String data) {
	    	SharedPreferences.Editor sharedata = PreferenceManager.getDefaultSharedPreferences(context).edit();
	 	   sharedata.putString(key, data);
	 	   sharedata.commit();//提交
	 	  Log.d("aliSecurity","saveItem: " + key);
	    }


	    /**
	     * Does nothing until init has stored a context; when the SDK is not yet initialised it
	     * initialises again and fetches the session only if that succeeds.
	     */
	    public static void start() {
	    	if(context==null) {
	    		return;
			}
	    	if(!checkInit()) {
	    		SecurityDevice.getInstance().init(context, appKey, new SecurityInitListener(){
	    			@Override
	    			public void onInitFinish(int code) {
	    				if (10000 != code) {
	    					Log.e("aliSecurity", "初始化失败，继续调用getSession获取的结果是无效的.");
	    					initFlag = false;
	    					calljs("aliDeviceListener",String.valueOf(code),"");
	    				} else {
	    					Log.i("aliSecurity", "初始化成功.");
	    					initFlag = true;
	    					getSession();
	    				}
	    			}
	    		});
	    	}else {
				getSession();
			}
			

	    }
	
}

// Stand-in for the Cocos engine's JavaScript bridge: there is no game script here, so the script it
// would evaluate is logged.
package com.cocos.lib;

import android.util.Log;

public class CocosJavascriptJavaBridge {
    public static void evalString(String script) {
        Log.i("CocosJavascriptJavaBridge", script);
    }
}

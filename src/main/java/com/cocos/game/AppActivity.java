package com.cocos.game;

import android.app.Activity;
import android.os.Bundle;

/**
 * The main screen the splash leaves to. It is the context for WeChat and the toasts.
 */
public class AppActivity extends Activity {

    private static AppActivity context = null;

    public static AppActivity getContext() {
        return context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // Stores the context AliSecurity needs before the game script calls it.
        AliSecurity.init(this);
    }
}

package com.cocos.game.utilities;

import android.app.Activity;
import android.widget.Toast;

import com.cocos.game.AppActivity;

public class SysTools {

    /**
     * Shows a short toast on the UI thread of AppActivity.
     */
    public static void showToast(final String msg) {
        final Activity app = AppActivity.getContext();
        app.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(app, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
}

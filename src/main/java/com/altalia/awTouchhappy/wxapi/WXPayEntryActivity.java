/*
 * Receives the payment result that WeChat returns after WXMain.sendWechatPayReq and reports its
 * error code to the game's JavaScript. onCreate passes the launch intent to the SDK, which then
 * calls onResp. Only pay-type responses reach window.wechatListener.onPayResp, and the activity
 * finishes after any response.
 */
package com.altalia.awTouchhappy.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cocos.game.wechat.WechatConstants;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static Activity hostActivity;

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, WechatConstants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Incoming requests are ignored, and unlike onResp this method does not finish the activity.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("MicroMsg.WXPayActivity", "onPayFinish, errCode = " + resp.errCode);

        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            final int payErrCode = resp.errCode;
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    // Runs on the game thread and produces, for example, onPayResp(0) on success
                    // or onPayResp(-2) when the user cancels.
                    CocosJavascriptJavaBridge.evalString("window.wechatListener.onPayResp(" + payErrCode + ")");
                }
            });
        }

        finish();
    }
}

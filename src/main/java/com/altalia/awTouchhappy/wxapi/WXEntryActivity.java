/*
 * Receives the callbacks that the WeChat app sends back through the OpenSDK after a login or share
 * request, and passes the outcome to the game's JavaScript layer. onCreate and onNewIntent each
 * hand the incoming intent to the SDK, which then calls onReq or onResp on this activity. onResp
 * turns the error code into a short message and shows it as a toast when the request failed. For
 * login or share responses it schedules a call on window.wechatListener on the game thread. Both
 * callbacks end by finishing the activity.
 */
package com.altalia.awTouchhappy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.cocos.game.wechat.WechatConstants;
import com.cocos.lib.CocosHelper;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static Activity hostActivity;

    private IWXAPI wxApi;
    private String logTag = "MicroMsg.WXEntryActivity";

    public static void setHostActivity(Activity activity) {
        hostActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK instance reads WechatConstants.APP_ID, which WXMain.init assigns.
        this.wxApi = WXAPIFactory.createWXAPI(this, WechatConstants.APP_ID, false);

        // Any exception thrown while handling the launch intent is printed and swallowed, so
        // onCreate still completes.
        try {
            Intent intent = getIntent();
            this.wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent replaces the stored intent so later getIntent calls see the newest one instead
        // of the intent this instance was created with.
        setIntent(intent);
        this.wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        switch (baseReq.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                Toast.makeText(this, baseReq.toString(), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
        // The activity finishes for every request type, including the types the switch ignores.
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        String result = "";
        // Codes other than the four listed fall through to a generic text.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = "发送被拒绝";
                break;
            case BaseResp.ErrCode.ERR_OK:
                result = "发送成功";
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = "不支持的错误";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = "发送取消";
                break;
            default:
                result = "发送返回";
                break;
        }

        // A successful response shows no toast; any other response shows the message followed by
        // ", type=" and the command number.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, result + ", type=" + baseResp.getType(), Toast.LENGTH_SHORT).show();
        }

        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // The cast holds because the type check above selects only auth responses.
            String code = ((SendAuth.Resp) baseResp).code;

            // A missing code becomes an empty string so the script always gets a quoted string;
            // for example, a cancelled login with no code yields onAuthResp(-2, "").
            if (code == null) {
                code = "";
            }

            Log.d(logTag, "onResp: auth code - " + code);

            final int authErrCode = baseResp.errCode;
            final String authCode = code;
            // evalString is posted to the Cocos game thread with runOnGameThread instead of being
            // called from this UI callback; the values are copied into final locals so the
            // anonymous Runnable can capture them.
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.wechatListener.onAuthResp(" + authErrCode + ", \"" + authCode + "\")");
                }
            });
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share responses pass only the error code; responses of types other than auth and
            // share reach no listener.
            final int shareErrCode = baseResp.errCode;
            Log.d(logTag, "onResp: auth code " + shareErrCode);
            CocosHelper.runOnGameThread(new Runnable() {
                @Override
                public void run() {
                    CocosJavascriptJavaBridge.evalString("window.wechatListener.onShareResp(" + shareErrCode + ")");
                }
            });
        }

        finish();
    }
}

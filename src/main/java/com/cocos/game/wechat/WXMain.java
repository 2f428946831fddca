/*
 * Static bridge the game calls to drive the WeChat OpenSDK for login, sharing and payment. init
 * must run first: it stores the app id and partner id in WechatConstants, creates and registers
 * wxapi, and hands the host activity to both entry activities. Every other method sends its
 * request through wxapi. Results never return here; they arrive in WXEntryActivity and
 * WXPayEntryActivity, which forward them to JavaScript. The image and webpage shares attach a
 * 150x150 PNG thumbnail when an image is available.
 */
package com.cocos.game.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.game.utilities.SysTools;
import com.cocos.game.utilities.img.ImageComposite;
import com.cocos.game.utilities.img.ImageCompositeRules;
import com.altalia.awTouchhappy.wxapi.WXEntryActivity;
import com.altalia.awTouchhappy.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class WXMain {

    private static final String TAG = "WXMain";

    /**
     * Both fields are assigned only in init; the send methods use wxapi without a null check, so
     * calling them before init throws a NullPointerException.
     */
    private static Activity app = null;
    private static IWXAPI wxapi = null;

    /**
     * Encodes the bitmap in memory as PNG, which ignores the quality value. With needRecycle the
     * bitmap is recycled after compression, so callers must not use it afterwards.
     */
    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Appends the millisecond clock to the tag, such as "img" followed by that value, and a null
     * tag yields the time alone. Two calls with the same tag in the same millisecond get the same
     * id.
     */
    private static String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public static void init(String appId, String partnerId) {
        app = AppActivity.getContext();

        WechatConstants.APP_ID = appId;
        WechatConstants.PARTNER_ID = partnerId;

        // The true flag asks the SDK to check the app signature.
        wxapi = WXAPIFactory.createWXAPI(app, WechatConstants.APP_ID, true);
        wxapi.registerApp(WechatConstants.APP_ID);

        // Registers the app again whenever WeChat broadcasts this refresh action, so the
        // registration is renewed after WeChat refreshes.
        app.registerReceiver(new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                wxapi.registerApp(WechatConstants.APP_ID);
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));

        WXEntryActivity.setHostActivity(app);
        WXPayEntryActivity.setHostActivity(app);
    }

    public static void openWXApp() {
        Log.d(TAG, "openWXApp: ");
        wxapi.openWXApp();
    }

    public static void sendImg(final int scene, final String path, final String title, final String desc) {
        Bitmap bmp = ImageComposite.generateBitmap(path);

        Log.d("sendImg", "sendImg: 0");
        // The composite rule for path is deleted before the null check, so it is removed even when
        // loading fails.
        ImageCompositeRules.delRule(path);

        Log.d("sendImg", "sendImg: 1");
        if(null == bmp) {
            SysTools.showToast("分享图片加载异常");
            return;
        }

        Log.d("sendImg", "sendImg: 2");
        WXImageObject imgObj = new WXImageObject(bmp);

        Log.d("sendImg", "sendImg: 3");
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "img";

        Log.d("sendImg", "sendImg: 4");
        // Both sides are fixed at 150, so a non-square image is stretched. The source is recycled
        // here, and bmpToByteArray recycles the thumbnail.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
        bmp.recycle();
        msg.thumbData = bmpToByteArray(thumbBmp, true);

        Log.d("sendImg", "sendImg: 5");
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene = scene;
        // The outcome is delivered later to WXEntryActivity.onResp, which forwards it as
        // onShareResp.
        wxapi.sendReq(req);

        Log.d("sendImg", "sendImg: 6");
    }

    /**
     * 分享文本
     */
    public static void sendText(final int scene, final String text, final String title, final String desc) {
        // 初始化一个WXTextObject对象，填写分享的文本内容
        WXTextObject textObj = new WXTextObject();
        textObj.text = text;

        // 用WXTextObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObj;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "text";

        // 构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        // scene is passed through from the caller unchecked and selects where WeChat shares the
        // message.
        req.scene = scene;
        // 调用api接口，发送数据到微信
        wxapi.sendReq(req);

        Log.d("sendText", "sendText: finish");
    }

    /**
     * 分享网页，iconUrl 非空时下载图标作为缩略图
     */
    public static void sendWebPage(final int scene, final String link, final String iconUrl, final String title, final String desc) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = link;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = desc;
        msg.mediaTagName = "webpage";

        // iconUrl must not be null; an empty string skips the thumbnail. The download runs
        // synchronously on the calling thread.
        if (iconUrl.length() > 0) {
            try {
                URL url = new URL(iconUrl);
                InputStream in = url.openStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();

                // When decoding returns null or an IOException occurs, a toast is shown and the
                // page is still shared without a thumbnail.
                if (bmp != null) {
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                    bmp.recycle();
                    msg.thumbData = bmpToByteArray(thumbBmp, true);
                } else {
                    SysTools.showToast("图标加载异常");
                }
            } catch (IOException e) {
                e.printStackTrace();
                SysTools.showToast("图标加载异常");
            }
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = scene;
        // The request is sent whether or not the icon loaded.
        wxapi.sendReq(req);
    }

    public static void sendWechatAuthReq() {
        SendAuth.Req req = new SendAuth.Req();
        // The snsapi_userinfo scope asks for profile access. The state value comes back with the
        // response, but WXEntryActivity forwards only errCode and code.
        req.scope = "snsapi_userinfo";
        req.state = "MAYTHEFORCEBEWITHU";
        wxapi.sendReq(req);

        Log.d("js waper", "sendWechatAuthReq: ");
    }

    public static void sendWechatPayReq(
            final String prepayId,
            final String timestamp,
            final String noncestr,
            final String sign,
            String partnerId) {
        // partnerId 为空时使用初始化的 partner Id
        if (partnerId.equals("")) partnerId = WechatConstants.PARTNER_ID;

        // partnerId must not be null, because equals is called on it. sign is passed through as
        // given, so it must match the fields set here, including the partnerId chosen above.
        PayReq req = new PayReq();
        req.appId = WechatConstants.APP_ID;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        // "Sign=WXPay" is the fixed package value that the SDK uses for app payments.
        req.packageValue = "Sign=WXPay";
        req.nonceStr = noncestr;
        req.timeStamp = timestamp;
        req.sign = sign;

        Log.d(TAG, "==================== Wechat order info start ====================");
        Log.d(TAG, WechatConstants.APP_ID);
        Log.d(TAG, partnerId);
        Log.d(TAG, prepayId);
        Log.d(TAG, timestamp);
        Log.d(TAG, noncestr);
        Log.d(TAG, sign);
        Log.d(TAG, "==================== Wechat order info end ====================");

        // The payment result arrives in WXPayEntryActivity.onResp.
        wxapi.sendReq(req);
    }
}

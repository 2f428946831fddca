/*
 * Drives the WeChat entry screens the way WeChat answers them and checks what reaches the game
 * script and the toasts. Each test turns an SDK response or request into extras with toBundle,
 * wraps them with FakeWeChat.answer into the intent WeChat would send, starts the screen and
 * asserts it finishes. The game-script side is read back from the log entries tagged
 * CocosJavascriptJavaBridge, where evalString writes each script it is given.
 */
package com.altalia.awTouchhappy.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;

import com.cocos.game.wechat.FakeWeChat;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivitiesTest {

    /** Starts the screen with WeChat's answer and checks it finishes. */
    private static void answer(Class<? extends Activity> screen, Bundle message) {
        // setup() runs create through resume, so the screen must handle the intent and call finish
        // within that one lifecycle pass.
        Activity activity = Robolectric.buildActivity(screen, FakeWeChat.answer(screen, message)).setup().get();
        assertTrue(activity.isFinishing());
    }

    private static void answer(Class<? extends Activity> screen, BaseResp resp) {
        Bundle message = new Bundle();
        // Writes the response's fields into the same extras WeChat puts in its intent.
        resp.toBundle(message);
        answer(screen, message);
    }

    private static String lastScript() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("CocosJavascriptJavaBridge");
        // The newest entry is the script from the answer just delivered; an empty log makes get
        // throw instead of returning null.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void loginAnswerReachesGameScript() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // errCode keeps its default 0, which is why the expected script carries 0 before the code.
        resp.code = "code1";
        answer(WXEntryActivity.class, resp);
        assertEquals("window.wechatListener.onAuthResp(0, \"code1\")", lastScript());
    }

    @Test
    public void cancelledShareReachesGameScriptAndToasts() {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(WXEntryActivity.class, resp);
        // The cancel code appears as -2 in the script, and the toast names the share response's
        // type, 2.
        assertEquals("window.wechatListener.onShareResp(-2)", lastScript());
        assertEquals("发送取消, type=2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestFromWeChatToasts() {
        Bundle message = new Bundle();
        // A request from WeChat rather than an answer; only that some toast appears is checked,
        // not its text.
        new GetMessageFromWX.Req().toBundle(message);
        answer(WXEntryActivity.class, message);
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void payAnswerReachesGameScript() {
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        // ERR_COMM reaches the script as -1.
        answer(WXPayEntryActivity.class, resp);
        assertEquals("window.wechatListener.onPayResp(-1)", lastScript());
    }
}

/*
 * Tests WXMain's calls into WeChat. setUp installs FakeWeChat so the SDK finds WeChat with the
 * signature it checks, starts AppActivity so toasts have a context, then calls init with an app id
 * and partner id. Each send is read back with FakeWeChat.nextRequest as the extras of the screen
 * started in WeChat's package, under the SDK's bundle keys, and failures are seen through
 * ShadowToast.
 */
package com.cocos.game.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Looper;

import com.cocos.game.AppActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXMainTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ShadowApplication application = shadowOf(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() throws Exception {
        // WeChat must be installed before init and the sends, and AppActivity started before any
        // toast, since showToast uses getContext and fails without it.
        FakeWeChat.install();
        Robolectric.buildActivity(AppActivity.class).setup();
        WXMain.init("wxappid", "partner1");
    }

    private String imageFile(String name) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 300 by 200 PNG: not square, so a 150 by 150 thumb shows the thumb is scaled to a
            // fixed size rather than kept in proportion.
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static void assertThumb150(Bundle request) {
        // thumbdata holds the encoded thumb image, decoded back here to check its size.
        byte[] thumb = request.getByteArray("_wxobject_thumbdata");
        Bitmap bmp = BitmapFactory.decodeByteArray(thumb, 0, thumb.length);
        assertEquals(150, bmp.getWidth());
        assertEquals(150, bmp.getHeight());
    }

    @Test
    public void initRegistersAppIdAgainOnRefresh() {
        List<Intent> broadcasts = application.getBroadcastIntents();
        // init's first broadcast registers the app id with WeChat.
        assertEquals("weixin://registerapp?appid=wxappid", broadcasts.get(0).getStringExtra("_mmessage_content"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        // Lets the receiver registered by init handle the refresh broadcast, which registers the
        // app id again.
        shadowOf(Looper.getMainLooper()).idle();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("weixin://registerapp?appid=wxappid", last.getStringExtra("_mmessage_content"));
    }

    @Test
    public void openWXAppStartsWeChat() {
        WXMain.openWXApp();
        Intent launch = application.getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, launch.getAction());
        // The launch intent is ACTION_MAIN aimed at WeChat's package.
        assertEquals("com.tencent.mm", launch.getPackage());
    }

    @Test
    public void sendImgSendsImageWithThumb() throws Exception {
        WXMain.sendImg(1, imageFile("share.png"), "title", "desc");
        Bundle request = FakeWeChat.nextRequest();
        assertTrue(request.getByteArray("_wximageobject_imageData").length > 0);
        assertThumb150(request);
        assertEquals("title", request.getString("_wxobject_title"));
        assertEquals("desc", request.getString("_wxobject_description"));
        // The scene argument passes through unchanged.
        assertEquals(1, request.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void sendImgOfMissingFileToastsAndSendsNothing() {
        WXMain.sendImg(1, folder.getRoot() + "/missing.png", "title", "desc");
        // A missing file gives the image-load toast and no screen is started in WeChat.
        assertEquals("分享图片加载异常", ShadowToast.getTextOfLatestToast());
        assertNull(application.getNextStartedActivity());
    }

    @Test
    public void sendTextSendsText() {
        WXMain.sendText(0, "hello", "title", "desc");
        Bundle request = FakeWeChat.nextRequest();
        assertEquals("hello", request.getString("_wxtextobject_text"));
        assertEquals("title", request.getString("_wxobject_title"));
        assertEquals("desc", request.getString("_wxobject_description"));
        assertEquals(0, request.getInt("_wxapi_sendmessagetowx_req_scene"));
    }

    @Test
    public void sendWebPageSendsLinkWithIcon() throws Exception {
        String icon = imageFile("icon.png");
        WXMain.sendWebPage(1, "https://example.com/", "file://" + icon, "title", "desc");
        Bundle request = FakeWeChat.nextRequest();
        assertEquals("https://example.com/", request.getString("_wxwebpageobject_webpageUrl"));
        assertThumb150(request);
        // The icon's stream is closed: no open file descriptor of this process still points at it.
        String iconPath = new File(icon).getCanonicalPath();
        for (File fd : new File("/proc/self/fd").listFiles()) {
            assertNotEquals(iconPath, fd.getCanonicalPath());
        }
    }

    @Test
    public void sendWebPageWithoutIconStillSends() throws Exception {
        WXMain.sendWebPage(1, "https://example.com/", "", "title", "desc");
        // An empty icon URL still sends, without a thumb and without a toast.
        assertNull(FakeWeChat.nextRequest().getByteArray("_wxobject_thumbdata"));
        assertNull(ShadowToast.getTextOfLatestToast());

        String notImage = folder.newFile("icon.txt").toURI().toString();
        // A file that is no image and a file that doesn't exist each toast but still send the page
        // without a thumb.
        for (String iconUrl : new String[] {notImage, notImage + ".missing"}) {
            // Resets toasts so each check sees only this call's toast.
            ShadowToast.reset();
            WXMain.sendWebPage(1, "https://example.com/", iconUrl, "title", "desc");
            assertEquals("图标加载异常", ShadowToast.getTextOfLatestToast());
            assertNull(FakeWeChat.nextRequest().getByteArray("_wxobject_thumbdata"));
        }
    }

    @Test
    public void sendWechatAuthReqAsksForUserInfo() {
        WXMain.sendWechatAuthReq();
        Bundle request = FakeWeChat.nextRequest();
        assertEquals("snsapi_userinfo", request.getString("_wxapi_sendauth_req_scope"));
        // The state sent with the login request is a fixed string.
        assertEquals("MAYTHEFORCEBEWITHU", request.getString("_wxapi_sendauth_req_state"));
    }

    @Test
    public void sendWechatPayReqFallsBackToInitPartnerId() {
        // An empty partner id falls back to the one given to init, partner1; the app id also comes
        // from init.
        WXMain.sendWechatPayReq("prepay1", "1700000000", "nonce1", "sign1", "");
        Bundle request = FakeWeChat.nextRequest();
        assertEquals("wxappid", request.getString("_wxapi_payreq_appid"));
        assertEquals("partner1", request.getString("_wxapi_payreq_partnerid"));
        assertEquals("prepay1", request.getString("_wxapi_payreq_prepayid"));
        assertEquals("1700000000", request.getString("_wxapi_payreq_timestamp"));
        assertEquals("nonce1", request.getString("_wxapi_payreq_noncestr"));
        assertEquals("sign1", request.getString("_wxapi_payreq_sign"));
    }
}

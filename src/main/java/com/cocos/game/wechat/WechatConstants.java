package com.cocos.game.wechat;

/**
 * The ids WXMain.init is given, read by the WeChat calls and the entry screens.
 */
public class WechatConstants {
    public static String APP_ID;
    public static String PARTNER_ID;
}

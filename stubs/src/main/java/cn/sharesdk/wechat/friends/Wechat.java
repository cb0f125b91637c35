// Stand-in for ShareSDK's Wechat platform (WeChat friends); only its NAME is used, ShareSDK.getPlatform(context, NAME) gives the Platform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}

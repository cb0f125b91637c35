// Stand-in for ShareSDK's WechatMoments platform (WeChat moments); only its NAME is used, ShareSDK.getPlatform(context, NAME) gives the Platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
    public static final String NAME = "WechatMoments";
}

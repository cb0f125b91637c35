// Stand-in for ShareSDK's SinaWeibo platform (Sina Weibo); only its NAME is used, ShareSDK.getPlatform(context, NAME) gives the Platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}

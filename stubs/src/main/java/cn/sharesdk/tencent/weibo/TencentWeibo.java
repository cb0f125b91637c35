// Stand-in for ShareSDK's TencentWeibo platform (Tencent Weibo); only its NAME is used, ShareSDK.getPlatform(context, NAME) gives the Platform.
package cn.sharesdk.tencent.weibo;

public class TencentWeibo {
    public static final String NAME = "TencentWeibo";
}

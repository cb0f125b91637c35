package com.welravia.inapppaylib.bean.response;

public class SdkVersion {

    private String dexUrl,version,className;//sdk版本,dex下载地址
    private String soUrl,resourceUrl;//那层下载地址,资源下载地址
    private String serverUrl;//请求地址
    private String sdk_id;//渠道号

    private int resourceCount;//图片长度
    private int mustNewest;//是否强制更新

    private String soMD5,dexMD5,resourceMD5;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDexUrl() {
        return dexUrl;
    }

    public void setDexUrl(String dexUrl) {
        this.dexUrl = dexUrl;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getSoUrl() {
        return soUrl;
    }

    public void setSoUrl(String soUrl) {
        this.soUrl = soUrl;
    }

    public int getMustNewest() {
        return mustNewest;
    }

    public void setMustNewest(int mustNewest) {
        this.mustNewest = mustNewest;
    }

    public int getResourceCount() {
        return resourceCount;
    }

    public void setResourceCount(int resourceCount) {
        this.resourceCount = resourceCount;
    }

    public String getSoMD5() {
        return soMD5;
    }

    public void setSoMD5(String soMD5) {
        this.soMD5 = soMD5;
    }

    public String getDexMD5() {
        return dexMD5;
    }

    public void setDexMD5(String dexMD5) {
        this.dexMD5 = dexMD5;
    }

    public String getResourceMD5() {
        return resourceMD5;
    }

    public void setResourceMD5(String resourceMD5) {
        this.resourceMD5 = resourceMD5;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public String getSdk_id() {
        return sdk_id;
    }

    public void setSdk_id(String sdk_id) {
        this.sdk_id = sdk_id;
    }
}

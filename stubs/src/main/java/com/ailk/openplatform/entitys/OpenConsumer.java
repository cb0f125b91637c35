// Stand-in for the China Unicom open platform SDK's OpenConsumer (app credentials holder); written from the callers only.
package com.ailk.openplatform.entitys;

public class OpenConsumer {
    public OpenConsumer(String appId, String appSecretKey, String callbackHost, String callbackScheme) {
    }
}

/*
 * Holds one flag per carrier saying whether its service is open.
 */
package com.privefen.tienalmusic.data;

public class ServiceApiConfig {

    public boolean isUOpen; //联通是否开通
    public boolean isMOpen; //移动是否开通
    public boolean isTOpen; //电信是否开通
}

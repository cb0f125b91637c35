/*
 * Empty data type whose only member is a no-argument constructor.
 */
package com.privefen.tienalmusic.data;

public class UnReceiveInfo {

    public UnReceiveInfo(){}
}

/*
 * Declares no methods, so implementing it only marks a class as this type.
 */
package com.privefen.tienalmusic.views;

public interface MvpView {
}

/*
 * Declares no methods, so implementing it adds only the type.
 */
package com.velvanor.skin.listener;

public interface IResourceParser {
}

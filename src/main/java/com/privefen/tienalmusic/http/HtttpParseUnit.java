/*
 * Declares an empty class with no fields or methods.
 */
package com.privefen.tienalmusic.http;

public class HtttpParseUnit {
}

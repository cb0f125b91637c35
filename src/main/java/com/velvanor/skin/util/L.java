/*
 * Wraps android.util.Log so that each call writes a separator line followed by the message at the
 * chosen level. Calls go under the "SkinLoader" tag or a tag the caller passes in.
 */
package com.velvanor.skin.util;

import android.util.Log;

public class L {
    private static final String TAG = "SkinLoader";
    private static final String LINE = "________________________________________________________";
    /**
     * A compile-time constant; every method checks it, so setting it to false silences all of
     * them.
     */
    private static final boolean DEBUG = true;

    /**
     * Throwing blocks instantiation, even through reflection.
     */
    private L() {
        throw new AssertionError();
    }

    /**
     * Each call emits two log entries, the separator and then the message, both at the same level
     * and tag.
     */
    public static void i(String msg) {
        if (DEBUG) {
            Log.i(TAG, LINE);
            Log.i(TAG, msg);
        }
    }

    public static void d(String msg) {
        if (DEBUG) {
            Log.d(TAG, LINE);
            Log.d(TAG, msg);
        }
    }

    public static void w(String msg) {
        if (DEBUG) {
            Log.w(TAG, LINE);
            Log.w(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (DEBUG) {
            Log.e(TAG, LINE);
            Log.e(TAG, msg);
        }
    }

    /**
     * The overloads that take TAG_ use the caller's tag for both the separator and the message in
     * place of "SkinLoader".
     */
    public static void i(String TAG_, String msg) {
        if (DEBUG) {
            Log.i(TAG_, LINE);
            Log.i(TAG_, msg);
        }
    }

    public static void d(String TAG_, String msg) {
        if (DEBUG) {
            Log.d(TAG_, LINE);
            Log.d(TAG_, msg);
        }
    }

    public static void w(String TAG_, String msg) {
        if (DEBUG) {
            Log.w(TAG_, LINE);
            Log.w(TAG_, msg);
        }
    }

    public static void e(String TAG_, String msg) {
        if (DEBUG) {
            Log.e(TAG_, LINE);
            Log.e(TAG_, msg);
        }
    }
}

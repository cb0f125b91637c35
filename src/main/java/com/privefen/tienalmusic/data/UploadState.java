/*
 * Converts between three upload states and the int codes 0, 1 and 2.
 */
package com.privefen.tienalmusic.data;

/**
 * 上传状态
 */
public enum UploadState {
    STATE_NEW,
    STATE_EDIT,
    STATE_UPLOAD;

    public static UploadState fromInt(int state){
        switch (state){
            case 1:
                return STATE_EDIT;
            case 2:
                return STATE_UPLOAD;
            // Any code other than 1 or 2, including negatives, maps to STATE_NEW, so
            // fromInt(toInt(s)) returns s for every state.
            default:
                return STATE_NEW;
        }
    }

    public static int toInt(UploadState state){
        switch (state){
            case STATE_EDIT:
                return 1;

            case STATE_UPLOAD:
                return 2;

            case STATE_NEW:
            default:
                return 0;
        }
    }
}

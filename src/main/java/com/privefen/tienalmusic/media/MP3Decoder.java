/*
 * Wraps a native MP3 decoder as a Java object that keeps one integer handle from open() and passes
 * it to every native call. The caller opens a file in file mode or feed mode, then calls
 * getNativeFormat() until it returns RESULT_DECODE_DONE, and only after that decodes, seeks or
 * reads positions. seek(), duration() and currentPosition() rely on the format that call stores.
 * close() resets the handle, so isOpen() reports false afterward.
 */
package com.privefen.tienalmusic.media;

import java.io.File;

public class MP3Decoder {
    public static final int RESULT_DECODE_UNSUPPORT = -3;
    public static final int RESULT_DECODE_ERROR = -2;
    public static final int RESULT_DECODE_NEEDMORE = -1;
    public static final int RESULT_DECODE_DONE = 0;

    public static final int RESULT_SEEK_BACK = 1;
    public static final int RESULT_SEEK_NORMAL = 0;
    public static final int RESULT_SEEK_NEEDMORE = -1;
    public static final int RESULT_SEEK_ERROR = -2;

    public static final int HANDLE_NULL = 0;

    public static final int OPEN_MODE_FILE = 1;
    public static final int OPEN_MODE_FEED = 0;

    static {
        System.loadLibrary("tienalmedia");
    }

    public boolean open(File mp3File, long fileSize,int openMode){
        // The size is cast to int before it reaches native code.
        handle = open(openMode, mp3File.getAbsolutePath(), (int)fileSize);
        return handle != HANDLE_NULL;
    }

    public boolean isOpen(){
        return handle != HANDLE_NULL;
    }

    public int getNativeFormat(){
        if(handle != HANDLE_NULL) {
            // The native call fills four ints; the third is the encoding, mapped here to a bit
            // depth of 16 for the signed 16-bit code and to 8 for anything else.
            int []info = new int[4];
            int result = getFormat(handle, info);
            // The format is replaced only on success, so a NEEDMORE or error result leaves any
            // earlier format in place.
            if(result == 0){
                audioFormat = new VelvanorAudioFormat(info[0],info[1],
                        info[2] == MPG123_ENCODING_SIGNED_16 ? 16 : 8, info[3]);
            }
            return result;
        }
        return RESULT_DECODE_ERROR;
    }

    public VelvanorAudioFormat getAudioFormat(){
        return audioFormat;
    }

    public int decode(byte []buff){
        return decode(handle, buff, buff.length);
    }

    public int seek(int second)throws IllegalArgumentException{
        if(audioFormat != null) {
            // Converts seconds to a sample offset: 10 seconds at 44100 Hz gives 441000.
            return seek(handle, second * audioFormat.getSampleRate());
        }

        throw new IllegalArgumentException("audioFormat == null");
    }

    public int duration(){
        if(audioFormat == null){
            return 0;
        }
        return duration(handle);
    }

    public int durationWithMp3Size(long mp3Size){
        if(audioFormat != null && mp3Size > 0){
            int bitRate = audioFormat.getMp3Bitrate();
            if(bitRate == 0){
                return -1;
            }

            // The byte count is divided by bitRate*128; with a bitrate of 128 that is 16384 bytes
            // per unit, so 163840 bytes gives 10.
            return (int)mp3Size/(bitRate * 128);
        }
        return 0;
    }

    public int currentPosition(){
        if(audioFormat == null){
            return 0;
        }
        return currentPosition(handle);
    }

    public void close() {
        close(handle);
        // The native close still receives the old handle; clearing it afterward makes isOpen()
        // false.
        handle = HANDLE_NULL;
    }

    public int feedData(){
        return feedData(handle);
    }

    private native int open(int openMode,String filename,int fileSize);
    private native int getFormat(int handle, int []info);
    private native int decode(int handle,byte[]buffer,int bufferLen);
    private native int seek(int handle, int sampleOffset);
    private native int currentPosition(int handle);
    private native int duration(int handle);
    private native  int left(int handle);
    private native int feedData(int handle);
    private native void close(int handle);

    private int handle = HANDLE_NULL;
    private static final int MPG123_ENCODING_SIGNED_16 = 0xd0;
    private VelvanorAudioFormat audioFormat;
}

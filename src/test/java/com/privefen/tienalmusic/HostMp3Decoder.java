package com.privefen.tienalmusic;

import com.privefen.tienalmusic.media.MP3Decoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: MP3Decoder's native library (libtienalmedia, mpg123 on a phone) can't be
 * loaded on the JVM, so this shadow stands for it. It reads MPEG-1/2 Layer III frame headers
 * from the file as it grows, reports the stream's format, and decodes each whole frame to
 * silence (1152 samples a frame), taking the frame's play time as a phone's audio output does.
 */
@Implements(MP3Decoder.class)
public class HostMp3Decoder {

    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    private static final int[] RATES_V1 = {44100, 48000, 32000};
    private static final AtomicInteger HANDLES = new AtomicInteger();
    private static final Map<Integer, Stream> STREAMS = new ConcurrentHashMap<Integer, Stream>();

    private static final class Stream {
        File file;
        long fileSize;
        long offset;
        long frames;
        int sampleRate;
        int channels;
        int bitrate;
        int samplesPerFrame;
    }

    /**
     * Replaces the class's static initializer, which would load the native library.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected int open(int openMode, String filename, int fileSize) {
        // Fails only when the file is missing, so a file still being downloaded can be opened.
        File file = new File(filename);
        if (!file.exists()) {
            return MP3Decoder.HANDLE_NULL;
        }
        Stream s = new Stream();
        s.file = file;
        // A fileSize of 0 or less falls back to the length at open time; nextFrame uses it to tell
        // "not downloaded yet" from "end of stream".
        s.fileSize = fileSize > 0 ? fileSize : file.length();
        // Handles start at 1 and are never reused within the JVM.
        int handle = HANDLES.incrementAndGet();
        STREAMS.put(handle, s);
        return handle;
    }

    /** The frame length in bytes of the header, or 0 when it is no Layer III header. */
    private static int frameLength(byte[] header, Stream s) {
        // Needs the 11-bit frame sync and layer bits 01, which mean Layer III.
        if ((header[0] & 0xFF) != 0xFF || (header[1] & 0xE0) != 0xE0 || ((header[1] >> 1) & 3) != 1) {
            return 0;
        }
        // Any version other than MPEG-1 is handled as MPEG-2: half the sample rates and 576
        // samples a frame.
        boolean v1 = ((header[1] >> 3) & 3) == 3;
        int bitrateIndex = (header[2] >> 4) & 0xF;
        int rateIndex = (header[2] >> 2) & 3;
        // Bitrate index 0 ("free") and 15, and sample-rate index 3, are reserved or unusable, so
        // they count as bad data.
        if (bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        // Sets the stream's format as a side effect, so getFormat's info comes from the last
        // header read.
        s.bitrate = (v1 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
        s.sampleRate = v1 ? RATES_V1[rateIndex] : RATES_V1[rateIndex] / 2;
        s.channels = ((header[3] >> 6) & 3) == 3 ? 1 : 2;
        s.samplesPerFrame = v1 ? 1152 : 576;
        int padding = (header[2] >> 1) & 1;
        // MPEG-1 at 128 kbps and 44100 Hz: 144 * 128 * 1000 / 44100 = 417 bytes, or 418 with
        // padding.
        return (v1 ? 144 : 72) * s.bitrate * 1000 / s.sampleRate + padding;
    }

    /** The length of the frame at the stream's offset: >0, -1 when not all there yet, 0 at the end or on bad data. */
    private static int nextFrame(Stream s) {
        try (RandomAccessFile f = new RandomAccessFile(s.file, "r")) {
            long have = f.length();
            // A header past the bytes there so far means -1 while the file may still grow, or 0
            // once past the expected size.
            if (s.offset + 4 > have) {
                return s.offset + 4 > s.fileSize ? 0 : -1;
            }
            byte[] header = new byte[4];
            f.seek(s.offset);
            f.readFully(header);
            int len = frameLength(header, s);
            if (len == 0) {
                return 0;
            }
            // The same rule for the whole frame, so only complete frames are decoded.
            return s.offset + len > have ? (s.offset + len > s.fileSize ? 0 : -1) : len;
        } catch (IOException e) {
            return 0;
        }
    }

    @Implementation
    protected int getFormat(int handle, int[] info) {
        Stream s = STREAMS.get(handle);
        if (s == null) {
            return MP3Decoder.RESULT_DECODE_ERROR;
        }
        int len = nextFrame(s);
        if (len < 0) {
            return MP3Decoder.RESULT_DECODE_NEEDMORE;
        }
        if (len == 0) {
            return MP3Decoder.RESULT_DECODE_UNSUPPORT;
        }
        info[0] = s.sampleRate;
        info[1] = s.channels;
        info[2] = 0xd0;
        info[3] = s.bitrate;
        return MP3Decoder.RESULT_DECODE_DONE;
    }

    @Implementation
    protected int decode(int handle, byte[] buffer, int bufferLen) {
        Stream s = STREAMS.get(handle);
        if (s == null) {
            return MP3Decoder.RESULT_DECODE_ERROR;
        }
        int len = nextFrame(s);
        // Passes on nextFrame's 0 or -1 unchanged.
        if (len <= 0) {
            return len;
        }
        // 16-bit PCM: one stereo MPEG-1 frame is 1152 * 2 * 2 = 4608 bytes, cut to the buffer's
        // length.
        int out = Math.min(bufferLen, s.samplesPerFrame * s.channels * 2);
        java.util.Arrays.fill(buffer, 0, out, (byte) 0);
        s.offset += len;
        s.frames++;
        try {
            // One frame's play time, 1000 * 1152 / 44100 = 26 ms, so playback runs at real speed.
            Thread.sleep(1000L * s.samplesPerFrame / s.sampleRate);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the decoding thread can still see the stop.
            Thread.currentThread().interrupt();
        }
        return out;
    }

    @Implementation
    protected int seek(int handle, int sampleOffset) {
        Stream s = STREAMS.get(handle);
        if (s == null || s.samplesPerFrame == 0) {
            return MP3Decoder.RESULT_SEEK_ERROR;
        }
        // The target is whole frames, estimated from the average frame size seen so far; nothing
        // can be sought before the first decoded frame.
        long frame = sampleOffset / s.samplesPerFrame;
        long frameBytes = s.frames > 0 ? s.offset / s.frames : 0;
        if (frameBytes == 0) {
            return MP3Decoder.RESULT_SEEK_NEEDMORE;
        }
        long target = frame * frameBytes;
        // The target is checked against the bytes there now, not the expected size, so a seek past
        // the downloaded part asks for more.
        if (target > s.file.length()) {
            return MP3Decoder.RESULT_SEEK_NEEDMORE;
        }
        int ret = target < s.offset ? MP3Decoder.RESULT_SEEK_BACK : MP3Decoder.RESULT_SEEK_NORMAL;
        s.offset = target;
        s.frames = frame;
        return ret;
    }

    @Implementation
    protected int currentPosition(int handle) {
        Stream s = STREAMS.get(handle);
        // In whole seconds: 100 frames * 1152 / 44100 = 2.
        return s == null || s.sampleRate == 0 ? 0 : (int) (s.frames * s.samplesPerFrame / s.sampleRate);
    }

    @Implementation
    protected int duration(int handle) {
        Stream s = STREAMS.get(handle);
        // In whole seconds at the last header's bitrate: 4,000,000 bytes * 8 / 128,000 = 250.
        return s == null || s.bitrate == 0 ? 0 : (int) (s.fileSize * 8 / (s.bitrate * 1000L));
    }

    @Implementation
    protected int left(int handle) {
        Stream s = STREAMS.get(handle);
        // Expected bytes not yet decoded, not the bytes still to download.
        return s == null ? 0 : (int) (s.fileSize - s.offset);
    }

    @Implementation
    protected int feedData(int handle) {
        // There is nothing to feed: frames are read straight from the file.
        return 0;
    }

    @Implementation
    protected void close(int handle) {
        STREAMS.remove(handle);
    }
}

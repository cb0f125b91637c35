package standin.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in server (stubs/server): the files it makes in code instead of shipping them: a short
 * WAV tone, a short MP3 (valid MPEG-1 Layer III frames of silence), a solid-colour PNG and an
 * .lrc file from a song's lyric lines.
 */
public final class Media {
    private Media() {}

    /** 16-bit mono PCM WAV, 22050 Hz, a sine tone of the given frequency that fades out. */
    public static byte[] wav(int seconds, int hz) {
        int rate = 22050;
        int n = rate * Math.max(1, seconds);
        ByteArrayOutputStream out = new ByteArrayOutputStream(44 + n * 2);
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.writeBytes("RIFF");
            d.writeInt(Integer.reverseBytes(36 + n * 2));
            d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(rate));
            d.writeInt(Integer.reverseBytes(rate * 2));
            d.writeShort(Short.reverseBytes((short) 2));
            d.writeShort(Short.reverseBytes((short) 16));
            d.writeBytes("data");
            d.writeInt(Integer.reverseBytes(n * 2));
            for (int i = 0; i < n; i++) {
                double env = 1.0 - (double) i / n;
                short s = (short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000 * env);
                d.writeShort(Short.reverseBytes(s));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /**
     * MPEG-1 Layer III, 128 kbit/s (a song's usual rate: the app's decoder waits for 64 KB before it
     * opens a stream), 44.1 kHz, mono: frames of 417 bytes whose side information and main data are
     * zero, which decoders play as silence (1152 samples, about 26 ms, a frame).
     */
    public static byte[] mp3(int seconds) {
        int frames = (int) Math.ceil(Math.max(1, seconds) * 44100.0 / 1152.0);
        int size = 144 * 128000 / 44100; // 417, no padding
        byte[] out = new byte[frames * size];
        for (int f = 0; f < frames; f++) {
            int o = f * size;
            out[o] = (byte) 0xFF;
            out[o + 1] = (byte) 0xFB;
            out[o + 2] = (byte) 0x90;
            out[o + 3] = (byte) 0xC4;
        }
        return out;
    }

    /** A w x h PNG of one colour (0xRRGGBB). */
    public static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    raw.write((rgb >> 16) & 0xFF);
                    raw.write((rgb >> 8) & 0xFF);
                    raw.write(rgb & 0xFF);
                }
            }
            Deflater def = new Deflater();
            def.setInput(raw.toByteArray());
            def.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!def.finished()) z.write(buf, 0, def.deflate(buf));
            def.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', 0x0D, 0x0A, 0x1A, 0x0A});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A colour made from a text, so each item's picture differs. */
    public static int colorOf(String s) {
        int h = s.hashCode();
        return 0x404040 | (h & 0xBFBFBF);
    }

    /** An .lrc file: title and artist tags, then the lines spread over the song's length. */
    public static String lrc(String title, String artist, List<Object> lines, int seconds) {
        StringBuilder b = new StringBuilder();
        b.append("[ti:").append(title).append("]\n[ar:").append(artist).append("]\n");
        int n = lines == null ? 0 : lines.size();
        for (int i = 0; i < n; i++) {
            int ms = (int) ((long) seconds * 1000 * i / Math.max(1, n));
            b.append(String.format("[%02d:%02d.%02d]", ms / 60000, (ms / 1000) % 60, (ms % 1000) / 10));
            b.append(String.valueOf(lines.get(i))).append('\n');
        }
        return b.toString();
    }
}

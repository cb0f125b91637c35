package com.privefen.tienalmusic.tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 剪切MP3：copies the MPEG audio frames of an MP3 file that start between two times into a new
 * file. The frames are found by their headers (after a leading ID3v2 tag, before a trailing ID3v1
 * tag), and each frame's length and duration come from its bitrate, sample rate and layer. A
 * Xing/Info frame (VBR header) is not copied, since its frame count would be wrong for the clip.
 */
public class Mp3CuttingUtils {

	// kbit/s by [version is MPEG1 ? 0 : 1][layer 1..3 - 1][bitrate index]
	private static final int[][][] BITRATES = {
			{
					{0, 32, 64, 96, 128, 160, 192, 224, 256, 288, 320, 352, 384, 416, 448},
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384},
					{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320}
			},
			{
					{0, 32, 48, 56, 64, 80, 96, 112, 128, 144, 160, 176, 192, 224, 256},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160},
					{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}
			}
	};

	// Hz by [version bits][sample rate index]; version bits 0 MPEG2.5, 2 MPEG2, 3 MPEG1
	private static final int[][] SAMPLE_RATES = {
			{11025, 12000, 8000},
			null,
			{22050, 24000, 16000},
			{44100, 48000, 32000}
	};

	/**
	 * Writes to targetPath the frames of srcPath that start at or after startTime and before
	 * endTime (milliseconds). Returns false when the source cannot be read, holds no frame in that
	 * range, or the target cannot be written.
	 */
	public static boolean clip(String srcPath, String targetPath, long startTime, long endTime) {
		if (srcPath == null || targetPath == null || endTime <= startTime) {
			return false;
		}
		byte[] data;
		try {
			data = readAll(new File(srcPath));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}

		int pos = skipId3v2(data);
		int end = data.length;
		if (end - 128 >= pos && data[end - 128] == 'T' && data[end - 127] == 'A' && data[end - 126] == 'G') {
			end -= 128;
		}

		// time in microseconds, so short frames do not add up rounding errors
		long timeUs = 0;
		long startUs = startTime * 1000L;
		long endUs = endTime * 1000L;
		boolean firstFrame = true;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while (pos + 4 <= end && timeUs < endUs) {
			int frameLength = frameLength(data, pos);
			if (frameLength <= 0 || pos + frameLength > end) {
				// not a frame header here: look for the next sync
				pos++;
				continue;
			}
			if (firstFrame) {
				firstFrame = false;
				if (isVbrHeaderFrame(data, pos, frameLength)) {
					pos += frameLength;
					continue;
				}
			}
			long frameUs = frameDurationUs(data, pos);
			if (timeUs >= startUs) {
				out.write(data, pos, frameLength);
			}
			timeUs += frameUs;
			pos += frameLength;
		}
		if (out.size() == 0) {
			return false;
		}

		OutputStream os = null;
		try {
			File target = new File(targetPath);
			File parent = target.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			os = new FileOutputStream(target);
			out.writeTo(os);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	private static byte[] readAll(File file) throws IOException {
		InputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/** Offset of the first byte after a leading ID3v2 tag (0 when there is none). */
	private static int skipId3v2(byte[] data) {
		if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
			// the size is "synchsafe": 7 bits of each of the four bytes
			int size = ((data[6] & 0x7F) << 21) | ((data[7] & 0x7F) << 14) | ((data[8] & 0x7F) << 7) | (data[9] & 0x7F);
			int total = 10 + size;
			if ((data[5] & 0x10) != 0) {
				total += 10; // footer
			}
			return Math.min(total, data.length);
		}
		return 0;
	}

	private static int header(byte[] data, int pos) {
		return ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16) | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
	}

	/** Length in bytes of the frame whose header is at pos, or -1 when pos holds no valid header. */
	private static int frameLength(byte[] data, int pos) {
		int h = header(data, pos);
		if ((h & 0xFFE00000) != 0xFFE00000) return -1;
		int version = (h >>> 19) & 0x3;
		int layerBits = (h >>> 17) & 0x3;
		int bitrateIndex = (h >>> 12) & 0xF;
		int sampleRateIndex = (h >>> 10) & 0x3;
		int padding = (h >>> 9) & 0x1;
		if (version == 1 || layerBits == 0 || bitrateIndex == 0 || bitrateIndex == 15 || sampleRateIndex == 3) {
			return -1;
		}
		int layer = 4 - layerBits; // 1, 2 or 3
		int bitrate = BITRATES[version == 3 ? 0 : 1][layer - 1][bitrateIndex] * 1000;
		int sampleRate = SAMPLE_RATES[version][sampleRateIndex];
		if (layer == 1) {
			return (12 * bitrate / sampleRate + padding) * 4;
		}
		int coefficient = (layer == 3 && version != 3) ? 72 : 144;
		return coefficient * bitrate / sampleRate + padding;
	}

	private static long frameDurationUs(byte[] data, int pos) {
		int h = header(data, pos);
		int version = (h >>> 19) & 0x3;
		int layer = 4 - ((h >>> 17) & 0x3);
		int sampleRate = SAMPLE_RATES[version][(h >>> 10) & 0x3];
		int samples;
		if (layer == 1) {
			samples = 384;
		} else if (layer == 2 || version == 3) {
			samples = 1152;
		} else {
			samples = 576;
		}
		return samples * 1000000L / sampleRate;
	}

	/** True when the frame carries a "Xing" or "Info" (VBR) header instead of sound. */
	private static boolean isVbrHeaderFrame(byte[] data, int pos, int frameLength) {
		int limit = Math.min(pos + frameLength, pos + 4 + 36 + 4);
		for (int i = pos + 4; i + 4 <= limit; i++) {
			if ((data[i] == 'X' && data[i + 1] == 'i' && data[i + 2] == 'n' && data[i + 3] == 'g')
					|| (data[i] == 'I' && data[i + 1] == 'n' && data[i + 2] == 'f' && data[i + 3] == 'o')) {
				return true;
			}
		}
		return false;
	}
}

package com.privefen.tienalmusic.media;

import android.media.AudioFormat;

/**
 * Format of decoded MP3 audio: sample rate, channel count, bits per sample and the MP3's
 * bitrate in kbit/s, with the AudioTrack constants for them.
 */
public class VelvanorAudioFormat {

	private final int mSampleRate;
	private final int mChannels;
	private final int mBitsPerSample;
	/**
	 * In kbit/s, for example 128.
	 */
	private final int mMp3Bitrate;

	public VelvanorAudioFormat(int sampleRate, int channels, int bitsPerSample, int mp3Bitrate) {
		mSampleRate = sampleRate;
		mChannels = channels;
		mBitsPerSample = bitsPerSample;
		mMp3Bitrate = mp3Bitrate;
	}

	public int getSampleRate() {
		return mSampleRate;
	}

	/**
	 * AudioFormat channel mask: mono for one channel, stereo otherwise.
	 */
	public int getChannelConfig() {
		// Every count other than 1, including 0 or 6, is reported as stereo.
		return mChannels == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
	}

	/**
	 * AudioFormat encoding: 16-bit or 8-bit PCM.
	 */
	public int getEncoding() {
		// Every bit depth other than 8, including 24, is reported as 16-bit.
		return mBitsPerSample == 8 ? AudioFormat.ENCODING_PCM_8BIT : AudioFormat.ENCODING_PCM_16BIT;
	}

	public int getMp3Bitrate() {
		return mMp3Bitrate;
	}
}

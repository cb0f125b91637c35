/*
 * Plays an MP3 through an AudioTrack by running an MP3Decoder on a dedicated HandlerThread. Public
 * methods change the play state under the object lock and post messages; the EventHandler then
 * opens the decoder, reads the format, and drives a decode loop in which each MSG_DECODE writes
 * one buffer and posts the next. In feed mode the source is still downloading: the caller reports
 * progress through setDownTotalLength(), and the loop pauses on NEEDMORE and polls until enough
 * audio has arrived. Every listener callback runs on the handler thread. MSG_STOP releases the
 * decoder and track and ends the thread.
 */
package com.privefen.tienalmusic.media;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.privefen.tienalmusic.tools.VelvanorLog;

import java.io.File;

public class MP3DecoderThread {
	public static final int ERROR_UNSUPPORT = 0;
	public static final int ERROR_DECODE = 1;
	public static final int ERROR_SEEK = 2;
	public static final int ERROR_OPEN = 3;
	public static final int ERROR_PLAY = 4;
	public static final int ERROR_DOWNLOAD = 5;//下载出错

	// state of the player
	public static final int PLAYSTATE_STOP = 0; // player is stopped, the player
												// now donot have a file
	public static final int PLAYSTATE_COMPLETED = 1;
	public static final int PLAYSTATE_PAUSED = 2;
	public static final int PLAYSTATE_PLAYING = 3;
	public static final int PLAYSTATE_PREPARING = 4;
	public static final int PLAYSTATE_PREPARED = 5;
	public static final int PLAYSTATE_ERROR = 6;
	public static final int PLAYSTATE_SEEKING = 7;

	public static final int INFO_BUFFERING = 1;
	public static final int INFO_BUFFERING_COMPLETED = 2;
	public static final int INFO_SEEK = 3;
	public static final int INFO_SEEK_COMPLETED = 4;

	private static final int MSG_OEPN_DECODE = 0;
	private static final int MSG_DECODE = 1;
	private static final int MSG_PASUE = 2;
	private static final int MSG_SEEK = 3;
	private static final int MSG_COMPLETED = 4;
	private static final int MSG_STOP = 5;
	private static final int MSG_PLAYERROR = 6;
	private static final int MSG_CHECK_BUFFERING = 7;
	private static final int MSG_GET_FROMAT = 8;
	private static final int MSG_NEED_MORE = 9;
	private static final int MSG_PLAY = 10;

	/**
	 * Target amount of audio to buffer, compared against the estimate from durationWithMp3Size().
	 */
	private static final int BUFFERING_TIME = 30;

	/**
	 * Static, so a size enlarged by setBuffer() carries over to later instances.
	 */
	private static int BUFFER_SIZE = 32*1024;
	/**
	 * 65536 bytes must be available before the decoder is opened.
	 */
	private static final int DECODE_HEADER_BUFFER_SZIE = 8*8*1024;

	private File mPlayFile = null;
	private long mFileLength = 0;
	private AudioTrack mAudioTrack = null;
	private int mPlayState = PLAYSTATE_STOP;
	private boolean mIsNeedMore = false;
	private MP3Decoder mMP3Decoder  = null;
	
	private OnPlayerThreadExListener mPlayerThreadListener = null;

	/**
	 * Bytes available to the decoder; in file mode this is the whole length from the start.
	 */
	private long mDownTotalLength = 0;
	// 基于网络播放的缓冲时间
	private int mBufferingTime = BUFFERING_TIME;

	/**
	 * True from a normal or backward seek until the first positive decode after it.
	 */
	private boolean mInSeek = false;
	/**
	 * Seek target used by getCurrentPosition() and by the stall check in needMore().
	 */
	private int mSeekTo = 0;
	
	private HandlerThread mHandlerThread = null;
	private EventHandler mEventHandler = null;

	private VelvanorAudioFormat mAudioFormat = null;

    private byte[] buffer = null;

    private int mOpenMode = MP3Decoder.OPEN_MODE_FEED;

    private int mSeekRet = 0;

    private FeedRunable mFeedRunable = null;

    private boolean mDownloadError = false;

	//两种模式
	//1.是本地播放
	//2.基于网络播放
	public MP3DecoderThread(File file) {
		this(file,0);
	}

    /**
     * A positive totalLength selects feed mode; otherwise the file's own length is used in file
     * mode. The thread is started before getLooper() so the handler can be attached to it.
     */
    public MP3DecoderThread(File file,long totalLength) {
        mMP3Decoder = new MP3Decoder();
        mHandlerThread = new HandlerThread("PlayerThreadEx", android.os.Process.THREAD_PRIORITY_FOREGROUND);
        mHandlerThread.start();
        Looper looper =mHandlerThread.getLooper();
        mEventHandler = new EventHandler(looper);
        if(totalLength > 0) {
            setHttpPlaySource(file, totalLength);
        } else {
            setFilePlaySource(file);
        }
    }

	public void setFilePlaySource(File file) {
		initPlaySource(file, file.length(),MP3Decoder.OPEN_MODE_FILE);
	}

	public void setHttpPlaySource(File file, long totalLength) {
		initPlaySource(file, totalLength,MP3Decoder.OPEN_MODE_FEED);
	}
	
	private boolean mFirstBuffering = true;
	/**
	 * A new decoder open is posted only when playback has already left STOP, so a source set in
	 * the constructor waits for start() or play().
	 */
	private void initPlaySource(File file, long totalLength,int openmode) {
		mPlayFile = file;
		mFileLength = totalLength;
		mOpenMode = openmode;
		mFirstBuffering = true;
		if(mOpenMode == MP3Decoder.OPEN_MODE_FEED) {
			mDownTotalLength = 0;
		} else {
			mDownTotalLength = totalLength;
		}
		if(mPlayState != PLAYSTATE_STOP) {
			mPlayState = PLAYSTATE_STOP;
			mEventHandler.sendEmptyMessage(MSG_OEPN_DECODE);
		}
	}

    public void setBufferingTime(int time){mBufferingTime = time;}

    public void downloadError(){mDownloadError = true;}

	public int getBufferingTime() {
		return mBufferingTime;
	}

	public boolean isNeedMore() {
		if(mOpenMode == MP3Decoder.OPEN_MODE_FEED) {
			return mIsNeedMore;
		} else {
			return false;
		}
	}

	public void setDownTotalLength(long down){
		mDownTotalLength = down;
		if(down > 0) {
            mDownloadError = false;
        }
	}

	public void setOnPlayerThreadListener(OnPlayerThreadExListener listener) {
		mPlayerThreadListener = listener;
	}

	private void openDecoder(){
		// wait until enough data has arrived to read the stream header
		if(mDownTotalLength >= DECODE_HEADER_BUFFER_SZIE){
			if (mMP3Decoder.open(mPlayFile, mFileLength,mOpenMode)) {
				checkFormat(mMP3Decoder.getNativeFormat());
			} else {
				dealError(ERROR_OPEN);
			}
		} else {
			mEventHandler.sendEmptyMessageDelayed(MSG_OEPN_DECODE,100);
		}
	}

	private void setBuffer(VelvanorAudioFormat audioFormat) throws IllegalStateException{

		if(audioFormat == null){
			throw new IllegalStateException("format == null");
		}

		int minSize = AudioTrack.getMinBufferSize(audioFormat.getSampleRate(), audioFormat.getChannelConfig(),
				audioFormat.getEncoding());
        // A small minimum keeps the default size; a minimum of 8192 gives 32768.
        if(minSize > 1024){
			BUFFER_SIZE = minSize * 4;
        }

		buffer = new byte[BUFFER_SIZE];

		Log.w("velvanor","checkFormat BUFFER_SIZE：" + BUFFER_SIZE
				);
	}

	private void checkFormat(int result){
		// On success the track starts right away, but decoding begins only when play() moves the
		// state to PLAYING.
		if (result == MP3Decoder.RESULT_DECODE_DONE) {
			mPlayState = PLAYSTATE_PREPARED;
			mAudioFormat = mMP3Decoder.getAudioFormat();

            try {

                setBuffer(mAudioFormat);

                mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                        mAudioFormat.getSampleRate(),
                        mAudioFormat.getChannelConfig(),
                        mAudioFormat.getEncoding(),
                        BUFFER_SIZE, AudioTrack.MODE_STREAM);

                mAudioTrack.play();
            } catch (IllegalStateException e){
                e.printStackTrace();
                dealError(ERROR_PLAY);
                return;
            }

			if (mOpenMode == MP3Decoder.OPEN_MODE_FEED) {
				if (mPlayerThreadListener != null) {
					mPlayerThreadListener.onInfo(this, INFO_BUFFERING_COMPLETED);
				}
			}
			
			if(mPlayerThreadListener != null) {
				mPlayerThreadListener.onPrepared(MP3DecoderThread.this);
			}
		} else if(result == MP3Decoder.RESULT_DECODE_NEEDMORE){
			Log.w("velvanor","checkFormat DECODE_NEED_MORE SEND MSG_GET_FROMAT");
			if (mPlayerThreadListener != null) {
				mPlayerThreadListener.onInfo(
						MP3DecoderThread.this,
						INFO_BUFFERING);
			}
			mEventHandler.sendEmptyMessageDelayed(MSG_GET_FROMAT, 100);
		} else if(result == MP3Decoder.RESULT_DECODE_UNSUPPORT){
			dealError(ERROR_UNSUPPORT);
		} else {
			dealError(ERROR_DECODE);
		}
	}

	private void getFormat(){
		// If the decoder closed in between, the open step is repeated instead.
		if(mMP3Decoder.isOpen()) {
			checkFormat(mMP3Decoder.getNativeFormat());
		} else {
			mEventHandler.sendEmptyMessageDelayed(MSG_OEPN_DECODE,100);
		}
	}

	private void needMore() {
		// During a seek the decoder retries quickly, after 10 ms for a backward seek and 100 ms
		// otherwise, without entering buffering.
		if (mInSeek){
            Log.w("velvanor", "DECODE_NEED_MORE In Seek：" + mSeekRet);
            if (mSeekRet == MP3Decoder.RESULT_SEEK_BACK) {
                mEventHandler.sendEmptyMessageDelayed(MSG_DECODE, 10);
            } else {
                mEventHandler.sendEmptyMessageDelayed(MSG_DECODE, 100);
            }
        }else {
            // After a seek that needed more data, a stall within 3 of the target counts as
            // finished: with a target of 60 and a position of 62, decoding is retried at once; at
            // 70 the target is dropped and normal buffering follows.
            if(!mInSeek && mSeekTo > 0){
                if(getCurrentPosition() - mSeekTo <= 3) {
                    Log.w("velvanor", "DECODE_NEED_MORE SEEK COMPLETED");
                    mEventHandler.sendEmptyMessage(MSG_DECODE);
                    return;
                }else{
                    mSeekTo = 0;
                }
            }

            Log.w("velvanor", "DECODE_NEED_MORE");
            // The download size is recorded only at the start of a stall, so repeated NEEDMORE
            // results keep measuring from that first point.
            if(!mIsNeedMore){
            	mBufferingStartFileSize = mDownTotalLength;
            }
            mIsNeedMore = true;
            // Re-arms the time-based check in isBufferingCompleted() for this stall.
            mFirstBuffering = true;
            mEventHandler.sendEmptyMessageDelayed(MSG_CHECK_BUFFERING, 300);
        }
        if (mPlayerThreadListener != null) {
            mPlayerThreadListener.onInfo(MP3DecoderThread.this, INFO_BUFFERING);
        }
	}

	private void decode(){
		if(mAudioTrack == null){
			VelvanorLog.e(null, "decode AudioTrack == null");
            return;
        }

		// Only PLAYING decodes; PREPARED, PAUSED and SEEKING return without posting the next step,
		// which ends the loop.
		if(mPlayState != PLAYSTATE_PLAYING){
			VelvanorLog.e(null,"decode PlayState != PLAYSTATE_PLAYING");
            return;
        }

        int decLen = mMP3Decoder.decode(buffer);
        // Decoder results: -1 needs more data, 0 is end of stream, -2 is an error, and a positive
        // value is the byte count decoded into buffer.
        if (decLen == -1) {
            needMore();
        } else if (decLen == 0) {
            Log.w("velvanor", "Play Over!!!!!!");
            mPlayState = PLAYSTATE_COMPLETED;
            if (mPlayerThreadListener != null) {
                mPlayerThreadListener.onCompleted(MP3DecoderThread.this);
            }
        } else if (decLen == -2) {
            Log.e("velvanor", "Play Error!!!!!!");
            mPlayState = PLAYSTATE_ERROR;
            dealError(ERROR_DECODE);
        } else {
            // If seek() switched the state to SEEKING on another thread, this buffer is dropped
            // and no new step is posted; seekTo() restarts the loop.
            if (mPlayState != PLAYSTATE_SEEKING) {
                mAudioTrack.write(buffer, 0, decLen);
                if (mPlayerThreadListener != null) {
                    mPlayerThreadListener.onPlay(this);
                }

                if (decLen > 0 && mInSeek) {
                    Log.w("velvanor", "INFO_SEEK_COMPLETED");
                    mInSeek = false;
                    mIsNeedMore = false;
                    if (mPlayerThreadListener != null) {
                        mPlayerThreadListener.onInfo(MP3DecoderThread.this,
                                INFO_SEEK_COMPLETED);
                    }
                }
            }

            if (mPlayState != PLAYSTATE_SEEKING) {
                mEventHandler.sendEmptyMessage(MSG_DECODE);
            }
        }
	}

	private void seekTo(int second){
		// Sets PLAYING before seeking so the MSG_DECODE posted below is not rejected by decode().
		mEventHandler.removeMessages(MSG_DECODE);
		mPlayState = PLAYSTATE_PLAYING;
		if (mPlayerThreadListener != null) {
			mPlayerThreadListener.onInfo(MP3DecoderThread.this,
					INFO_SEEK);
		}

		mSeekRet = mMP3Decoder.seek(second);
        if (mSeekRet == MP3Decoder.RESULT_SEEK_ERROR) {
            mSeekTo = 0;
            mInSeek = false;
            dealError(ERROR_SEEK);
        } else {
        	// When the decoder needs more data to seek, the current position becomes the reference
        	// for needMore()'s distance check instead of waiting for a first decode.
        	if(mSeekRet == MP3Decoder.RESULT_SEEK_NEEDMORE){
        		mSeekTo = getCurrentPosition();
        		mInSeek = false;
        	}else {
        		mSeekTo = second;
        		mInSeek = true;
        	}
            mEventHandler.sendEmptyMessage(MSG_DECODE);
            mAudioTrack.play();
            if(mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PLAYING){
                mAudioTrack.play();
                if(mPlayerThreadListener != null) {
                    mPlayerThreadListener.onPlay(this);
                }
            }
        }
	}

	private void checkBuffering() {
		// A reported download error in feed mode ends playback instead of polling.
		if (mOpenMode == MP3Decoder.OPEN_MODE_FEED && mDownloadError){
			mEventHandler.sendEmptyMessage(MSG_STOP);
		} else if (isBufferingCompleted()) {
			mIsNeedMore = false;
			if (mPlayerThreadListener != null) {
				mPlayerThreadListener.onInfo(MP3DecoderThread.this,
						INFO_BUFFERING_COMPLETED);
			}
			// Decoding resumes only from PLAYING, so a player paused while buffering stays paused.
			if(mPlayState == PLAYSTATE_PLAYING) {
				mEventHandler.sendEmptyMessage(MSG_DECODE);
			}
		} else {
			if (mPlayerThreadListener != null) {
				mPlayerThreadListener.onInfo(MP3DecoderThread.this,
						INFO_BUFFERING);
			}
			mEventHandler.sendEmptyMessageDelayed(MSG_CHECK_BUFFERING, 300);
		}
	}

    private long mBufferingStartFileSize = 0;
	private boolean isBufferingCompleted() {
		// Everything downloaded always ends buffering. Otherwise only the first check of each
		// stall counts the seconds added since the stall began: with a bitrate of 128 and the
		// default 30, that needs 491520 new bytes. Once it passes, the flag is cleared and later
		// checks in the same stall wait for the full download.
		if(mDownTotalLength >= mFileLength) {
			return true;
		}
		
		if(mFirstBuffering){
			long newDown = mDownTotalLength - mBufferingStartFileSize;
			int downTime = mMP3Decoder.durationWithMp3Size(newDown);
            VelvanorLog.d(null,"isBufferingCompleted newDown=" + newDown + " downTime=" + downTime);
			if (downTime >= mBufferingTime) {
				mFirstBuffering = false;
				return true;
			}
		}
		return false;
	}

	private class EventHandler extends Handler {
		public EventHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_OEPN_DECODE:
				openDecoder();
				break;
			case MSG_DECODE:
				// Skipped when paused, so a decode message still in the queue does nothing.
				if (mPlayState != PLAYSTATE_PAUSED){
					decode();
				}
				break;
			case MSG_SEEK:
				seekTo(msg.arg1);
				break;
			case MSG_GET_FROMAT:
				getFormat();
				break;
			case MSG_CHECK_BUFFERING:
				checkBuffering();
				break;
            case MSG_PLAY:
                audioTrackPlay();
                break;
			case MSG_STOP:
				// Shuts down in order: feed loop, decoder, then track. Clearing mHandlerThread
				// keeps a second stop from quitting it again.
				if(mFeedRunable != null){
					mFeedRunable.stop();
					VelvanorLog.e(null,"mFeedRunable.stop()");
				}

				mMP3Decoder.close();
				if(mAudioTrack != null) {
                    mAudioTrack.release();
                }

				if(mHandlerThread != null) {
					// quitSafely() is only present from API 18.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						mHandlerThread.quitSafely();
					} else {
						mHandlerThread.quit();
					}
					mHandlerThread = null;
				}
				mPlayState = PLAYSTATE_STOP;
				break;

			default:
				break;
			}
		}
	}

	private void audioTrackPlay(){
        // Resumes only an initialized track that is paused.
        if(mAudioTrack != null && mAudioTrack.getState() ==  AudioTrack.STATE_INITIALIZED && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            mAudioTrack.play();
        }
    }

	public interface OnPlayerThreadExListener {
		void onError(MP3DecoderThread player, int errorCode);

		void onInfo(MP3DecoderThread player, int infoCode);

		void onPrepared(MP3DecoderThread player);

		void onPlay(MP3DecoderThread player);

		void onCompleted(MP3DecoderThread player);
	}

	/**
	 * SEEKING counts as playing.
	 */
	public synchronized boolean isPlaying() {
		return mPlayState == PLAYSTATE_PLAYING || mPlayState == PLAYSTATE_SEEKING;
	}

	/**
	 * Pending decode steps are removed; a buffering check still queued will not resume decoding
	 * because the state is no longer PLAYING.
	 */
	public synchronized void pause() {
		mPlayState = PLAYSTATE_PAUSED;
		mEventHandler.removeMessages(MSG_DECODE);

		if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED){
			mAudioTrack.pause();
		}
	}

	public synchronized void start(){
		// Moves to PREPARING and opens the decoder; play() must be called once the state is
		// PREPARED to start decoding.
		if (mPlayState == PLAYSTATE_STOP || mPlayState == PLAYSTATE_COMPLETED) {
			mPlayState = PLAYSTATE_PREPARING;
			mEventHandler.sendEmptyMessage(MSG_OEPN_DECODE);
		}
	}

	public synchronized void play() {
		// From STOP or COMPLETED this only opens the decoder and leaves the state unchanged, so a
		// second call after preparation is needed to start.
		if (mPlayState == PLAYSTATE_STOP || mPlayState == PLAYSTATE_COMPLETED) {
			mIsNeedMore = false;
			mEventHandler.sendEmptyMessage(MSG_OEPN_DECODE);
		} else if (mPlayState == PLAYSTATE_PREPARED || mPlayState == PLAYSTATE_PAUSED) {
			mIsNeedMore = false;
			if(mOpenMode == MP3Decoder.OPEN_MODE_FEED && mFeedRunable == null){
                VelvanorLog.e(null,"checkFormat feedData()");
                feedData();
			}

			if(mAudioTrack != null && mAudioTrack.getState() ==  AudioTrack.STATE_INITIALIZED && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
				mAudioTrack.play();
			}

			mPlayState = PLAYSTATE_PLAYING;
			mEventHandler.sendEmptyMessage(MSG_DECODE);
		}
	}

	public synchronized void stop() {
		mPlayState = PLAYSTATE_STOP;
		mEventHandler.sendEmptyMessage(MSG_STOP);
	}

	public synchronized boolean seek(int second) {
		// Refused while a seek is pending or before the format is known; true means the seek was
		// queued.
		if(mMP3Decoder == null || mPlayState == PLAYSTATE_SEEKING || mAudioFormat == null){
			return false;
		}
		mSeekTo = second;
		mPlayState = PLAYSTATE_SEEKING;
		// Removing queued decode and seek messages means only the latest target is handled.
		mEventHandler.removeMessages(MSG_DECODE);
		mEventHandler.removeMessages(MSG_SEEK);
		Message msg = Message.obtain();
		msg.what = MSG_SEEK;
		msg.arg1 = second;
		mEventHandler.sendMessage(msg);
		return true;
	}

	public synchronized int getCurrentPosition() {
		// While seeking, the target is reported instead of the decoder's position, so a progress
		// display jumps at once.
		if(mPlayState == PLAYSTATE_SEEKING && mSeekTo > 0){
			return mSeekTo;
		}
		if(mMP3Decoder != null){
			return mMP3Decoder.currentPosition();
		}
		
		return 0;
	}

	public synchronized int getDuration() {
		if(mMP3Decoder != null){
			return mMP3Decoder.duration();
		}
		
		return 0;
	}

	private synchronized void dealError(int errorCode) {
		// Marks the error, notifies, and queues a full stop; callers return right after this call.
		mPlayState = PLAYSTATE_ERROR;
		if (mPlayerThreadListener != null) {
			mPlayerThreadListener.onError(MP3DecoderThread.this, errorCode);
		}
		mEventHandler.sendEmptyMessage(MSG_STOP);
	}

    private void feedData(){
    }

    /**
     * Repeatedly hands data to the decoder until stop() or a result of -1. A result of 0 sleeps
     * 100 ms before the next call; any other value loops again at once.
     */
    public class FeedRunable implements Runnable {
        private MP3Decoder decoder;
        private boolean isRunning;

        public FeedRunable(MP3Decoder d) {
            decoder = d;
            isRunning = false;
        }

        public void stop(){
            isRunning = false;
        }

        @Override
        public void run() {
            isRunning = true;
            while(isRunning) {
                int feedresult = decoder.feedData();
                if (feedresult == -1){
                    VelvanorLog.e(null, "decoder.feedData completed");
                    break;
                } else if (feedresult == 0) {
                    try {
                        Thread.sleep(100);
                    }catch (InterruptedException e){
                        e.printStackTrace();
                    }
                }
            }

            isRunning = false;
        }
    }
}

/*
 * Streams a Speex-encoded input to an Android AudioTrack as 16-bit mono PCM. readData runs the
 * whole pipeline on the caller's thread. It reads an 80-byte header that sets the packet size,
 * frame size and sample rate and creates the track. It then reads, decodes and writes packets
 * until the input ends or the stop flag is set, and finally releases the track, decoder and
 * stream. Other threads share the pause and stop flags through synchronized accessors, which the
 * loop polls.
 */
package com.welveza.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class SpeexDecoder {
	private final String TAG = "SpeexDecoder";
	/**
	 * Caps both the bytes read per packet and the decoded samples per frame; header values above
	 * it are rejected.
	 */
	private static final int FRAME_BUFFER_SIZE = 640;

	protected String srcFile;
	protected Speex speexDecoder;
	private File srcPath;
	private AudioTrack track;
	private int nframes, frameSize;
	protected boolean enhanced = false;
	private boolean paused = false;
	/**
	 * isStop() returns the inverse of this flag, so it reads true while playback should keep
	 * going.
	 */
	private boolean isStop = false;

	private InputStream mInputStream = null;

	private SpeexDecoderListener mSpeexDecoderListener = null;
	
	public SpeexDecoderListener getSpeexDecoderListener() {
		return mSpeexDecoderListener;
	}

	public void setSpeexDecoderListener(SpeexDecoderListener listener) {
		this.mSpeexDecoderListener = listener;
	}

	public SpeexDecoder(InputStream inputStream) throws Exception {
		mInputStream = inputStream;
	}

	public SpeexDecoder(File srcPath) throws Exception {
		this(new FileInputStream(srcPath));
		this.srcPath = srcPath;
	}

	/**
	 * Little-endian 32-bit read: bytes 0x80 0x3E 0x00 0x00 give 0x3E80 = 16000.
	 */
	protected static int readInt(byte[] data, int offset) {
		return (data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8) | ((data[offset + 2] & 0xFF) << 16)
				| (data[offset + 3] << 24); // no 0xFF on the last one to keep
											// the sign
	}

	protected static long readLong(byte[] data, int offset) {
		return (data[offset] & 0xFFL) | ((data[offset + 1] & 0xFFL) << 8) | ((data[offset + 2] & 0xFFL) << 16)
				| ((data[offset + 3] & 0xFFL) << 24) | ((data[offset + 4] & 0xFFL) << 32)
				| ((data[offset + 5] & 0xFFL) << 40) | ((data[offset + 6] & 0xFFL) << 48) | ((long) data[offset + 7] << 56); // no
																													// 0xFF
																													// on
																													// the
																													// last
																													// one
																													// to
																													// keep
																													// the
																													// sign
	}

	/**
	 * Little-endian 16-bit read with a sign-extended high byte, so 0xFF 0xFF gives -1 and results
	 * span -32768 to 32767.
	 */
	protected static int readShort(byte[] data, int offset) {
		return (data[offset] & 0xFF) | (data[offset + 1] << 8); // no 0xFF on the
																// last one to
																// keep the sign
	}

	/**
	 * A negative minimum buffer size is the platform's error result; then only the error callback
	 * runs and track stays null, which makes readData end before playback.
	 */
	private void initializeAndroidAudio(int sampleRate) throws Exception {

		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT);

		if (minBufferSize < 0) {
			if (mSpeexDecoderListener != null) {
				mSpeexDecoderListener.onDecoderError();
			}
		} else {
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, minBufferSize, AudioTrack.MODE_STREAM);
		}
	}

	public synchronized void setPaused(boolean paused) {
		this.paused = paused;
	}

	public synchronized boolean isPaused() {
		return this.paused;
	}

	/**
	 * True while the stop flag is clear; readData's loop runs only while this holds.
	 */
	public synchronized boolean isStop() {
		return !isStop;
	}

	public synchronized void setStop(boolean isStop) {
		this.isStop = isStop;
	}

	public void readData() throws Exception {
		byte[] header = new byte[255];
		byte[] data = new byte[FRAME_BUFFER_SIZE];

		speexDecoder = new JavaSpeex();
		speexDecoder.init();
		InputStream finput = mInputStream;
		try {
			if (Thread.interrupted()) {
				finput.close();
				track.stop();
				return;
			}

			// Before the header is read, a pause is waited out in 100 ms steps.
			while (isPaused()) {
				if (track != null) {
					track.stop();
				}
				Thread.sleep(100);
			}

			// The header is read in one call of up to 80 bytes, the only length readSpeexHeader
			// accepts.
			int toRead = 80;
			if (finput.read(header, 0, toRead) == -1) {
				return;
			}
			if (!readSpeexHeader(header, 0, toRead, true)) {
				return;
			}
			// A null track means the header passed but the audio output could not be set up, so
			// nothing is played.
			if (track != null) {
				track.play();
			} else {
				return;
			}

			if (mSpeexDecoderListener != null) {
				mSpeexDecoderListener.onDecoderStart();
			}

			// A zero packet size still starts the track and fires onDecoderStart, but the track is
			// then released with nothing written.
			if (nframes != 0) {

				// Each pass reads one packet of up to nframes bytes and decodes it into at most
				// frameSize samples; only a positive sample count is written.
				while (isStop() && (finput.read(data, 0, nframes) != -1)) {
					// Pausing pauses the track and polls every 100 ms until it is resumed or
					// stopped, then restarts the track.
					if (isPaused()) {
						track.pause();
						while (isPaused() && isStop()) {
							Thread.sleep(100);
						}
						track.play();
					}
					short[] decData = new short[frameSize];

					int decsize = speexDecoder.decode(data, decData, frameSize);
					if (decsize > 0) {
						track.write(decData, 0, decsize);
					}
				}
			}
		} catch (Exception e) {
			// Errors are logged, not rethrown, so the cleanup below still runs.
			Log.e(TAG, "", e);
		} finally {
			// After this, isStop() returns false, so the player stops reporting playing and the
			// loop will not run again unless setStop(false) is called.
			isStop = true;
			if (track != null) {
				// Listeners get onDecoderStopping before the track is stopped and released, and
				// onDecoderStopped after; neither fires if no track was created.
				if (mSpeexDecoderListener != null) {
					mSpeexDecoderListener.onDecoderStopping();
				}
				track.stop();
				track.release();
				track = null;

				if (mSpeexDecoderListener != null) {
					mSpeexDecoderListener.onDecoderStopped();
				}
			}

			speexDecoder.close();
			speexDecoder = null;
			finput.close();
		}
	}

	// Reads the 80-byte header: sample rate, frame size and bytes per packet
	private boolean readSpeexHeader(byte[] data, int offset, int length, boolean init) throws Exception {
		if (length != 80)
			return false;

		// Fields are little-endian at fixed offsets: sample rate at 36, frame size at 56 and the
		// per-packet read size at 64.
		int channels = readInt(data, offset + 48);
		int mode = data[offset + 40] & 0xff;
		this.frameSize = readInt(data, offset + 56);
		int sampleRate = readInt(data, offset + 36);
		this.nframes = readInt(data, offset + 64);
		// Out-of-range values zero both sizes and skip track creation, so readData returns without
		// playing.
		if (nframes < 0 || nframes > FRAME_BUFFER_SIZE || frameSize < 0 || frameSize > FRAME_BUFFER_SIZE) {
			this.nframes = 0;
			this.frameSize = 0;
			return false;
		}
		initializeAndroidAudio(sampleRate);
		return true;
	}

	public interface SpeexDecoderListener {
		public void onDecoderStart();

		public void onDecoderError();

		public void onDecoderStopping();

		public void onDecoderStopped();
	}
}

/*
 * run polls every 20 ms until setRecording(true) sets started, then opens the microphone, a
 * JavaSpeex encoder and an OggSpeexWriter. It then loops, reading 160-sample frames, encoding each
 * one and writing the packets. Clearing isRecording ends the loop; the finally block stops the
 * microphone, closes the writer and the encoder, and calls the listener. Callbacks run on the
 * recording thread: onRecorderStart after capture begins, onRecorderStopping before cleanup and
 * onRecorderStopped after it.
 */
package com.welveza.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

/**
 * Records from the microphone (8 kHz, mono, 16 bit), encodes with Speex (narrowband) and writes a
 * Speex file that SpeexDecoder plays. Run it on its own thread: it waits until setRecording(true),
 * then records until setRecording(false).
 */
public class SpeexRecorder implements Runnable {

	private static final String TAG = "SpeexRecorder";
	private static final int SAMPLE_RATE = 8000;
	/**
	 * Samples per narrowband frame.
	 */
	private static final int FRAME_SIZE = 160;

	private final String fileName;
	private volatile boolean isRecording;
	/**
	 * Stays true once set, so the wait in run ends even if isRecording has already been cleared
	 * again.
	 */
	private volatile boolean started;
	private SpeexRecorderListener mSpeexRecorderListener;

	public SpeexRecorder(String fileName) {
		this.fileName = fileName;
	}

	public void setSpeexRecorderListener(SpeexRecorderListener listener) {
		this.mSpeexRecorderListener = listener;
	}

	public void setRecording(boolean isRecording) {
		this.isRecording = isRecording;
		if (isRecording) {
			started = true;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	@Override
	public void run() {
		// Wait for setRecording(true).
		while (!started) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt while waiting returns without opening the microphone or the file
				// and without any listener callback.
				return;
			}
		}
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

		int minBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recordInstance = null;
		Speex encoder = null;
		OggSpeexWriter writer = null;
		try {
			recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
					Math.max(minBufferSize, FRAME_SIZE * 2 * 10));
			encoder = new JavaSpeex();
			encoder.init();
			writer = new OggSpeexWriter(0, SAMPLE_RATE, 1, 0, false);
			writer.open(fileName);

			recordInstance.startRecording();
			if (mSpeexRecorderListener != null) {
				mSpeexRecorderListener.onRecorderStart();
			}

			short[] frame = new short[FRAME_SIZE];
			byte[] encoded = new byte[FRAME_SIZE * 2];
			int filled = 0;
			while (isRecording) {
				// read may return fewer samples than asked for. filled keeps track of them, so
				// reads of 100 and then 60 samples complete one frame.
				int read = recordInstance.read(frame, filled, FRAME_SIZE - filled);
				if (read < 0) {
					Log.e(TAG, "read error " + read);
					// A negative return is an AudioRecord error code, and it ends recording.
					break;
				}
				filled += read;
				if (filled == FRAME_SIZE) {
					int size = encoder.encode(frame, 0, encoded, FRAME_SIZE);
					if (size > 0) {
						// Constant bit rate: every packet has the size of the first one.
						if (writer.getNframes() == 0) {
							writer.setNframes(size);
						}
						writer.writePacket(encoded, 0, size);
					}
					filled = 0;
				}
			}
		} catch (Throwable e) {
			// Errors are only logged. Cleanup and the stop callbacks still run, even if
			// onRecorderStart was never called.
			Log.e(TAG, "", e);
		} finally {
			// Reset so that isRecording() also reports false after an error.
			isRecording = false;
			if (mSpeexRecorderListener != null) {
				mSpeexRecorderListener.onRecorderStopping();
			}
			if (recordInstance != null) {
				try {
					recordInstance.stop();
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
				// Release runs even if stop threw.
				recordInstance.release();
			}
			if (writer != null) {
				try {
					writer.close();
				} catch (Exception e) {
					Log.e(TAG, "", e);
				}
			}
			if (encoder != null) {
				try {
					encoder.close();
				} catch (Throwable e) {
					Log.e(TAG, "", e);
				}
			}
			if (mSpeexRecorderListener != null) {
				// Called last, after the writer is closed, so the listener can read the finished
				// file.
				mSpeexRecorderListener.onRecorderStopped();
			}
		}
	}

	public interface SpeexRecorderListener {
		void onRecorderStart();

		void onRecorderStopping();

		void onRecorderStopped();
	}
}

/*
 * Wraps a SpeexDecoder and runs its blocking readData on a new thread for each startPlay call. A
 * construction error is logged and leaves the decoder null, which turns the other methods into
 * no-ops and makes isPlaying false.
 */
package com.welveza.audio;

import android.util.Log;

import java.io.File;
import java.io.InputStream;

public class SpeexPlayer {
	private SpeexDecoder speexdec = null;
	private String TAG = "SpeexPlayer";
	private String fileName = null;


	public SpeexPlayer(InputStream inputStream){
		try{
			speexdec = new SpeexDecoder(inputStream);
		}catch(Exception e){
			Log.e(TAG, "", e);
		}
	}
	
	public SpeexPlayer(String fileName){
		this.fileName = fileName;

		try{
			speexdec = new SpeexDecoder(new File(this.fileName));
		}catch(Exception e){
			Log.e(TAG, "", e);
		}
	}
	
	public void setSpeexDecoderListener(SpeexDecoder.SpeexDecoderListener listener){
		if(speexdec!=null){
			speexdec.setSpeexDecoderListener(listener);
		}
	}
	
	public void startPlay() {
		RecordPlayThread rpt = new RecordPlayThread();
		Thread th = new Thread(rpt);
		th.start();
	}
	
	/**
	 * Only sets the flag; playback ends when the decode loop next checks it.
	 */
	public void stopPlay(){
		if(speexdec!=null){
			speexdec.setStop(true);
		}
	}
	
	/**
	 * Also true before playback starts, since the decoder's stop flag begins clear.
	 */
	public boolean isPlaying(){
		return speexdec!=null && speexdec.isStop();
	}

	/**
	 * Decodes and plays the audio on a background thread
	 */
	class RecordPlayThread extends Thread {
		@Override
		public void run() {
			try {
				if(speexdec!=null){
					speexdec.readData();
				}
			} catch (Exception t) {
				t.printStackTrace();
			}
		}
	};
}

package com.welveza.xslaudiolib;

import java.io.InputStream;

/**
 * The audio library's Speex player: the one of com.welveza.audio.
 */
public class SpeexPlayer extends com.welveza.audio.SpeexPlayer {

	public SpeexPlayer(InputStream inputStream) {
		super(inputStream);
	}

	public SpeexPlayer(String fileName) {
		super(fileName);
	}
}

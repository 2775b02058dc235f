package com.welveza.xslaudiolib;

import java.io.File;
import java.io.InputStream;

/**
 * The audio library's Speex decoder: the one of com.welveza.audio (same stream format, same
 * SpeexDecoderListener).
 */
public class SpeexDecoder extends com.welveza.audio.SpeexDecoder {

	public SpeexDecoder(InputStream inputStream) throws Exception {
		super(inputStream);
	}

	public SpeexDecoder(File srcPath) throws Exception {
		super(srcPath);
	}
}

package com.welveza.audio;

import android.util.Log;

import org.xiph.speex.SpeexDecoder;
import org.xiph.speex.SpeexEncoder;

/**
 * Speex without the native library: the same calls served by the pure-Java codec (org.xiph.speex),
 * narrowband 8 kHz mono, one 160-sample frame per encode/decode call.
 */
public class JavaSpeex extends Speex {
    private static final String TAG = "JavaSpeex";
    private static final int MODE_NARROWBAND = 0;
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;

    private SpeexEncoder encoder;
    private SpeexDecoder decoder;

    /**
     * @param compression 压缩率 (the encoder's quality, 0..10)
     */
    @Override
    public int open(int compression) {
        encoder = new SpeexEncoder();
        encoder.init(MODE_NARROWBAND, compression, SAMPLE_RATE, CHANNELS);
        decoder = new SpeexDecoder();
        decoder.init(MODE_NARROWBAND, SAMPLE_RATE, CHANNELS, false);
        return 0;
    }

    @Override
    public int getFrameSize() {
        return encoder.getFrameSize();
    }

    /**
     * Encodes size samples (one frame) of lin from offset; returns the number of bytes written to
     * encoded.
     */
    @Override
    public int encode(short[] lin, int offset, byte[] encoded, int size) {
        if (!encoder.processData(lin, offset, size)) {
            return 0;
        }
        return encoder.getProcessedData(encoded, 0);
    }

    /**
     * Decodes one packet from the first size bytes of encoded; returns the number of samples
     * written to lin.
     */
    @Override
    public int decode(byte[] encoded, short[] lin, int size) {
        try {
            decoder.processData(encoded, 0, Math.min(size, encoded.length));
        } catch (Exception e) {
            Log.e(TAG, "", e);
            return 0;
        }
        return decoder.getProcessedData(lin, 0);
    }

    @Override
    public void close() {
        encoder = null;
        decoder = null;
    }
}

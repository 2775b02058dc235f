package com.welveza.audio;

import java.io.File;
import java.io.IOException;

/**
 * Base of the Speex file writers: open a file, write the stream header, write encoded packets and
 * close. Also builds the 80-byte Speex stream header.
 */
public abstract class AudioFileWriter {

	/**
	 * Size of the Speex stream header.
	 */
	public static final int SPEEX_HEADER_SIZE = 80;

	private static final String SPEEX_ID = "Speex   ";
	private static final String SPEEX_VERSION = "speex-1.2";

	public abstract void close() throws IOException;

	public abstract void open(File file) throws IOException;

	public abstract void open(String filename) throws IOException;

	public abstract void writeHeader() throws IOException;

	public abstract void writePacket(byte[] data, int offset, int len) throws IOException;

	/**
	 * Builds the Speex stream header. Little-endian fields: sample rate at 36, mode at 40, channels
	 * at 48, frame size (samples) at 56, vbr at 60 and nframes (the packet size SpeexDecoder reads)
	 * at 64.
	 *
	 * @param mode 0 narrowband, 1 wideband, 2 ultra-wideband
	 */
	public static byte[] buildSpeexHeader(int sampleRate, int mode, int channels, boolean vbr, int nframes) {
		byte[] data = new byte[SPEEX_HEADER_SIZE];
		writeString(data, 0, SPEEX_ID);            // speex_string
		writeString(data, 8, SPEEX_VERSION);       // speex_version (20 bytes, zero padded)
		writeInt(data, 28, 1);                     // speex_version_id
		writeInt(data, 32, SPEEX_HEADER_SIZE);     // header_size
		writeInt(data, 36, sampleRate);            // rate
		writeInt(data, 40, mode);                  // mode
		writeInt(data, 44, 4);                     // mode_bitstream_version
		writeInt(data, 48, channels);              // nb_channels
		writeInt(data, 52, -1);                    // bitrate (not given)
		writeInt(data, 56, 160 << mode);           // frame_size
		writeInt(data, 60, vbr ? 1 : 0);           // vbr
		writeInt(data, 64, nframes);               // frames_per_packet
		writeInt(data, 68, 0);                     // extra_headers
		writeInt(data, 72, 0);                     // reserved1
		writeInt(data, 76, 0);                     // reserved2
		return data;
	}

	/**
	 * Little-endian int.
	 */
	protected static void writeInt(byte[] buf, int offset, int v) {
		buf[offset] = (byte) (0xff & v);
		buf[offset + 1] = (byte) (0xff & (v >>> 8));
		buf[offset + 2] = (byte) (0xff & (v >>> 16));
		buf[offset + 3] = (byte) (0xff & (v >>> 24));
	}

	/**
	 * ASCII bytes of the string, without terminator.
	 */
	protected static void writeString(byte[] buf, int offset, String v) {
		byte[] b = v.getBytes();
		System.arraycopy(b, 0, buf, offset, b.length);
	}
}

package com.welveza.audio;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Write data to a .spx file. Provides methods to open, write
 * data, and close the file.
 */
public class OggSpeexWriter extends AudioFileWriter {

	/**
	 * The maximum number of chunks we can buffer into a page.
	 */
	public static final int PACKETS_PER_OGG_PAGE = 250;

	/**
	 * Null until open() is called; close() requires open() to have run first.
	 */
	private OutputStream out;

	/* Speex parameters */
	private int mode;
	private int sampleRate;
	private int channels;
	private int nframes;
	private boolean vbr;

	/* Ogg parameters */
	private int streamSerialNumber;
	/**
	 * Accumulates packet bytes between flushes. Those packets must total at most 65565 bytes, or
	 * arraycopy throws.
	 */
	private byte[] dataBuffer;
	private int dataBufferPtr;
	private int packetCount;
	/**
	 * True until the first flush writes the header, which guarantees the header is written exactly
	 * once and before any data.
	 */
	private boolean isHeader = true;

	public OggSpeexWriter() {
		/* prepare Ogg Stream parameters */
		if (streamSerialNumber == 0) {
			// Each writer gets a random stream serial number; setSerialNumber replaces it.
			streamSerialNumber = new Random().nextInt();
		}
		dataBuffer = new byte[65565];
		dataBufferPtr = 0;
		packetCount = 0;
	}

	/**
	 * Constructs a new <code>OggSpeexWriter</code>
	 *
	 * @param mode       The sampling mode. 0 (NB), 1 (WB) or 2 (UWB).
	 * @param sampleRate The sample rate. NB (8 KHz), WB (16 KHz) or UWB (32 KHz).
	 * @param channels   The number of channels (1, 2 or 4).
	 */
	public OggSpeexWriter(int mode, int sampleRate, int channels, int nFrames, boolean vbr) {
		this();
		setFormat(mode, sampleRate, channels, nFrames, vbr);
	}

	/**
	 * Initialize the SpeexWriter parameters for proper writting.
	 *
	 * @param mode       The sampling mode. 0 (NB), 1 (WB) or 2 (UWB).
	 * @param sampleRate The sample rate. NB (8 KHz), WB (16 KHz) or UWB (32 KHz).
	 * @param channels   The number of channels (1, 2 or 4).
	 */
	private void setFormat(int mode, int sampleRate, int channels, int nFrames, boolean vbr) {
		this.mode = mode;
		this.sampleRate = sampleRate;
		this.channels = channels;
		this.nframes = nFrames;
		this.vbr = vbr;
	}

	/**
	 * Sets the Stream Serial Number manually.<br>
	 * Normally you should use the default one which is randomly set
	 *
	 * @param serialNumber The serial number
	 */
	public void setSerialNumber(int serialNumber) {
		this.streamSerialNumber = serialNumber;
	}

	public int getNframes() {
		return nframes;
	}

	public void setNframes(int frames) {
		this.nframes = frames;
	}

	/**
	 * Close the file.
	 * All the buffered data are flushed and the file is closed
	 *
	 * @throws IOException
	 */
	@Override
	public void close() throws IOException {
		// flush() runs first, so the header and any buffered packets reach the stream before it is
		// closed.
		flush();
		out.flush();
		out.close();
	}

	/**
	 * Open the file for writing, overwrite it if it already exists.
	 * Do not write header yet.
	 *
	 * @param file The file
	 * @throws IOException
	 */
	@Override
	public void open(File file) throws IOException {
		// The old file is deleted so that its previous contents are replaced, not appended to.
		file.delete();
		out = new FileOutputStream(file);
	}

	/**
	 * Open the file for writing, overwrite it if it already exists.
	 * Do not write header yet.
	 *
	 * @param filename Name of the file
	 * @throws IOException
	 */
	@Override
	public void open(String filename) throws IOException {
		open(new File(filename));
	}

	/**
	 * Write the Speex header to the file.
	 *
	 * @throws IOException
	 */
	@Override
	public void writeHeader() throws IOException {
		// The header is built from the current format fields, so setFormat or setNframes must be
		// applied before the first flush.
		byte[] header = buildSpeexHeader(sampleRate, mode, channels, vbr, nframes);
		if ((header != null) && (out != null)) {
			out.write(header);
		}
	}

	/**
	 * Buffer a packet, flushing the buffer once it holds more than
	 * PACKETS_PER_OGG_PAGE packets.
	 *
	 * @throws IOException
	 */
	@Override
	public void writePacket(byte[] buffer, int offset, int len) throws IOException {
		/* add data to ogg page buffer */
		if (len > 0) {
			/* If we reach the number of packets per page, write them out */
			if (packetCount > PACKETS_PER_OGG_PAGE) {
				flush();
			}

			/* copy data to buffer */
			System.arraycopy(buffer, offset, dataBuffer, dataBufferPtr, len);
			dataBufferPtr += len;

			/* increment counter */
			packetCount++;
		}
	}

	/**
	 * Write the header if not yet written, then write out the buffered data.
	 *
	 * @throws IOException
	 */
	private void flush() throws IOException {
		/* write speex header if necessary */
		if (isHeader) {
			// The header is written lazily on the first flush, even when no packets were buffered.
			writeHeader();
			isHeader = false;
		}

		/* Write the buffered data to the OutputStream */
		if (out != null) {
			out.write(dataBuffer, 0, dataBufferPtr);
		}

		// Resetting both counters starts the next batch at the beginning of the buffer.
		dataBufferPtr = 0;

		/* Reset nb. packets */
		packetCount = 0;
	}

}

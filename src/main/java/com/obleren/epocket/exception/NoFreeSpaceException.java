package com.obleren.epocket.exception;

/**
 * Unchecked. The storage has not enough free space for a copy, an unzip or a download.
 */
public class NoFreeSpaceException extends XslRuntimeException {

    /** free bytes at the time of the check, -1 when unknown */
    private long availableSize = -1;
    /** bytes the operation needs, -1 when unknown */
    private long requiredSize = -1;
    /** bytes already written when the operation stopped */
    private long writtenSize;

    public NoFreeSpaceException() {
        super();
    }

    public NoFreeSpaceException(String detailMessage) {
        super(detailMessage);
    }

    public NoFreeSpaceException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoFreeSpaceException(Throwable throwable) {
        super(throwable);
    }

    /**
     * e.g. (free 10 MB, needs 40 MB, 0 written) gives "available: 10485760 bytes, required:
     * 41943040 bytes, written: 0 bytes".
     */
    public NoFreeSpaceException(long availableSize, long requiredSize, long writtenSize) {
        super("available: " + availableSize + " bytes, required: " + requiredSize
                + " bytes, written: " + writtenSize + " bytes");
        this.availableSize = availableSize;
        this.requiredSize = requiredSize;
        this.writtenSize = writtenSize;
    }

    public long getAvailableSize() {
        return availableSize;
    }

    public long getRequiredSize() {
        return requiredSize;
    }

    public long getWrittenSize() {
        return writtenSize;
    }
}

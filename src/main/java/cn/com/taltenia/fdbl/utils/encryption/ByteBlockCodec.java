/*
 * A base for byte codecs that work in fixed units: subclasses implement encodeBlock, decodeBlock
 * and isInAlphabet, and append their output to a growable buffer held here. encode and decode each
 * reset that state, pass the whole input once, then call again with inAvail -1 to mark the end of
 * input, and copy what was buffered into an array of exact size through drainBuffer. All of this
 * state lives in instance fields that every call changes, so concurrent calls on one instance
 * share it.
 */
package cn.com.taltenia.fdbl.utils.encryption;

import cn.com.taltenia.fdbl.utils.StringUtils2;

public abstract class ByteBlockCodec {
    private final int unitSize;
    protected final int chunkSize;
    /**
     * encodedUnitSize is the number of encoded bytes produced per unitSize raw bytes.
     */
    private final int encodedUnitSize;
    /**
     * chunkPadSize is the number of bytes getEncodedLength adds for each chunk of encoded output.
     */
    private final int chunkPadSize;
    /**
     * Has the same value that hasValidData accepts alongside alphabet bytes.
     */
    protected final byte padByte = 61;
    /**
     * Bytes from readPos up to bufferEnd are output not yet drained; null means nothing is
     * buffered.
     */
    protected byte[] buffer;
    protected int bufferEnd;
    protected int currentLine;
    protected int lineWidth;
    protected boolean eof;
    private int readPos;

    protected ByteBlockCodec(int unitSize, int encodedUnitLen, int chunkSize, int chunkPadSize) {
        this.unitSize = unitSize;
        this.encodedUnitSize = encodedUnitLen;
        // Rounds chunkSize down to a whole number of encoded units, so 78 with units of 4 gives
        // 76. A non-positive chunkSize or chunkPadSize gives 0, which turns chunking off.
        this.chunkSize = chunkSize > 0 && chunkPadSize > 0 ? chunkSize / encodedUnitLen * encodedUnitLen : 0;
        this.chunkPadSize = chunkPadSize;
    }

    int available() {
        return this.buffer != null ? this.bufferEnd - this.readPos : 0;
    }

    /**
     * The first call allocates the default size; later calls double the array and keep its
     * contents. ensureCapacity therefore grows at most one step per call.
     */
    private void growBuffer() {
        if (this.buffer == null) {
            this.buffer = new byte[this.getDefaultBufferSize()];
            this.readPos = 0;
            this.bufferEnd = 0;
        } else {
            byte[] b = new byte[this.buffer.length << 1];
            System.arraycopy(this.buffer, 0, b, 0, this.buffer.length);
            this.buffer = b;
        }
    }

    protected void ensureCapacity(int spaceToAdd) {
        if (this.buffer == null || this.buffer.length < this.bufferEnd + spaceToAdd) {
            this.growBuffer();
        }
    }

    /**
     * Copies min(available, maxBytesAvailable) bytes. Once everything is read it drops the buffer,
     * so the next growBuffer starts fresh at position 0. It returns -1 only when there is no
     * buffer and eof is set.
     */
    int drainBuffer(byte[] b, int bPos, int maxBytesAvailable) {
        if (this.buffer != null) {
            int bytesAvailable = Math.min(this.available(), maxBytesAvailable);
            System.arraycopy(this.buffer, this.readPos, b, bPos, bytesAvailable);
            this.readPos += bytesAvailable;
            if (this.readPos >= this.bufferEnd) {
                this.buffer = null;
            }

            return bytesAvailable;
        } else {
            return this.eof ? -1 : 0;
        }
    }

    private void reset() {
        this.buffer = null;
        this.bufferEnd = 0;
        this.readPos = 0;
        this.currentLine = 0;
        this.lineWidth = 0;
        this.eof = false;
    }

    public byte[] decode(String str) {
        return this.decode(StringUtils2.getBytes(str));
    }

    public byte[] decode(byte[] b) {
        this.reset();
        // Null or empty input comes back as the very same reference, not as a new array.
        if (b != null && b.length != 0) {
            this.decodeBlock(b, 0, b.length);
            // The second call, with inAvail -1, tells the subclass that input has ended so it can
            // flush a partial unit.
            this.decodeBlock(b, 0, -1);
            // Sizing by bufferEnd alone holds because reset set readPos to 0 and nothing was
            // drained. If no output was produced, this gives an empty array.
            byte[] decodedBytes = new byte[this.bufferEnd];
            this.drainBuffer(decodedBytes, 0, decodedBytes.length);
            return decodedBytes;
        } else {
            return b;
        }
    }

    public byte[] encode(byte[] b) {
        this.reset();
        if (b != null && b.length != 0) {
            this.encodeBlock(b, 0, b.length);
            this.encodeBlock(b, 0, -1);
            byte[] buf = new byte[this.bufferEnd - this.readPos];
            this.drainBuffer(buf, 0, buf.length);
            return buf;
        } else {
            return b;
        }
    }

    /**
     * Returns true at the first pad or alphabet byte; null input or input with no such byte gives
     * false.
     */
    protected boolean hasValidData(byte[] input) {
        if (input == null) {
            return false;
        } else {
            for(int i = 0; i < input.length; ++i) {
                if (61 == input[i] || this.isInAlphabet(input[i])) {
                    return true;
                }
            }
            return false;
        }
    }

    public long getEncodedLength(byte[] pArray) {
        // Rounds up to whole units. For example, with unitSize 3 and encodedUnitSize 4, 100 bytes
        // give 34 units, so 136.
        long len = ((long)((pArray.length + this.unitSize - 1) / this.unitSize) * this.encodedUnitSize);
        if (this.chunkSize > 0) {
            // Adds chunkPadSize for each started chunk. Continuing the example with chunkSize 76
            // and chunkPadSize 2: (76 + 136 - 1) / 76 = 2 chunks, so the result is 140.
            len += (this.chunkSize + len - 1) / this.chunkSize * this.chunkPadSize;
        }

        return len;
    }

    /**
     * A negative inAvail signals end of input, as encode and decode use it.
     */
    abstract void decodeBlock(byte[] input, int inPos, int inAvail);

    abstract void encodeBlock(byte[] input, int inPos, int inAvail);

    protected abstract boolean isInAlphabet(byte value);

    protected int getDefaultBufferSize() {
        return 8192;
    }
}

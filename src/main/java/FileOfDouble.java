/*
 * Gives random access to a file of doubles through one buffer of 2048 values, with positions
 * counted in doubles rather than bytes. put and get move the cursor ptr inside the buffer.
 * readBuffer and flushBuffer move the buffered window, whose start fPos and filled length used
 * they share, and a changed buffer is written back before the window moves. get returns -1 when no
 * whole double remains, and close writes out the last changes.
 */
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;

public class FileOfDouble {

    /**
     * Buffer capacity in doubles; the byte array is 8 times larger, 16384 bytes.
     */
    protected static final int FILE_BUFFER = 2048;

    /** JAVA file */
    protected RandomAccessFile f;
    /** file opened for read and write */
    protected boolean readWrite;

    /** file buffer */
    protected byte[] buffer;
    /** position of buffer data in file */
    protected int fPos;
    /** number of buffer bytes used */
    protected int used;
    /** index of the current double in the buffer */
    protected int ptr;
    /** buffer changed */
    protected boolean changed;

    protected void flushBuffer() {
        if (changed) {
            try {
                // The byte offset is fPos*8, widened to long first because fPos<<3 in int
                // overflows once fPos reaches 2^28.
                f.seek(((long)fPos)<<3);
                f.write(buffer,0,used);
            } catch (IOException e) {  }
            changed = false;
        }
    }

    protected void readBuffer() {
        flushBuffer();
        // Moves the window start past the ptr doubles already consumed, so the next get reads the
        // value right after them.
        fPos += ptr;
        try {
            f.seek(((long)fPos)<<3);
            // read returns -1 at end of file, which leaves used below 8 so that get reports the
            // end.
            used = f.read(buffer);
        } catch (IOException e) { used = 0; }
        ptr = 0;
    }

    public FileOfDouble(String fileName, boolean rw) {
        readWrite = rw;
        try {
            // A file that fails to open is reported here, so f is only null after close.
            f = new RandomAccessFile(fileName, readWrite ? "rw" : "r");
        } catch (FileNotFoundException e) { throw new UncheckedIOException(e); }
        buffer = new byte[FILE_BUFFER<<3];
        fPos = 0;
        ptr = 0;
        used = 0;
        changed = false;
    }

    /** rewrite file */
    public void rewrite() {
        // For a read-only file this only returns to the start; in both modes unflushed changes in
        // the buffer are dropped.
        try {
            f.seek(0);
            if (readWrite) { f.setLength(0); }
        } catch (IOException e) {  }
        fPos = 0;
        ptr = 0;
        used = 0;
        changed = false;
    }

    /** set file position */
    public void seek(int pos) {
        // Keeps the buffer when pos lies inside it, with (used+7)>>3 counting a partly filled last
        // double; e.g. fPos=100 and used=16384 keep positions 100 to 2147. Otherwise the buffer is
        // emptied at pos and the next get refills it.
        if (pos>=fPos && pos<fPos+((used+7)>>3)) {
            ptr = pos-fPos;
        } else {
            flushBuffer();
            fPos = pos;
            ptr = 0;
            used = 0;
        }
    }

    /** get file position */
    public int tell() {
        return fPos+ptr;
    }

    /** write a double */
    public void put(double d) {
        if (!readWrite) { return; }
        // A full buffer is written out, and a new empty window starts right after it.
        if (ptr == FILE_BUFFER) {
            flushBuffer();
            fPos += FILE_BUFFER;
            ptr = 0; 
            used = 0;
        }
        // Bytes are stored low byte first, the reverse of RandomAccessFile.writeDouble, so these
        // files cannot be read back with readDouble.
        long dLong = Double.doubleToRawLongBits(d);
        int bPtr = ptr++<<3;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr++] = (byte)dLong; dLong>>=8;
        buffer[bPtr] = (byte)dLong;
        if (ptr<<3 > used) { used = ptr<<3; }
        changed = true;
    }

    /** read a double */
    public double get() {
        // Refills when fewer than 8 bytes remain after ptr; a stored value of -1 cannot be told
        // apart from the end marker.
        if ((ptr<<3)+8 > used) { readBuffer(); }
        if (used < 8) { return -1; }
        long dLong;
        int bPtr = ptr++<<3;
        dLong  = (long)buffer[bPtr] & 0xFF;
        dLong |= ((long)buffer[bPtr+1] <<  8) & 0xFF00;
        dLong |= ((long)buffer[bPtr+2] << 16) & 0xFF0000;
        dLong |= ((long)buffer[bPtr+3] << 24) & 0xFF000000L;
        dLong |= ((long)buffer[bPtr+4] << 32) & 0xFF00000000L;
        dLong |= ((long)buffer[bPtr+5] << 40) & 0xFF0000000000L;
        dLong |= ((long)buffer[bPtr+6] << 48) & 0xFF000000000000L;
        dLong |= ((long)buffer[bPtr+7] << 56) & 0xFF00000000000000L;
        return Double.longBitsToDouble(dLong);
    }

    /** close file */
    public void close() {
        // f is set to null, so a second close only resets the position.
        if (f != null) {
            flushBuffer();
            try { f.close(); } catch (IOException e) {  }
            f = null;
        }
        ptr = 0;
        used = 0;
        fPos = 0;
    }
}

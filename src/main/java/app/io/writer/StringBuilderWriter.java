/*
 * Collects written characters in a StringBuilder so the text can be read back through toString at
 * any point, even after close.
 */
package app.io.writer;

import java.io.Serializable;
import java.io.Writer;

public final class StringBuilderWriter extends Writer implements Serializable {

    /**
     * The serial version uid for this class.
     */
    private static final long serialVersionUID = -146927496096066153L;

    /** Internal StringBuilder */
    public final StringBuilder buffer = new StringBuilder(4);

    @Override
    public final Writer append(final char value) {
        buffer.append(value);
        return this;
    }

    /**
     * Close and flush do nothing, so later writes still land in the buffer.
     */
    @Override
    public final void close() {
        // no need to close StringBuilder
    }

    @Override
    public final void flush() {
        // no need to flush StringBuilder
    }

    @Override
    public final String toString() {
        return buffer.toString();
    }

    /**
     * A null string is skipped here, while append(CharSequence) lets StringBuilder add the text
     * "null".
     */
    @Override
    public final void write(final String value) {
        if (value != null) {
            buffer.append(value);
        }
    }

    /**
     * Inherited write(int) and write(String, int, int) route here; bad bounds make StringBuilder
     * throw IndexOutOfBoundsException.
     */
    @Override
    public final void write(final char[] value, final int offset, final int length) {
        if (value != null) {
            buffer.append(value, offset, length);
        }
    }

    @Override
    public final Writer append(final CharSequence value) {
        buffer.append(value);
        return this;
    }

    @Override
    public final Writer append(final CharSequence value, final int start, final int end) {
        buffer.append(value, start, end);
        return this;
    }

}

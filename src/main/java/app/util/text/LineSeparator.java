package app.util.text;

import app.io.writer.StringBuilderWriter;

import java.io.PrintWriter;

public final class LineSeparator {
    public static final int DEFAULT_VALUE;

    static {
        // Always zero; nothing else in this class assigns it.
        DEFAULT_VALUE = 0;
        // Prints a line separator into an in-memory writer; the text is not kept. The writer is
        // closed on every path, and a close failure after an error is attached as suppressed.
        StringBuilderWriter stringBuilderWriter = new StringBuilderWriter();
        try (PrintWriter printWriter = new PrintWriter(stringBuilderWriter)) {
            printWriter.println();
            stringBuilderWriter.toString();
        }
    }

}

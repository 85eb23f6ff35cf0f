package app.util.text;

import java.io.File;
import java.io.PrintWriter;

public final class LineSeparator {
    public static final int DEFAULT_VALUE;

    static {
        // Always zero; nothing else in this class assigns it.
        DEFAULT_VALUE = 0;
        char separatorChar = File.separatorChar;
        // Prints a line separator into an in-memory writer; the text is not kept.
        app.io.writer.StringBuilderWriter stringBuilderWriter = new app.io.writer.StringBuilderWriter();
        PrintWriter printWriter = new PrintWriter(stringBuilderWriter);
        // Works like try-with-resources: on failure the writer is still closed, any close failure
        // is attached as suppressed, and the first error is the one thrown.
        try {
            printWriter.println();
            stringBuilderWriter.toString();
        } catch (Throwable error) {
            try {
                throw error;
            } catch (Throwable rethrown) {
                try {
                    printWriter.close();
                } catch (Throwable closeError) {
                    error.addSuppressed(closeError);
                }
                throw rethrown;
            }
        }
        printWriter.close();
    }

}

/*
 * Wraps a native 7z library that is loaded when the class is first used, and exposes a raw
 * command-line entry point and an archive extraction entry point. unzipByAsyncTask checks that the
 * archive exists, creates the target folder, runs extract7z on a background thread through
 * UIUtils.postToSub, and then reports to the listener on the main thread through
 * UIUtils.postToMain. SevenZCommandBuilder joins command pieces into one string and hands it to
 * executeCommand.
 */
package com.cydelor.common.utils;

import java.io.File;

public class SevenZUtils {
    static{
        // The static block runs on first use of the class, so the library must load before any
        // native method here can be called; if loading fails, the class cannot be used.
        System.loadLibrary("7z");
    }

    public static native int executeCommand(String cmdLine);
    /**
     * decEnable is passed unchanged to native code; the async path below treats a returned 0 as
     * success.
     */
    public static native int extract7z(String zipFile, String outputPath, boolean decEnable);

    /**
     * Each constant carries its archive extension string, which getType returns.
     */
    public enum ZipType{
        ZIP("zip"),
        SEVEN_Z("7z");

        private String type;
        ZipType(String type){
            this.type = type;
        }

        public String getType(){
            return this.type;
        }
    }

    public static class SevenZCommandBuilder {
        private StringBuffer buffer;

        public SevenZCommandBuilder() {
             buffer = new StringBuffer();
        }

        public SevenZCommandBuilder(String cmd) {
            buffer = new StringBuffer();
            buffer.append(cmd);
        }

        /**
         * Pieces are joined with one space and no quoting, so starting empty, append("x") then
         * append("-y") gives "x -y".
         */
        public SevenZCommandBuilder append(String cmd) {
            if(buffer.length() == 0)
                buffer.append(cmd);
            else buffer.append(" " + cmd);
            return this;
        }

        public void run() {
            executeCommand(buffer.toString());
        }
    }

    /**
     * The do/while(false) only gives break a block to leave early; the result is true for a
     * missing path, a directory with no entries, or a file of zero length.
     */
    private static boolean isFileEmpty(String pathFile){
        boolean isEmpty = false;
        File file = new File(pathFile);
        do{
            if(file.exists()){
                if (file.isDirectory()){
                    int length = file.list().length;
                    if(length <= 0){
                        isEmpty = true;
                        break;
                    }
                }else{
                    long fileSize = file.length();
                    if(fileSize <= 0){
                        isEmpty = true;
                        break;
                    }
                }
            }else{
                isEmpty = true;
                break;
            }
        } while (false);
        return isEmpty;
    }

    /**
     * 异步解压缩
     */
    public static void unzipByAsyncTask(String zipPathFile,
                                         final String targetPath,
                                         FileUtils.UnzipListener listener) {
        // Same as the full overload, with decEnable false.
        unzipByAsyncTask(zipPathFile, targetPath, false, listener);
    }

    public static void unzipByAsyncTask(final String zipPathFile,
                                        final String targetPath,
                                        final boolean decEnable,
                                        final FileUtils.UnzipListener listener) {
            // This check runs on the calling thread, so a missing archive reaches onFail before
            // this method returns, while every other outcome arrives later on the main thread.
            if (!new File(zipPathFile).exists()) {
                if (listener != null) {
                    listener.onFail(zipPathFile, " file not exist");
                }
                return;
            }
        // The target folder is created before extraction is queued, so the native call writes into
        // an existing directory.
        FileUtils.makeFolders(targetPath);
            UIUtils.postToSub(new Runnable() {

                @Override
                public void run() {
                    try {
                        final int result = extract7z(zipPathFile, targetPath, decEnable);
                        UIUtils.postToMain(new Runnable() {

                            @Override
                            public void run() {
                                // The emptiness check runs on the main thread and only when a
                                // listener is set.
                                if (listener != null){
                                    // Success needs the native code's 0 and a targetPath that is
                                    // not empty.
                                    boolean isEmpty = isFileEmpty(targetPath);
                                    if(result != 0 || isEmpty){
                                        listener.onFail(zipPathFile, "file unzip error");
                                    }else{
                                        listener.onSuccess(zipPathFile);
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        // An exception from extract7z or from posting the result becomes an onFail
                        // on the main thread.
                        UIUtils.postToMain(new Runnable() {

                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onFail(zipPathFile, " IO exception ");
                                }
                            }
                        });
                    }
                }
            });
    }
}

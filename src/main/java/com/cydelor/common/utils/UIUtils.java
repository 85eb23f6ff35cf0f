/*
 * Offers a main-thread handler for posting work to the UI and a shared cached thread pool for
 * background work; the pool reuses idle threads and creates new ones as needed.
 */
package com.cydelor.common.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UIUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final ExecutorService sSubExecutor = Executors.newCachedThreadPool();

    /** Screen width in px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void postToMain(Runnable runnable) {
        // Queues the runnable even when the caller is already on the main thread, so it always
        // runs later.
        sMainHandler.post(runnable);
    }

    /** Runs the runnable on a background thread. */
    public static void postToSub(Runnable runnable) {
        sSubExecutor.execute(runnable);
    }
}

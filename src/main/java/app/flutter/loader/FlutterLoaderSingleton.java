/*
 * Lazily builds one shared bundle holding a FlutterJniDispatcher, a FlutterJNI.Factory and the
 * executor the dispatcher runs on, and returns that bundle on later calls.
 */
package app.flutter.loader;

import loader.FlutterJniDispatcher;

import io.flutter.embedding.engine.FlutterJNI;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Singleton class that stores the singleton FlutterLoader.
 */
public final class FlutterLoaderSingleton {
    public static FlutterLoaderSingleton instance;
    public final FlutterJniDispatcher loader;
    public final FlutterJNI.Factory jniHelper;
    public final ExecutorService executor;

    public FlutterLoaderSingleton(
            FlutterJniDispatcher loader,
            FlutterJNI.Factory jniHelper,
            ExecutorService executor
    ) {
        this.loader = loader;
        this.jniHelper = jniHelper;
        this.executor = executor;
    }

    public static FlutterLoaderSingleton getInstance() {
        // Only the first call that sees a null instance builds the bundle; later calls reuse the
        // stored one.
        if (FlutterLoaderSingleton.instance == null) {
            FlutterJNI.Factory jniHelper = new FlutterJNI.Factory();
            // A cached pool creates threads on demand from LoaderThreadFactory and reuses idle
            // ones.
            ExecutorService executor = Executors.newCachedThreadPool(new LoaderThreadFactory());
            // The dispatcher gets the same executor that is stored in the bundle, so both share
            // one pool.
            FlutterJniDispatcher loader = new FlutterJniDispatcher(new FlutterJNI(), executor);
            FlutterLoaderSingleton.instance = new FlutterLoaderSingleton(loader, jniHelper, executor);
        }
        return FlutterLoaderSingleton.instance;
    }
}

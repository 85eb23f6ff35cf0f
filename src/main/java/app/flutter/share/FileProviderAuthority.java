/*
 * Builds, on each invoke, a FileProvider authority from the context's package name plus a fixed
 * suffix.
 */
package app.flutter.share;

import kotlin.jvm.functions.Function0;

public final class FileProviderAuthority implements Function0 {

    public final ContextProvider contextProvider;

    public FileProviderAuthority(ContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public final Object invoke() {
        // For package com.example.app this yields com.example.app.flutter.share_provider,
        // recomputed on every call.
        return this.contextProvider.getContext().getPackageName() + ".flutter.share_provider";
    }
}

/*
 * Holds one process-wide MMKV setup. init stores the application context and, while no root
 * directory is known, initializes MMKV under filesDir/mmkv with ReLinker loading the native
 * library. If that throws, it falls back to MMKV's default initialization.
 */
package storage

import android.content.Context
import com.getkeepsafe.relinker.ReLinker
import com.tencent.mmkv.MMKV
import java.io.File

/**
 * MMKV 单例：在 [init] 里用 [ReLinker] 加载 SO，再 initialize。
 */
internal class MmkvInitializer private constructor() {

    var appContext: Context? = null

    @Volatile
    var rootDir: String? = null

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MmkvInitializer() }

        fun getInstance(): MmkvInitializer = instanceLazy.value
    }

    /** 注入 Context，MMKV 尚未初始化时进行初始化。 */
    @Synchronized
    fun init(context: Context) {
        appContext = context.applicationContext
        if (rootDir.isNullOrEmpty()) {
            val baseDir = context.filesDir.absolutePath + "/mmkv"
            try {
                MMKV.initialize(baseDir) { ReLinker.loadLibrary(appContext, "mmkv") }
                rootDir = baseDir
            } catch (e: Exception) {
                try {
                    // If this also fails to link, rootDir stays empty and MmkvStorage leaves its
                    // store null.
                    rootDir = MMKV.initialize(context)
                } catch (_: UnsatisfiedLinkError) {
                }
            }
        }
    }

}

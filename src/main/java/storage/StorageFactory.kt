package storage

object StorageFactory {
    @JvmStatic
    fun create(): MmkvStorage {
        // Only creates the holder. init(context) is not run here, so storage works only if an
        // earlier init set things up.
        MmkvInitializer.getInstance()
        return MmkvStorage()
    }
}

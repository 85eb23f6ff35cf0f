package storage

object StorageFactory {
    @JvmStatic
    fun create(): MmkvStorage {
        // init(context) is not run here, so storage works only if an earlier init set things up.
        return MmkvStorage()
    }
}

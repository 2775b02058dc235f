/*
 * Holds shared memory-cache size constants, computed once from the VM's maximum heap when the
 * class loads.
 */
package com.obleren.epocket.storage.cache;

public class MemoryCacheManager {
    /**
     * maxMemory is in bytes, so this is a tenth of the heap in kilobytes: a 256 MB heap gives
     * 262144 / 10 = 26214.
     */
    public final static int BITMAP_VENDOR_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;
    public final static int BITMAP_APP_MEMORY_CACHE_SIZE = (int) (Runtime.getRuntime().maxMemory() / 1024) / 10;

    private MemoryCacheManager() {
    }

    public static MemoryCacheManager getInstance() {
        return MemoryCacheManagerHandler.INSTANCE;
    }

    private static class MemoryCacheManagerHandler {
        public static final MemoryCacheManager INSTANCE = new MemoryCacheManager();
    }
}

/*
 * Stand-in for the host platform's CacheFactory: gives the one temp file cache.
 */
package kd.bos.cache;

public class CacheFactory {

    private static final CacheFactory COMMON = new CacheFactory();

    private final TempFileCache tempFileCache = new TempFileCache();

    /**
     * The shared cache factory.
     */
    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    /**
     * The temp file cache.
     */
    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }
}

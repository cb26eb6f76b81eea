package SolroRen.Core.MemoryManager.Meta;

/**
 * One cached value with the times it was stored and expires (ms since the epoch; 0 means never)
 * and the setting it was stored under.
 */
public class MemoryInfo<T> {
    public T cachedObject;
    public long cachedTime;
    public long expiredTime;
    public MemoryMetaInfo meta;

    public boolean hasExpired() {
        return expiredTime > 0 && System.currentTimeMillis() > expiredTime;
    }

    @Override
    public String toString() {
        return String.format("<Memory Key=\"%s\" CacheType=\"%s\" CachedTime=\"%d\" ExpiredTime=\"%d\"/>",
                meta == null ? null : meta.Key, meta == null ? null : meta.CacheType, cachedTime, expiredTime);
    }
}

package SolroRen.Core.MemoryManager.StaticMemoryCache;

import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryType;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.Debugger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide cache of operation results, keyed by the meta's unique key. All state is static and
 * shared across threads.
 */
public class StaticMemoryHelper {
    // for delete memory cache
    private static final Map<String, StaticMemoryInfo> cachedObject = new ConcurrentHashMap<>();

    // delete for every 5 min
    private static long lastClearTime = 0L;
    /**
     * 5 * 60 * 1000 = 300000 ms, the shortest gap between two background sweeps of expired
     * entries.
     */
    private static final long clearUpInterval = 5 * 60 * 1000L;

    /**
     * add never expired memory cache
     *
     * @param key  key of cache
     * @param action runnable
     * @param <T>  return entity
     * @return cache info
     * @throws Exception Exception
     */
    public static <T> MemoryInfo<T> addNeverExpiredMemoryCache(String key, Operation action) throws Exception {
        MemoryMetaInfo meta = new MemoryMetaInfo();
        meta.CacheType = MemoryType.Never;
        meta.Key = key;
        meta.Enable = true;
        meta.Action = action;

        return addMemoryCache(meta);
    }

    /**
     * only add if cache is not existed
     *
     * @param meta define
     * @param <T>  return entity
     * @return cache info
     * @throws Exception Exception
     */
    public static <T> MemoryInfo<T> addMemoryCache(MemoryMetaInfo meta) throws Exception {
        // A disabled setting skips the cache: the action runs on every call and its result is
        // never stored.
        if (!meta.Enable) {
            Debugger.LogFactory.trace("this cache setting({}) has been disabled, call it directly ", meta.Key);

            MemoryInfo<T> output = new MemoryInfo<>();
            output.meta = meta;
            output.cachedObject = (T) meta.Action.call();

            return output;
        }

        // An expired entry is rebuilt like a missing one; any other entry is left as it is.
        StaticMemoryInfo stored = cachedObject.get(meta.getUniqueKey());
        if (stored == null || stored.hasExpired()) {
            Debugger.LogFactory.trace("add memory into local({}) for key {}", meta.CacheType, meta.Key);
            stored = runAction(meta, System.currentTimeMillis());
            return (MemoryInfo<T>) stored.getMemoryInfo(stored.cachedObject);
        }

        return getMemory(meta);
    }

    public static void clear(MemoryMetaInfo meta) {
        if (cachedObject.containsKey(meta.getUniqueKey())) {
            Debugger.LogFactory.trace("removing {}", meta.getUniqueKey());
            cachedObject.remove(meta.getUniqueKey());
        }
    }

    public static void refresh() {
        Debugger.LogFactory.warn("refresh memory");

        for (StaticMemoryInfo memory : cachedObject.values()) {
            // Only Absolute entries can expire. Never entries stay until clear or destroy removes
            // them.
            if (memory.meta.CacheType == MemoryType.Absolute && memory.hasExpired()) {
                Debugger.LogFactory.trace("this memory({}) has been expired", memory.meta.Key);
                clear(memory.meta);
            }
        }
    }

    // sync
    private static synchronized void refreshByTime() {
        // The interval check and the sweep run on the new thread, so the caller returns without
        // waiting for refresh.
        new Thread(() -> {
            long currentTime = System.currentTimeMillis();

            // Sweeps at most once per interval, one thread at a time. With lastClearTime still 0,
            // the first check always sweeps.
            synchronized (cachedObject) {
                if (currentTime > lastClearTime + clearUpInterval) {
                    lastClearTime = currentTime;
                    refresh();
                }
            }
        }).start();
    }

    // only get exist memory
    public static <T> MemoryInfo<T> getMemory(MemoryMetaInfo meta) {
        long currentTime = System.currentTimeMillis();
        String key = meta.getUniqueKey();

        // Read once, so a sweep that removes the entry meanwhile gives a miss.
        StaticMemoryInfo cacheInfo = cachedObject.get(key);
        if (cacheInfo != null) {

            // An entry whose meta was disabled after it was stored is evicted and reported as a
            // miss.
            if (!cacheInfo.meta.Enable) {
                cachedObject.remove(key);
                return null;
            }

            switch (cacheInfo.meta.CacheType) {
                case Never:
                    Debugger.LogFactory.trace("load memory from local({}) for key {}", meta.CacheType, meta.Key);
                    return (MemoryInfo<T>) cacheInfo.getMemoryInfo(cacheInfo.cachedObject);
                case Absolute:
                    if (!cacheInfo.hasExpired()) {
                        Debugger.LogFactory.trace("load memory from local({}) for key {}", meta.CacheType, meta.Key);
                        return (MemoryInfo<T>) cacheInfo.getMemoryInfo(cacheInfo.cachedObject);
                    } else if (cacheInfo.meta.AutoRefresh) {
                        try {
                            Debugger.LogFactory.trace("renewing memory from local({}) for key {}", meta.CacheType, meta.Key);
                            StaticMemoryInfo renewed = runAction(cacheInfo.meta, currentTime);
                            return (MemoryInfo<T>) renewed.getMemoryInfo(renewed.cachedObject);
                        } catch (Exception e) {
                            //throw runtime exception
                            throw new RuntimeException(e.getMessage());
                        }
                    } else {
                        // Expired without AutoRefresh: the entry is dropped and the caller gets
                        // null, the same as a miss.
                        cachedObject.remove(key);
                        return null;
                    }
            }
        }

        // Only misses reach this line, so a hit never starts a sweep.
        refreshByTime();

        return null;
    }

    // get exist memory
    public static <T> MemoryInfo<T> getMemory(String key) {
        // Only Key is set, so the lookup finds an entry only if getUniqueKey gives the same key it
        // gave when the entry was stored.
        MemoryMetaInfo meta = new MemoryMetaInfo();
        meta.Key = key;

        return getMemory(meta);
    }

    // run the action, store its result and return the stored entry
    private static StaticMemoryInfo runAction(MemoryMetaInfo meta, long currentTime) throws Exception {
        StaticMemoryInfo memory = new StaticMemoryInfo();
        memory.cachedObject = meta.Action.call();
        memory.cachedTime = currentTime;
        memory.meta = meta;

        // Expiry is fixed when the value is stored; reading the entry does not extend it.
        if (meta.CacheType == MemoryType.Absolute)
            memory.expiredTime = currentTime + meta.getTimeSpan().getTimeStamp();

        // put overwrites any entry under the same key, which is how a renewal replaces stale data.
        cachedObject.put(meta.getUniqueKey(), memory);

        refreshByTime();
        return memory;
    }

    public static String getMemoryStatus() {
        StringBuilder sb = new StringBuilder();
        sb.append("<MemoryController>");
        for (StaticMemoryInfo memory : cachedObject.values()) {
            sb.append(memory.toString());
        }
        sb.append("</MemoryController>");

        return sb.toString();
    }

    @SuppressWarnings("unused")
    public static void destroy() {
        Debugger.LogFactory.trace("destroy all");

        cachedObject.clear();
    }
}

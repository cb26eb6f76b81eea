/*
 * Keeps process-wide in-memory caches in two concurrent maps. Entries of type Absolute go to one
 * map that a background Timer scans, and every other type goes to a map that is never scanned.
 * AddMemoryCache returns the stored value, or calls the meta's Operation, stores the result under
 * the meta's unique key and returns it; GetMemory only reads. The timer starts when the class
 * loads and reloads or removes Absolute entries near or past their expiry. Destroy clears both
 * maps and stops the timer.
 */
package SolroRen.Core.MemoryManager.StaticMemoryCache;

import SolroRen.Core.MemoryManager.MemoryFactory;
import SolroRen.Core.MemoryManager.Meta.MemoryCacheMetaInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryCacheType;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.Debugger;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class StaticMemoryCacheHelper {
	
	private static final Map<String, StaticMemoryCacheInfo> refreshedCachedObject = new ConcurrentHashMap<>();
	private static final Map<String, StaticMemoryCacheInfo> neverExpiredCachedObject = new ConcurrentHashMap<>();
	
	/**
	 * Only Absolute selects the scanned map; Never, File and any other type share the unscanned
	 * one, so those entries stay until they are removed explicitly.
	 */
	public static Map<String, StaticMemoryCacheInfo> MemoryObjectFactory(MemoryCacheType type) {
		switch (type) {
		case Absolute:
			return refreshedCachedObject;
		default:
			return neverExpiredCachedObject;
		}
	}
	
	/**
     * refresh memory 时间间隔（毫秒）
     */
    private final static int MemoryCacheInterval = ((MemoryFactory.ConfigurationMeta == null)
    		? 1000 : MemoryFactory.ConfigurationMeta.getMemoryCacheInterval());

    /**
     * 定时器
     */
    private static Timer timer = new Timer();

    /**
     * 定时动作
     */
    private static TimerTask timeTask = new TimerTask() {
        @Override
        public void run() {
            refreshMemory();
        }
    };

    static {
        // Runs refreshMemory at once and then every MemoryCacheInterval milliseconds (1000 when no
        // configuration is loaded), on the timer's single background thread.
        timer.scheduleAtFixedRate(timeTask, new Date(), MemoryCacheInterval);
    }
    
    /**
     * 向缓存中添加从未过期对象
     * @param <T>
     * @param key 缓存key
     * @param operation 回调对象
     * @return
     * @throws Exception
     */
    public static <T> T AddNeverExpiredMemoryCache(String key, Operation operation) throws Exception {
    	MemoryCacheMetaInfo meta = new MemoryCacheMetaInfo();
    	meta.CacheType = MemoryCacheType.Never;
    	meta.Key = key;
    	meta.Enable = true;
    	meta.Action = operation;
    	
    	return AddMemoryCache(meta);
    }

    /**
     * 向缓存中添加对象
     * @param <T>
     * @param meta 缓存配置
     * @return
     * @throws Exception
     */
	public static <T> T AddMemoryCache(MemoryCacheMetaInfo meta) throws Exception {
		
		// A disabled meta bypasses the maps: the Operation is called on every request and nothing
		// is stored.
		if (meta.Enable == false) 
            return (T) meta.Action.call();
		
		Map<String, StaticMemoryCacheInfo> cachedObject = MemoryObjectFactory(meta.CacheType);
		
		StaticMemoryCacheInfo memory = cachedObject.get(meta.getUniqueKey());
		// On a miss, RunAction calls the Operation, stores the new entry and returns it. An entry
		// whose stored value is null still counts as a hit.
		if (memory == null) {
            memory = RunAction(meta, System.currentTimeMillis());
        }

        return (T) memory.CachedObject;
	}
	
	public static void ClearCache(MemoryCacheMetaInfo meta) {
		Debugger.LogFactory.trace("removing {}", meta.getUniqueKey());
		Map<String, StaticMemoryCacheInfo> cachedObject = MemoryObjectFactory(meta.CacheType);
		
		if (cachedObject.containsKey(meta.getUniqueKey())) {
            cachedObject.remove(meta.getUniqueKey());
        }
	}
	
	public static <T> T GetMemory(MemoryCacheMetaInfo meta) {
		Map<String, StaticMemoryCacheInfo> cachedObject = MemoryObjectFactory(meta.CacheType);
		
		StaticMemoryCacheInfo memory = cachedObject.get(meta.getUniqueKey());
		if (memory != null) {
            return (T) memory.CachedObject;
        } else {
            return null;
        }
	}
	
	/**
     * 获取从未过期的缓存对象
     * @param <T>
     * @param key 缓存key
     * @return T
     */
    public static <T> T GetNeverExpiredMemoryCache(String key) {
    	MemoryCacheMetaInfo meta = new MemoryCacheMetaInfo();
    	meta.CacheType = MemoryCacheType.Never;
    	meta.Key = key;
    	meta.Enable = true;
    	return GetMemory(meta);
    }
	
	/**
	 * Builds a fresh entry and replaces any entry under the same key; if the Operation throws, the
	 * put is never reached and the old entry remains.
	 */
	private static StaticMemoryCacheInfo RunAction(MemoryCacheMetaInfo meta, long currentTime) throws Exception {
		StaticMemoryCacheInfo memory = new StaticMemoryCacheInfo();
		memory.CachedObject = meta.Action.call();
		memory.CachedTime = currentTime;
		memory.Meta = meta;
        // Only Absolute entries get an expiry, set to the load time plus the Duration span.
        if (meta.CacheType == MemoryCacheType.Absolute) {
        	memory.NextExpiredTime = (currentTime + meta.getTimeSpan().getTimeStamp());
        }

        Map<String, StaticMemoryCacheInfo> cachedObject = MemoryObjectFactory(meta.CacheType);
        cachedObject.put(meta.getUniqueKey(), memory);
        return memory;
	}
	
	private static void refreshMemory() {
		long currentTime = System.currentTimeMillis();
		// The loop may call RunAction or ClearCache on this same map; a ConcurrentHashMap allows
		// that during iteration, and the iteration is weakly consistent.
		for (StaticMemoryCacheInfo memory : refreshedCachedObject.values()) {
			// An entry is handled when its expiry is within half an interval of now or has passed.
			// With a 1000 ms interval and an expiry at 10000, a scan at 9600 handles it (|400| <
			// 500), while a scan at 9400 leaves it for the next tick.
			if ( Math.abs(memory.NextExpiredTime - currentTime) < MemoryCacheInterval/2 
					|| currentTime > memory.NextExpiredTime) {
				// AutoRefresh reloads the value and stores a new expiry. A failed reload is logged
				// and the old entry stays, so it is retried on the next tick. Without AutoRefresh
				// the entry is dropped and reloaded by the next AddMemoryCache.
				if (memory.Meta.AutoRefresh == true) {
					try {
						RunAction(memory.Meta, currentTime);
					} catch (Exception e) {
						Debugger.LogFactory.error("Refresh memory exception", e);
					}
				} else {
					ClearCache(memory.Meta);
				}
			}
		}
	}
	
	/**
	 * Appends each entry's toString, Absolute entries first, inside a MemoryController element.
	 */
	public static String GetMemoryStatus() {
		StringBuilder sb = new StringBuilder();
		sb.append("<MemoryController>");
		for (StaticMemoryCacheInfo memory : refreshedCachedObject.values()) {
			sb.append(memory.toString());
		}
		for (StaticMemoryCacheInfo memory : neverExpiredCachedObject.values()) {
			sb.append(memory.toString());
		}
		
		sb.append("</MemoryController>");
		return sb.toString();
	}
	
	/**
	 * The timer is started only in the static initializer, so after Destroy no entry is scanned or
	 * expired again.
	 */
	public static void Destroy() {
		refreshedCachedObject.clear();
		neverExpiredCachedObject.clear();
		
        if (timeTask != null) {
            timeTask.cancel();
            timeTask = null;
        }

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
	}
	
	/// <summary>
    /// 删除某个Key的静态缓存
    /// </summary>
    /// <param name="meta"></param>
    public static boolean Del(MemoryCacheMetaInfo meta) {
    	// Unlike ClearCache, this reports whether an entry was present, using the return value of
    	// a single remove call.
    	Map<String, StaticMemoryCacheInfo> myMemory = MemoryObjectFactory(meta.CacheType);
        return myMemory.remove(meta.getUniqueKey()) != null;
    }
}

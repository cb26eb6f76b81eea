package SolroRen.Core.MemoryManager;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.MemoryManager.Meta.MemorySource;
import SolroRen.Core.MemoryManager.Meta.MemoryType;
import SolroRen.Core.MemoryManager.Redis.RedisMemoryController;
import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Core.OperationManager.Operation;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import redis.clients.jedis.Jedis;

class MemoryFactoryTest {
    /**
     * One shared controller serves the direct reads and clears, and it is closed after all tests.
     */
    private static final RedisMemoryController redis = new RedisMemoryController("redis://127.0.0.1:6379");

    public static class Item {
        public String name;
        public int count;
    }

    private static MemoryMetaInfo meta(String setting, String key, AtomicInteger calls) {
        MemoryMetaInfo meta = MemoryFactory.findCacheMetaInfo(setting);
        // Appending System.nanoTime keeps entries from earlier runs or other cases from colliding,
        // which matters for Redis because its entries outlive the JVM.
        meta.Key = key + System.nanoTime();
        // Each run of the action bumps the counter and stores the new value in the Item, so count
        // equals the number of builds so far.
        meta.Action = new Operation<Item>() {
            @Override
            public Item call() {
                Item item = new Item();
                item.name = key;
                item.count = calls.incrementAndGet();
                return item;
            }
        };
        return meta;
    }

    private static MemoryInfo<Item> get(MemoryMetaInfo meta) {
        // Reads by raw Key. The Redis branch is needed because Redis entries are not held in the
        // static cache.
        return meta.CacheSource == MemorySource.Redis ? redis.getMemory(meta.Key) : StaticMemoryHelper.getMemory(meta.Key);
    }

    // A miss starts the background sweep, which runs once per five minutes; let it pass now so that it
    // doesn't remove the entries that the tests let expire.
    @BeforeAll
    static void sweepOnce() throws Exception {
        StaticMemoryHelper.getMemory("missing");
        Thread.sleep(100);
    }

    @AfterAll
    static void close() {
        redis.close();
    }

    @ParameterizedTest
    @ValueSource(strings = {"Local", "Redis"})
    void valueIsCachedAndReadBackAsItsClass(String setting) throws Exception {
        AtomicInteger calls = new AtomicInteger();
        MemoryMetaInfo meta = meta(setting, "cached", calls);
        // The first set builds the entry and the second is served from it, so the action has run
        // once.
        MemoryFactory.set(meta);
        MemoryInfo<Item> memory = MemoryFactory.set(meta);
        assertEquals(1, calls.get());
        assertInstanceOf(Item.class, memory.cachedObject);
        assertEquals(1, memory.cachedObject.count);
        assertTrue(memory.expiredTime > memory.cachedTime);
        if (meta.CacheSource == MemorySource.Redis) {
            try (Jedis jedis = new Jedis("redis://127.0.0.1:6379")) {
                // Redis stores the entry under getUniqueKey, and the stored text is expected to
                // include a classType field.
                assertTrue(jedis.get(meta.getUniqueKey()).contains("\"classType\""));
            }
            redis.clear(meta.Key);
        } else {
            assertTrue(StaticMemoryHelper.getMemoryStatus().contains(meta.Key));
            StaticMemoryHelper.clear(meta);
        }
        assertNull(get(meta));
    }

    @ParameterizedTest
    @ValueSource(strings = {"Local", "Redis"})
    void absoluteEntryExpiresIsRebuiltBySetAndAutoRefreshRenewsIt(String setting) throws Exception {
        AtomicInteger calls = new AtomicInteger();
        MemoryMetaInfo meta = meta(setting, "expiring", calls);
        // Duration 0 makes the entry expire almost at once, so after 5 ms the second set must
        // rebuild it and count becomes 2.
        meta.Duration = 0;
        MemoryFactory.set(meta);
        Thread.sleep(5);
        assertEquals(2, MemoryFactory.<Item>set(meta).cachedObject.count);
        Thread.sleep(5);
        // Without AutoRefresh the expired entry is not renewed, so a direct read finds nothing.
        assertNull(get(meta));

        MemoryMetaInfo refreshed = meta(setting, "refreshed", calls);
        refreshed.Duration = 0;
        // The counter is shared across both halves, so first is 3 here. With AutoRefresh the
        // expired entry is rebuilt, so the later set sees a higher count.
        refreshed.AutoRefresh = true;
        int first = MemoryFactory.<Item>set(refreshed).cachedObject.count;
        Thread.sleep(5);
        assertTrue(MemoryFactory.<Item>set(refreshed).cachedObject.count > first);
    }

    @ParameterizedTest
    @ValueSource(strings = {"Local", "Redis"})
    void disabledSettingRunsTheActionEachTimeAndNeverExpiredStays(String setting) throws Exception {
        AtomicInteger calls = new AtomicInteger();
        MemoryMetaInfo meta = meta(setting, "disabled", calls);
        // With Enable false nothing is stored and every set runs the action. Count is 2 after two
        // sets, and the backend holds nothing.
        meta.Enable = false;
        MemoryFactory.set(meta);
        assertEquals(2, MemoryFactory.<Item>set(meta).cachedObject.count);
        assertNull(get(meta));

        MemoryMetaInfo never = meta(setting, "never", calls);
        // A Never-type entry ignores Duration 0 and is still readable after 5 ms. Its count is 3
        // because the counter carries on from the disabled case.
        never.CacheType = MemoryType.Never;
        never.Duration = 0;
        MemoryFactory.set(never);
        Thread.sleep(5);
        assertEquals(3, get(never).cachedObject.count);
    }

    @Test
    void unknownSettingGivesNoMetaAndRefreshAndDestroyEmptyTheLocalCache() throws Exception {
        // Both unknown and empty setting names give null instead of a meta.
        assertNull(MemoryFactory.findCacheMetaInfo("NoSuchSetting"));
        assertNull(MemoryFactory.findCacheMetaInfo(""));
        MemoryMetaInfo expired = meta("Local", "swept", new AtomicInteger());
        expired.Duration = 0;
        MemoryFactory.set(expired);
        Thread.sleep(5);
        // refresh sweeps expired entries out of the static cache right away, without waiting for
        // the background sweep.
        StaticMemoryHelper.refresh();
        assertFalse(StaticMemoryHelper.getMemoryStatus().contains(expired.Key));

        MemoryMetaInfo meta = meta("Local", "destroyed", new AtomicInteger());
        MemoryFactory.set(meta);
        // destroy empties the whole static cache, after which the status XML is an empty
        // MemoryController element.
        StaticMemoryHelper.destroy();
        assertNull(get(meta));
        assertEquals("<MemoryController></MemoryController>", StaticMemoryHelper.getMemoryStatus());
    }
}

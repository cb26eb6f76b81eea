/*
 * Stores cache entries in Redis as JSON under MemoryMetaInfo.getUniqueKey. addMemoryCache reads
 * first through getMemory, which drops an expired Absolute entry or rebuilds it with the caller's
 * action under AutoRefresh. On a miss it calls runAction, which builds the value, writes it and
 * reads it back. The constructor also starts a daemon thread that pattern-subscribes to key-event
 * notifications on a connection of its own.
 */
package SolroRen.Core.MemoryManager.Redis;

import SolroRen.Core.MemoryManager.IMemoryController;
import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryType;
import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.Debugger;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsonorg.JsonOrgModule;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPooled;

/**
 * Cache in a Redis server, under the rules of StaticMemoryHelper. Each entry is stored as the JSON
 * of a RedisMemoryInfo, whose classType reads the value back as its own class.
 */
public class RedisMemoryController implements IMemoryController {
    /**
     * JsonOrgModule lets org.json values such as JSONObject be written and read, and unknown
     * properties are skipped when entries are read back.
     */
    private static final ObjectMapper mapper = new ObjectMapper().registerModule(new JsonOrgModule())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private final JedisPooled redis;
    /**
     * psubscribe blocks the connection it runs on, so the subscription gets its own Jedis apart
     * from the pooled client used for get, set and del.
     */
    private final Jedis subscriber;

    public RedisMemoryController(String redisUrl) {
        redis = new JedisPooled(redisUrl);
        subscriber = new Jedis(redisUrl);
        // The subscription blocks until its connection closes, so it runs on a daemon thread that
        // does not keep the JVM alive; the exception that ends it is only traced.
        Thread listener = new Thread(() -> {
            try {
                subscriber.psubscribe(new RedisEvent(), "__keyevent@*__:*");
            } catch (Exception e) {
                Debugger.LogFactory.trace("redis subscriber stopped: {}", e.getMessage());
            }
        });
        listener.setDaemon(true);
        listener.start();
    }

    @Override
    public <T> MemoryInfo<T> addMemoryCache(String key, Object value, Integer duration) throws Exception {
        MemoryMetaInfo meta = new MemoryMetaInfo();
        // Absolute with Duration read as minutes, so a duration of 5 expires five minutes after
        // the value is stored.
        meta.CacheType = MemoryType.Absolute;
        meta.Duration = duration;
        meta.Key = key;
        meta.Enable = true;
        // The value is wrapped as an action so runAction handles it like any built value.
        meta.Action = valueOperation(value);
        return addMemoryCache(meta);
    }

    @Override
    public <T> MemoryInfo<T> addMemoryCache(MemoryMetaInfo meta) throws Exception {
        // A disabled setting runs the action every time and stores nothing, as StaticMemoryHelper
        // does for it.
        if (!meta.Enable) {
            return StaticMemoryHelper.addMemoryCache(meta);
        }
        // A missing entry, or one that has expired without AutoRefresh, is built by the action.
        MemoryInfo<T> memory = getMemory(meta);
        // On a hit the stored entry is returned and the action does not run.
        if (memory == null) {
            Debugger.LogFactory.trace("add memory into redis({}) for key {}", meta.CacheType, meta.Key);
            memory = runAction(meta);
        }
        return memory;
    }

    @Override
    public <T> MemoryInfo<T> addNeverExpiredMemoryCache(String key, Operation operation) throws Exception {
        MemoryMetaInfo meta = new MemoryMetaInfo();
        // A Never entry keeps expiredTime 0 and is not Absolute, so getMemory never drops it.
        meta.CacheType = MemoryType.Never;
        meta.Key = key;
        meta.Enable = true;
        meta.Action = operation;
        return addMemoryCache(meta);
    }

    @Override
    public <T> MemoryInfo<T> addNeverExpiredMemoryCache(String key, Object value) throws Exception {
        return addNeverExpiredMemoryCache(key, valueOperation(value));
    }

    @Override
    public <T> MemoryInfo<T> getMemory(String key) {
        // This meta has no Action, so an expired entry is deleted rather than rebuilt, even under
        // AutoRefresh.
        MemoryMetaInfo meta = new MemoryMetaInfo();
        meta.Key = key;
        return getMemory(meta);
    }

    /**
     * The stored setting decides; an expired AutoRefresh entry is rebuilt by the caller's action.
     */
    public <T> MemoryInfo<T> getMemory(MemoryMetaInfo meta) {
        String key = meta.getUniqueKey();
        String json = redis.get(key);
        if (json == null) {
            return null;
        }
        try {
            MemoryInfo<T> memory = read(json);
            // Entries of any other CacheType are returned whatever their expiredTime.
            if (memory.meta.CacheType == MemoryType.Absolute && memory.hasExpired()) {
                if (!memory.meta.AutoRefresh || meta.Action == null) {
                    // Deleting returns a miss, which makes addMemoryCache rebuild the entry with
                    // its action.
                    redis.del(key);
                    return null;
                }
                Debugger.LogFactory.trace("renewing memory from redis({}) for key {}", meta.CacheType, meta.Key);
                // Action is JsonIgnore'd, so the stored meta comes back without one; the caller's
                // action is copied in before the rebuild.
                memory.meta.Action = meta.Action;
                memory = runAction(memory.meta);
            }
            Debugger.LogFactory.trace("load memory from redis({}) for key {}", memory.meta.CacheType, meta.Key);
            return memory;
        } catch (Exception e) {
            // Wrapped unchecked, because getMemory declares no checked exceptions.
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public void clear(String key) {
        MemoryMetaInfo meta = new MemoryMetaInfo();
        meta.Key = key;
        // Uses the same unique-key prefix as the stores, so clear("a") deletes the entry that
        // addMemoryCache("a", ...) wrote.
        redis.del(meta.getUniqueKey());
    }

    @Override
    public void close() {
        // Closing the subscriber ends the blocking psubscribe, which lets the listener thread
        // finish.
        subscriber.close();
        redis.close();
    }

    // stores the action's value and returns the entry as a later read gives it
    private <T> MemoryInfo<T> runAction(MemoryMetaInfo meta) throws Exception {
        RedisMemoryInfo memory = new RedisMemoryInfo();
        memory.cachedObject = meta.Action.call();
        // The runtime class is recorded so read can rebuild the value as that class; a null value
        // records no class and reads back as null.
        memory.classType = memory.cachedObject == null ? null : memory.cachedObject.getClass();
        memory.cachedTime = System.currentTimeMillis();
        memory.meta = meta;
        if (meta.CacheType == MemoryType.Absolute) {
            // Entries that are not Absolute keep expiredTime 0, which hasExpired treats as never.
            memory.expiredTime = memory.cachedTime + meta.getTimeSpan().getTimeStamp();
        }
        String json = mapper.writeValueAsString(memory);
        redis.set(meta.getUniqueKey(), json);
        // Returns the copy read back from the JSON, so the first caller gets the same shape that
        // later readers get.
        return read(json);
    }

    private <T> MemoryInfo<T> read(String json) throws Exception {
        JsonNode node = mapper.readTree(json);
        RedisMemoryInfo stored = mapper.treeToValue(node, RedisMemoryInfo.class);
        // cachedObject is read a second time from the raw node as the recorded class; the first
        // pass fills only the envelope.
        Object value = stored.classType == null ? null : mapper.treeToValue(node.get("cachedObject"), stored.classType);
        return stored.getMemoryInfo((T) value);
    }

    private static Operation<Object> valueOperation(Object value) {
        return new Operation<Object>(value) {
            @Override
            public Object call() {
                // params holds the constructor arguments, here only the value.
                return params[0];
            }
        };
    }
}

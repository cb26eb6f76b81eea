/*
 * Cache contract keyed by string. Entries are added with a duration, from meta data, or as
 * never-expiring values or operations. They are read back with getMemory as a caller-chosen type,
 * cleared per key, and released by close.
 */
package SolroRen.Core.MemoryManager;

import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.OperationManager.Operation;

public interface IMemoryController {
    <T> MemoryInfo<T> addMemoryCache(String key, Object value, Integer duration) throws Exception;

    <T> MemoryInfo<T> addMemoryCache(MemoryMetaInfo meta) throws Exception;

    <T> MemoryInfo<T> addNeverExpiredMemoryCache(String key, Operation operation) throws Exception;

    <T> MemoryInfo<T> addNeverExpiredMemoryCache(String key, Object value) throws Exception;

    <T> MemoryInfo<T> getMemory(String key);

    void clear(String key);

    void close();
}

/*
 * Untyped cache entry for JSON round trips: unknown properties are ignored on read and null fields
 * are left out on write.
 */
package SolroRen.Core.MemoryManager.Meta;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class MemoryStoreInfo extends MemoryInfo<Object> {
    /**
     * 以指定对象复制为带类型的MemoryInfo
     */
    public <T> MemoryInfo<T> getMemoryInfo(T obj) {
        // Only the cached object is replaced. The times and the meta reference carry over, so both
        // entries share the same meta instance.
        MemoryInfo<T> myMemory = new MemoryInfo<T>();
        myMemory.cachedTime = this.cachedTime;
        myMemory.cachedObject = obj;
        myMemory.expiredTime = this.expiredTime;
        myMemory.meta = this.meta;
        return myMemory;
    }
}

/*
 * Store entry for Redis that adds a Class value, serialized by Jackson as the property classType,
 * and keeps the parent's lenient reading and null-omitting writing.
 */
package SolroRen.Core.MemoryManager.Redis;

import SolroRen.Core.MemoryManager.Meta.MemoryStoreInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class RedisMemoryInfo extends MemoryStoreInfo {
    @JsonProperty
    public Class classType;
}

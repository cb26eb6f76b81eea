package SolroRen.Core.MemoryManager.Meta;

import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.ObjectExtend.TimeSpan;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A cache setting with the key to store under and the action that builds the value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MemoryMetaInfo extends MemorySettingInfo {
    public String Key;

    @JsonIgnore
    public Operation Action;

    /**
     * Depends on Key alone, so an entry is found by its key whatever its CacheType.
     */
    @JsonIgnore
    public String getUniqueKey() {
        return "$MemoryHelper$_".concat(Key);
    }

    /**
     * Duration is read as minutes.
     */
    @JsonIgnore
    public TimeSpan getTimeSpan() {
        return TimeSpan.FromMin(Duration);
    }
}

/*
 * Adds a per-entry key and the Operation that loads the value to the XML cache settings. It also
 * derives a map key from the cache type and key, and a lifetime from Duration in minutes.
 */
package SolroRen.Core.MemoryManager.Meta;

import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.Extensions.StringExtension;
import SolroRen.Init.ObjectExtend.TimeSpan;

public class MemoryCacheMetaInfo extends MemoryCacheSettingInfo {
    public String Key;
    public Operation Action;

    private String uniqueKey;
    public String getUniqueKey() {
        // Built once and then reused, so changing Key or CacheType later leaves it unchanged; type
        // Never with key "a" gives "$MemoryHelper$_Nevera".
        if (StringExtension.IsNullOrEmpty(uniqueKey))
            uniqueKey = "$MemoryHelper$_".concat(CacheType.toString()).concat(Key);

        return uniqueKey;
    }

    public TimeSpan getTimeSpan() {
        return TimeSpan.FromMin(Duration);
    }
}

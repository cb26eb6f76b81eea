package SolroRen.Core.MemoryManager.Meta;

import java.util.HashMap;
import java.util.Map;

/// <summary>
/// 表示缓存的类型。
/// </summary>
public enum MemoryCacheType {
    /// <summary>
    /// Expires after Duration minutes
    /// </summary>
	Absolute(0),

    /// <summary>
    /// Never removed by the refresh timer
    /// </summary>
    Never(1),

    /**
     * StaticMemoryCacheHelper sends only Absolute to the timed map, so File and Never entries
     * share the never-expiring map.
     */
    File(2);
    
    private int value;
    private static final Map<Integer, MemoryCacheType> typesByValue = new HashMap<>();
    
    static {
        for (MemoryCacheType type : MemoryCacheType.values()) {
            typesByValue.put(type.value, type);
        }
    }

    MemoryCacheType(final int value) { this.value = value; }
    public int getTypeValue() { return value; }
    /**
     * Returns null for an int with no matching constant.
     */
    public static MemoryCacheType convert(final int value) { return typesByValue.get(value); }
    

}

/*
 * Lists the cache storage solutions, each with a fixed integer code that can be converted back to
 * its constant.
 */
package SolroRen.Core.MemoryManager.Meta;

import java.util.HashMap;
import java.util.Map;

public enum MemoryCacheSolution {
	StaticMemory(0),
	Redis(1);
	
	private int value;
    private static final Map<Integer, MemoryCacheSolution> typesByValue = new HashMap<>();
    static {
        for (MemoryCacheSolution type : MemoryCacheSolution.values()) {
            typesByValue.put(type.value, type);
        }
    }

    MemoryCacheSolution(final int value) { this.value = value; }
    public int getTypeValue() { return value; }
    /**
     * Returns null for an integer with no matching constant, for example convert(2).
     */
    public static MemoryCacheSolution convert(final int value) {
    	return typesByValue.get(value);
    }
}

/*
 * Expiry kinds with integer codes, Absolute as 0 and Never as 1.
 */
package SolroRen.Core.MemoryManager.Meta;

import java.util.HashMap;
import java.util.Map;

public enum MemoryType {
    Absolute(0), Never(1);

    private int value;

    MemoryType(int value) {
        this.value = value;
    }

    public int getTypeValue() {
        return value;
    }

    /**
     * Filled in the static block after the constants exist; convert returns null for any code not
     * listed, such as 2.
     */
    private static final Map<Integer, MemoryType> typesByValue = new HashMap<Integer, MemoryType>();

    static {
        for (MemoryType type : MemoryType.values()) {
            typesByValue.put(type.value, type);
        }
    }

    public static MemoryType convert(int value) {
        return typesByValue.get(value);
    }
}

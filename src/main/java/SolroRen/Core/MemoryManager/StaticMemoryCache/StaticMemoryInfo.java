/*
 * Cache entry type that the static memory helper keeps in its map.
 */
package SolroRen.Core.MemoryManager.StaticMemoryCache;

import SolroRen.Core.MemoryManager.Meta.MemoryStoreInfo;

public class StaticMemoryInfo extends MemoryStoreInfo {

    public StaticMemoryInfo() {
    }

}

/*
 * Where a cache setting's entries live, read from the CacheSource attribute.
 */
package SolroRen.Core.MemoryManager.Meta;

public enum MemorySource {
    Local, Redis
}

/*
 * Two sort directions, descending listed first, so DESC has ordinal 0 and ASC ordinal 1.
 */
package SolroRen.Core.GenericRepository.Entity;

public enum GenericSort {
    /**
     * 降序
     */
    DESC,
    /**
     * 升序
     */
    ASC
}

/*
 * Types that Force mode can require for an XPath; a mismatch throws IllegalArgumentException.
 */
package SolroRen.Core.JsonManager;

public enum JsonValueType {
    String,
    Number,
    Boolean,

}

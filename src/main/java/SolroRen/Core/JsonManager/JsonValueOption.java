/*
 * Modes for leaf values: Auto infers booleans and numbers, Force follows per-XPath types, and
 * AllString quotes everything.
 */
package SolroRen.Core.JsonManager;

public enum JsonValueOption {
    Auto,
    AllString,
    Force,
}

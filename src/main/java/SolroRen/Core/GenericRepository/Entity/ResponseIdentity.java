/*
 * Wraps a single identity value, typed as Object so any key type fits.
 */
package SolroRen.Core.GenericRepository.Entity;

public class ResponseIdentity {
    public Object identity;
}

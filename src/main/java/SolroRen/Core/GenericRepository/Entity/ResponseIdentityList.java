/*
 * Wraps a list of identity values, each typed as Object.
 */
package SolroRen.Core.GenericRepository.Entity;

import java.util.List;

public class ResponseIdentityList {
    public List<Object> identity;
}

/*
 * Common base holding only the meta block that the generic response envelopes inherit.
 */
package SolroRen.Core.GenericRepository.Entity;

public class ResponseBase {
    public ResponseMeta meta;
}

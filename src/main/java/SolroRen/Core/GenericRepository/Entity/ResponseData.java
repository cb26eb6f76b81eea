/*
 * Response body holding a two-dimensional array of T plus an array of paging records.
 */
package SolroRen.Core.GenericRepository.Entity;

public class ResponseData<T> {
    public T[][] data;
    public ResponsePageable[] page;
}

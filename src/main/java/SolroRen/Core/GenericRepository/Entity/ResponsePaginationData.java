/*
 * Holds an array of T items alongside an array of paging records.
 */
package SolroRen.Core.GenericRepository.Entity;

public class ResponsePaginationData<T> {
    public T[] list;
    public ResponsePageable[] pageable;
}

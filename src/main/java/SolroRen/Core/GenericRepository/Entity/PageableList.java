/*
 * Pairs an array of results with its paging record; getFirst returns element zero, or null when
 * the array is null or empty.
 */
package SolroRen.Core.GenericRepository.Entity;

public class PageableList<T> {
    public T[] data;
    public ResponsePageable pager;

    public PageableList(T[] data, ResponsePageable pager) {
        this.data = data;
        this.pager = pager;
    }

    public T getFirst() {
        if (this.data != null && this.data.length > 0) {
            return this.data[0];
        }
        return null;
    }
}

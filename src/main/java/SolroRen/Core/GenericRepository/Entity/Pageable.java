/*
 * Turns a zero-based page number and a page size into the row offset and row count a query uses.
 */
package SolroRen.Core.GenericRepository.Entity;

/**
 * A page of rows: page counts from 0.
 */
public class Pageable {
    private final int page;
    private final int size;

    public Pageable(int page, int size) {
        this.page = page;
        this.size = size;
    }

    public int getPageSize() {
        return size;
    }

    /**
     * Page 2 with size 20 skips 40 rows.
     */
    public int getOffset() {
        return page * size;
    }
}

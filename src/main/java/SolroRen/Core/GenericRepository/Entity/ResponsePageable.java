/*
 * Paging record of limit, offset and total; the JSON key total_count maps onto totalTount.
 */
package SolroRen.Core.GenericRepository.Entity;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ResponsePageable {
    public int limit;
    public int offset;
    @JsonProperty("total_count")
    public int totalTount;
}

/*
 * Response envelope whose body is a ResponseData of T; unknown JSON properties are ignored on read
 * and null fields omitted on write.
 */
package SolroRen.Core.GenericRepository.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericDataResponse<T> extends ResponseBase {
    public ResponseData<T> response;
}

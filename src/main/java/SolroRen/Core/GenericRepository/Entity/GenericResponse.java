/*
 * Response envelope carrying a bare T as its body beside the inherited meta; unknown JSON
 * properties are ignored and nulls omitted.
 */
package SolroRen.Core.GenericRepository.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class GenericResponse<T> extends ResponseBase {
    public T response;
}

package SolroRen.Core.GenericRepository.Entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The meta part of a response envelope; what it holds is ignored when read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResponseMeta {
}

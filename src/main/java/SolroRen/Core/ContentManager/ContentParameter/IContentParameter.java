package SolroRen.Core.ContentManager.ContentParameter;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

/**
 * Results are keyed case-insensitively. A cached implementation may return null.
 */
public interface IContentParameter {
    /**
     * Call the parameter in order to retrieve the information
     *
     * @param parameters current request context
     * @return the result of this parameter via hashmap
     */
    CaseInsensitiveMap<Object> GerParameter(ContentParameterCollectionInfo parameters) throws Exception;
}

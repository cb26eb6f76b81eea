package SolroRen.Core.ContentManager.ContentParameter;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Init.Extensions.PathExtension;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

public class ApplicationParameter extends ContentBaseParameter {
    /**
     * Sets current parameter that retrieves the information
     *
     * @param currentParameter information of this parameter
     */
    public ApplicationParameter(ParameterInfo currentParameter) {
        super(currentParameter);
    }

    /**
     * Calls internal Function in order to retrieve the information
     *
     * @param parameters parameter context of current request
     * @return the retrieved result of this parameter
     */
    @Override
    public CaseInsensitiveMap<Object> GerResource(ContentParameterCollectionInfo parameters) {
        // Exposes only one value, the application path, under the key "LF_APPPath".
        CaseInsensitiveMap<Object> list = new CaseInsensitiveMap<>();
        list.put("LF_APPPath", PathExtension.getApplicationPath());
        return list;
    }

    @Override
    public String GerParameterIdentity(ContentParameterCollectionInfo parameters) {
        // The identity is constant, so with caching every request shares one cached entry.
        return "$ApplicationParameter$";
    }
}

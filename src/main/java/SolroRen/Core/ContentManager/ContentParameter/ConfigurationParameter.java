package SolroRen.Core.ContentManager.ContentParameter;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Init.ConfigurationManager.AppSettingInfo;
import SolroRen.Init.ConfigurationManager.ConfigurationController;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

public class ConfigurationParameter extends ContentBaseParameter {
    /**
     * Sets current parameter that retrieves the information
     *
     * @param currentParameter information of this parameter
     */
    public ConfigurationParameter(ParameterInfo currentParameter) {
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
        // This fails instead of returning an empty map when configuration has not been loaded.
        if (ConfigurationController.ConfigurationMeta == null ||
                ConfigurationController.ConfigurationMeta.AppSettings == null)
            throw new IllegalArgumentException("Can't find configuration file");

        CaseInsensitiveMap<Object> result = new CaseInsensitiveMap<>();
        // Keys are case-insensitive, so settings whose keys differ only in case overwrite one
        // another, and the last one read wins.
        for (AppSettingInfo app : ConfigurationController.ConfigurationMeta.AppSettings.values())
            result.put(app.Key, app.Value);
        return result;
    }

    @Override
    public String GerParameterIdentity(ContentParameterCollectionInfo parameters) {
        // The identity is constant, so every request shares one cached copy.
        return "$ConfigurationParameter$";
    }
}

package SolroRen.Core.ContentManager.ContentParameter;

import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBeanBaseParameter<T> extends ContentBaseParameter {
    public T Meta;

    /**
     * Sets current parameter that retrieves the information
     *
     * @param currentParameter information of this parameter
     * @param type             registered model type
     */
    public ContentBeanBaseParameter(ParameterInfo currentParameter, Class<T> type) throws Exception {
        super(currentParameter);
        // Meta stays null when the parameter or its Meta text is null or empty. Otherwise it is
        // converted to the given type.
        if (CurrentParameter == null || StringExtension.IsNullOrEmpty(CurrentParameter.Meta))
            return;
        currentParameter.setMetaObj(type);
        Meta = currentParameter.getMetaObj();
    }
}

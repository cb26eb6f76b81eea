/*
 * Base for content parameters whose values can be cached. GerParameter looks up cache settings by
 * the parameter's CacheSettingKey and, when there are none, calls Callback, which logs and
 * delegates to the subclass's GerResource. Otherwise it sets the settings' key to the subclass's
 * GerParameterIdentity, attaches an Operation that calls Callback, passes them to
 * MemoryFactory.set and returns the cached map.
 */
package SolroRen.Core.ContentManager.ContentParameter;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Core.MemoryManager.MemoryFactory;
import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Init.Debugger;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

public abstract class ContentBaseParameter implements IContentParameter {
    /**
     * current content parameter
     */
    public ParameterInfo CurrentParameter;

    /**
     * Sets current parameter that retrieves the information
     *
     * @param currentParameter information of this parameter
     */
    public ContentBaseParameter(ParameterInfo currentParameter) {
        CurrentParameter = currentParameter;
    }

    public abstract CaseInsensitiveMap<Object> GerResource(ContentParameterCollectionInfo parameters) throws Exception;

    public abstract String GerParameterIdentity(ContentParameterCollectionInfo parameters);

    @Override
    public CaseInsensitiveMap<Object> GerParameter(ContentParameterCollectionInfo parameters) throws Exception {
        MemoryMetaInfo meta = MemoryFactory.findCacheMetaInfo(CurrentParameter.CacheSettingKey);
        Object[] passArgs = new Object[]{parameters};
        if (meta == null)
            return Callback(passArgs);
        // The meta object is changed in place, so its Key and Action reflect the latest call.
        meta.Key = GerParameterIdentity(parameters);
        meta.Action = new Operation<Object>(passArgs) {
            @Override
            public Object call() throws Exception {
                return ContentBaseParameter.this.Callback(params);
            }
        };
        MemoryInfo<CaseInsensitiveMap<Object>> myMemory = MemoryFactory.set(meta);
        // A null MemoryInfo from MemoryFactory.set yields a null result instead of an exception.
        return myMemory == null ? null : myMemory.cachedObject;
    }

    public CaseInsensitiveMap<Object> Callback(Object... args) throws Exception {
        // args[0] must be the ContentParameterCollectionInfo; both call paths pass it as the only
        // argument.
        ContentParameterCollectionInfo parameters = (ContentParameterCollectionInfo) args[0];

        Debugger.LogFactory.trace("Retrieve Parameter: {}", this.CurrentParameter.Name);
        return GerResource(parameters);
    }
}

/*
 * Implementations react to a trigger given an AddInfo, a result object and the request's
 * parameters.
 */
package SolroRen.Core.ContentManager.ContentEvent;

import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;

public interface IContentEvent {
    void OnTrigger(AddInfo addInfo, Object result, ContentParameterCollectionInfo parameters);
}

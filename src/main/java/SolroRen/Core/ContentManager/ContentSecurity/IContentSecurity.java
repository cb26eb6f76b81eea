/*
 * Defines a security check on a content item and its parameters; Verify declares Exception, so a
 * check can fail by throwing.
 */
package SolroRen.Core.ContentManager.ContentSecurity;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;

public interface IContentSecurity {

	void Verify(ContentItemInfo content, ContentParameterCollectionInfo parameters) throws Exception;

}

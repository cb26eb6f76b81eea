/*
 * Holds a security record and implements the content security check with an empty Verify, so every
 * call returns without throwing.
 */
package SolroRen.Core.ContentManager.ContentSecurity;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.SecurityInfo;

public class ContentBaseSecurity implements IContentSecurity {
	/**
	 * Public so subclasses can read the record, including its Meta text.
	 */
	public SecurityInfo CurrentSecurity;

	public ContentBaseSecurity(SecurityInfo oCurrentSecurity) {
		CurrentSecurity = oCurrentSecurity;
	}

	@Override
	public void Verify(ContentItemInfo content, ContentParameterCollectionInfo parameters) throws Exception {
		
	}

}

/*
 * Selector that reads a context value by the meta Key and identifies itself by a fixed prefix plus
 * the meta text.
 */
package SolroRen.Core.ContentManager.ContentSelector;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.Utility;

public class ContentContextSelector extends ContentBaseSelector {

	public ContentContextSelector(ContentParameterCollectionInfo oCurrentParameters, ContentSelectorMeta oMeta) {
		super(oCurrentParameters, oMeta);
	}

	public Object LoadSelector() throws Exception {
		return Utility.ReadContextValue(meta.Key);
	}

	@Override
	public String BuildSelectorIdentity() throws Exception {
		// The prefix keeps this identity apart from an XPath selector built on equal meta.
		return "$ContentContextSelector$".concat(meta.toString());
	}

}

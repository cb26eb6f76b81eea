/*
 * Base for selectors. Selector delegates to LoadSelector on every call, so values are never
 * cached. The identity is built by BuildSelectorIdentity once and then reused. Subclasses supply
 * both from currentParameters and meta, which the constructor stores.
 */
package SolroRen.Core.ContentManager.ContentSelector;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBaseSelector implements IContentSelector {
	public ContentParameterCollectionInfo currentParameters;
	public ContentSelectorMeta meta;

	private String selectorIdentity;

	public ContentBaseSelector(ContentParameterCollectionInfo oCurrentParameters, ContentSelectorMeta oMeta) {
		currentParameters = oCurrentParameters;
		meta = oMeta;
	}

	public abstract Object LoadSelector() throws Exception;

	public abstract String BuildSelectorIdentity() throws Exception;

	@Override
	public Object Selector() throws Exception {
		return LoadSelector();
	}

	@Override
	public String GetSelectorIdentity() throws Exception {
		// Emptiness marks "not yet built", so a subclass that returns null or "" gets
		// BuildSelectorIdentity called again on every request.
		if (StringExtension.IsNullOrEmpty(selectorIdentity)) {
			selectorIdentity = BuildSelectorIdentity();
		}
		return selectorIdentity;
	}
}

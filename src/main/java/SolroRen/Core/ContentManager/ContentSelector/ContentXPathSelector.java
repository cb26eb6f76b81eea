/*
 * Selector that takes the parameter named by the meta Source, parses its text as an XML DOM and
 * returns the XPath selection for the meta Key; its identity is a fixed prefix plus the meta text.
 */
package SolroRen.Core.ContentManager.ContentSelector;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.Extensions.XsltExtension;
import SolroRen.Core.Utility;
import SolroRen.Init.Debugger;

import org.w3c.dom.Document;

public class ContentXPathSelector extends ContentBaseSelector {

	public ContentXPathSelector(ContentParameterCollectionInfo oCurrentParameters, ContentSelectorMeta oMeta) {
		super(oCurrentParameters, oMeta);
	}

	@Override
	public Object LoadSelector() throws Exception {
		// A missing Source parameter gives null instead of an exception.
		if (currentParameters.containsKey(meta.Source)) {
			Debugger.LogFactory.trace("Load Selector: {}", meta.toString());
			// The value goes through toString first, so any object whose text is the XML document
			// can be given.
			Document doc = Utility.parseXmlDom(currentParameters.get(meta.Source).toString());
			return XsltExtension.XPathSelect(doc, meta.Key);
		}
        return null;
	}

	@Override
	public String BuildSelectorIdentity() throws Exception {
		return "$ContentXPathSelector$".concat(meta.toString());
	}

}

/*
 * Binds a processor's Meta XML element, taking the XSLT location from its XsltUri attribute.
 */
package SolroRen.Core.ContentManager.ContentProcessor;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Meta")
public class XsltContentProcessorMetaInfo {
	@XmlAttribute(name = "XsltUri")
	public String XsltUri;
}

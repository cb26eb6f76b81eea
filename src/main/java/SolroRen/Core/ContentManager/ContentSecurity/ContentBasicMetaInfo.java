/*
 * Binds a Meta element's UserName and Password attributes to two public strings through JAXB.
 */
package SolroRen.Core.ContentManager.ContentSecurity;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Meta")
public class ContentBasicMetaInfo {
	@XmlAttribute(name = "UserName")
	public String UserName;
	@XmlAttribute(name = "Password")
	public String Password;
}

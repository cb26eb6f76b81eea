/*
 * Binds a Meta element carrying a time gap attribute in seconds and a Base64 private key child
 * element.
 */
package SolroRen.Core.ContentManager.ContentSecurity;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Meta")
public class ContentRSAMetaInfo {
	
	@XmlAttribute(name = "TimeGapInSecond")
	public long TimeGapInSecond; //second
	
	@XmlElement(name = "Base64PrivateKey")
	public String Base64PrivateKey;
}

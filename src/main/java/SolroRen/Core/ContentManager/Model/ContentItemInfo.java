package SolroRen.Core.ContentManager.Model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A content item that resources, processors and validators serve.
 */
@XmlRootElement(name = "Content")
public class ContentItemInfo {
	@XmlAttribute(name = "Name")
	public String Name;
}

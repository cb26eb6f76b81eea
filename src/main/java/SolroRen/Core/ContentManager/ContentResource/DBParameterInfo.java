/*
 * Binds a Parameter element's Name and Value attributes; DBActionInfo lists these under
 * DefaultParameters.
 */
package SolroRen.Core.ContentManager.ContentResource;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Definition of how to handle parameters<br />
 */
@XmlRootElement(name = "Parameter")
public class DBParameterInfo {
	@XmlAttribute(name = "Name")
	public String Name;

	@XmlAttribute(name = "Value")
	public String Value;
}

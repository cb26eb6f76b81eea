/*
 * Binds one parameter definition, matched by Name without regard to case; DefaultValue fills a
 * value missing from the request, and otherwise Required, false when the attribute is absent,
 * makes it an error.
 */
package SolroRen.Core.ContentManager.ContentResource;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Definition of how to handle parameters<br />
 */
@XmlRootElement(name = "Parameter")
public class DBContentResourceParameterInfo {
	@XmlAttribute(name = "Name")
	public String Name;

	@XmlAttribute(name = "DefaultValue")
	public String DefaultValue;

	@XmlAttribute(name = "Required")
	public boolean Required;
}

/*
 * Binds one input Parameter element: name, default value, validation text, error message and
 * required flag, each read from an attribute.
 */
package SolroRen.Core.ContentManager.ContentValidator;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Parameter")
public class InputParameterMetaInfo {
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;
	@XmlAttribute(name = "DefaultValue")
	public String DefaultValue;
	@XmlAttribute(name = "Validation")
	public String Validation;
	@XmlAttribute(name = "ErrorMessage")
	public String ErrorMessage;
	/**
	 * A missing IsRequired attribute leaves the primitive at false.
	 */
	@XmlAttribute(name = "IsRequired")
	public boolean IsRequired;
}

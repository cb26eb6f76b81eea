/*
 * Binds a Selector element describing an added parameter: name, output name, default and fixed
 * values, run cycle and exception handling flag.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Selector")
public class AddParameterInfo {
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;
	@XmlAttribute(name = "OutName")
	public String OutName;
	@XmlAttribute(name = "DefaultValue")
	public String DefaultValue;
	@XmlAttribute(name = "Value")
	public String Value;
	/**
	 * Binds from the AddCycleType constant names Before or After.
	 */
	@XmlAttribute(name = "Cycle")
	public AddCycleType Cycle;
	@XmlAttribute(name = "IgnoreException")
	public boolean IgnoreException;

	/**
	 * Returns Name, which is null when the attribute is absent.
	 */
	public String toString() {
		return this.Name;
	};
}

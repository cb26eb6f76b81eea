/*
 * Binds a database action from XML: Disabled and CommandType attributes, default Parameter
 * elements grouped under a DefaultParameters wrapper, and the action text in an Action element.
 */
package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.DBHelper.Model.CommandTypeInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;

public class DBActionInfo {
	@XmlAttribute(name = "Disabled")
	public boolean Disabled;

	@XmlAttribute(name = "CommandType")
	public CommandTypeInfo CommandType;

	@XmlElementWrapper(name = "DefaultParameters")
	@XmlElement(name = "Parameter")
	public List<DBParameterInfo> DefaultParameters;

	@XmlElement
	public String Action;
}

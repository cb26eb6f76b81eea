package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.DBHelper.Model.CommandTypeInfo;

import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Meta info of a database content resource: connection string name, command text, command type and parameter
 * definitions.<br />
 */
@XmlRootElement(name = "Meta")
public class DBContentResourceMetaInfo {

	/**
	 * This is an app setting key, not the connection string itself. Verify requires it to resolve
	 * to a value.
	 */
	@XmlAttribute(name = "ConnectionStringName")
	public String ConnectionStringName;

	@XmlElement(name = "CommandText")
	public String CommandText;

	/**
	 * When not set, DBContentResource substitutes StoredProcedure.
	 */
	@XmlAttribute(name = "CommandType")
	public CommandTypeInfo CommandType;

	@XmlElementWrapper(name = "Parameters")
	@XmlElement(name = "Parameter")
	public List<DBContentResourceParameterInfo> Parameters;

}

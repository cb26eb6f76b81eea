package SolroRen.Core.ContentManager.Model;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A content resource; its result is cached under the setting that CacheSettingKey names.
 */
@XmlRootElement(name = "Resource")
public class ResourceInfo extends MetaBaseInfo implements Cloneable {
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;

	@XmlAttribute(name = "CacheSettingKey")
	public String CacheSettingKey;

	public ResourceInfo clone() throws CloneNotSupportedException {
		return (ResourceInfo) super.clone();
	}
}

/*
 * Parameter record bound from a Parameter element, adding name, cache setting key and global flag
 * to the shared meta fields, and able to create its IContentParameter.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentParameter.IContentParameter;
import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "Parameter")
public class ParameterInfo extends MetaBaseInfo implements Cloneable {
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;
	@XmlAttribute(name = "CacheSettingKey")
	public String CacheSettingKey;
	@XmlAttribute(name = "Global")
	public boolean Global;

	/**
	 * Keeps this getter out of the XML binding.
	 */
	@XmlTransient
	public IContentParameter getContentParameter() throws Exception {
		// Looks up the activator by the inherited Type and hands it this record, so the new
		// parameter reads its settings from here.
		return ActivatorsStorage.<IContentParameter>GetActivator(this.Type, this);
	}

	/**
	 * Narrows the clone result to ParameterInfo so callers need no cast.
	 */
	public ParameterInfo clone() throws CloneNotSupportedException {
		return (ParameterInfo) super.clone();
	};
}

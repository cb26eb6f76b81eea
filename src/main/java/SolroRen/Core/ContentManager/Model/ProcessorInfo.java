/*
 * Processor record bound from a Processor element, adding a name to the shared meta fields; clone
 * returns the copy typed as ProcessorInfo.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The processor info
 * 
 */
@XmlRootElement(name = "Processor")
public class ProcessorInfo extends MetaBaseInfo implements Cloneable {
	/**
	 * The name of the processor
	 */
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;

	public ProcessorInfo clone() throws CloneNotSupportedException {
		return (ProcessorInfo) super.clone();
	}
}

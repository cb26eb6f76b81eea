package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentSecurity.IContentSecurity;
import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The security info
 * 
 */
@XmlRootElement(name = "Security")
public class SecurityInfo extends MetaBaseInfo implements Cloneable {
	/**
	 * The name of the security
	 */
	@XmlAttribute(name = "Name")
	@JAXBMapKeyAttribute
	public String Name;
	/**
	 * If the security will be apply globally
	 */
	@XmlAttribute(name = "Global")
	public boolean Global;

	/**
	 * Get the {@link IContentSecurity} from this SecurityInfo
	 * 
	 */
	public IContentSecurity getContentSecurity() throws Exception {
		// The activator is looked up by Type and gets this SecurityInfo. ContentBeanBaseSecurity
		// reads Meta from that object.
		return ActivatorsStorage.<IContentSecurity>GetActivator(this.Type, this);
	}
	
	/**
	 * The covariant return spares callers a cast.
	 */
	public SecurityInfo clone() throws CloneNotSupportedException {
    	return (SecurityInfo) super.clone();
    };
}

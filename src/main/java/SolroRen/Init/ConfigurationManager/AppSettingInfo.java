/*
 * Holds one Add element's key and value attributes; Key carries JAXBMapKeyAttribute, marking it as
 * the field used as the map key.
 */
package SolroRen.Init.ConfigurationManager;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Add")
public class AppSettingInfo
{
    @XmlAttribute(name="key")
    @JAXBMapKeyAttribute
    public String Key;

    @XmlAttribute(name="value")
    public String Value;
}

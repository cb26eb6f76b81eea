/*
 * JAXB-mapped Item element declaring which JSON type the value at a given XPath must take under
 * Force mode.
 */
package SolroRen.Core.JsonManager;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Item")
public class JsonValueXPathInfo {
    @XmlAttribute(name = "XPath")
    @JAXBMapKeyAttribute
    public String XPath;

    /**
     * Defaults to String when the Type attribute is absent.
     */
    @XmlAttribute(name = "Type")
    public JsonValueType ValueType = JsonValueType.String;
}

/*
 * JAXB binding for a Meta XML element, whose RelativePath attribute fills the RelativePath field.
 */
package SolroRen.Core.ContentManager.ContentParameter;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Meta")
public class PropertiesParameterMetaInfo {
    @XmlAttribute(name = "RelativePath")
    public String RelativePath;
}

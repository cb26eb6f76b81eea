/*
 * JAXB mapping of one CacheSetting element, where every setting is an XML attribute; the Name
 * attribute carries JAXBMapKeyAttribute.
 */
package SolroRen.Core.MemoryManager.Meta;

import SolroRen.Init.ObjectExtend.JAXBMapKeyAttribute;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "CacheSetting")
public class MemorySettingInfo {
    @XmlAttribute(name = "Name")
    @JAXBMapKeyAttribute
    public String CacheSettingName;

    @XmlAttribute(name = "Duration")
    public int Duration;

    @XmlAttribute(name = "AutoRefresh")
    public boolean AutoRefresh;

    /**
     * Primitive fields keep false or 0 when their attribute is missing.
     */
    @XmlAttribute(name = "Enable")
    public boolean Enable;

    @XmlAttribute(name = "CacheType")
    public MemoryType CacheType;

    @XmlAttribute(name = "CacheSource")
    public MemorySource CacheSource;
}

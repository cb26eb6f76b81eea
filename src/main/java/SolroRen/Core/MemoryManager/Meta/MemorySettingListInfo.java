/*
 * Root MemoryCacheConfiguration document: a CacheSettingList converted to a HashMap through
 * JAXBMapAdaptor, plus a RedisUrl element. XmlSeeAlso registers MemorySettingInfo so that JAXB
 * knows the map's value type.
 */
package SolroRen.Core.MemoryManager.Meta;

import SolroRen.Init.ObjectExtend.JAXBMapAdaptor;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name = "MemoryCacheConfiguration")
@XmlSeeAlso({MemorySettingInfo.class})
public class MemorySettingListInfo {
    @XmlElement(name = "CacheSettingList")
    @XmlJavaTypeAdapter(value = JAXBMapAdaptor.class)
    public HashMap<String, MemorySettingInfo> SettingList;

    @XmlElement(name = "RedisUrl")
    public String RedisUrl;
}

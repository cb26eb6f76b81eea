/*
 * Root of the configuration XML, an Application element: JAXBMapAdaptor turns its AppSettings
 * element into a map of AppSettingInfo entries, and ProxySettings holds the optional proxy block.
 */
package SolroRen.Init.ConfigurationManager;

import SolroRen.Init.ObjectExtend.JAXBMapAdaptor;

import java.util.HashMap;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlRootElement(name="Application")
@XmlSeeAlso({AppSettingInfo.class})
public class ConfigurationInfo
{
    @XmlJavaTypeAdapter(JAXBMapAdaptor.class)
    @XmlElement(name="AppSettings")
    public HashMap<String,AppSettingInfo> AppSettings;

    @XmlElement(name="ProxySettings")
    public ProxySettingsInfo ProxySettings;
}

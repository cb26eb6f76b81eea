/*
 * Describes one proxy read from Host, Port, UserName and Password elements. Ticket is filled by
 * ProxySettingsInfo.SetupProxy only when both user name and password are non-empty.
 */
package SolroRen.Init.ConfigurationManager;

import java.net.PasswordAuthentication;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="Proxy")
public class ProxyInfo
{
    @XmlElement(name="Host")
    public String Host;
    @XmlElement(name="Port")
    public String Port;
    @XmlElement(name="UserName")
    public String UserName;
    @XmlElement(name="Password")
    public String Password;
    public PasswordAuthentication Ticket;
}

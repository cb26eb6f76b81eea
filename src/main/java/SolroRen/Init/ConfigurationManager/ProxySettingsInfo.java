/*
 * Holds the optional HTTP and HTTPS proxy entries and applies them to the whole JVM. SetupProxy
 * treats each non-null entry the same way: it logs host and port, writes them into the http.* or
 * https.* system properties, and builds a PasswordAuthentication ticket when both credentials are
 * present. A null entry is skipped, leaving that scheme's existing properties untouched.
 */
package SolroRen.Init.ConfigurationManager;

import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.StringExtension;

import java.net.PasswordAuthentication;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="ProxySettings")
public class ProxySettingsInfo
{
    @XmlElement(name="HttpProxy")
    public ProxyInfo HttpProxy;

    @XmlElement(name="HttpsProxy")
    public ProxyInfo HttpsProxy;

    void SetupProxy()
    {
        if(HttpProxy!=null)
        {
            Debugger.LogFactory.info("Enable http proxy,{}:{}",HttpProxy.Host,HttpProxy.Port);
            // System.setProperty throws NullPointerException on a null value, so an entry lacking
            // Host or Port stops here.
            System.setProperty("http.proxyHost",HttpProxy.Host);
            System.setProperty("http.proxyPort",HttpProxy.Port);
            if(!StringExtension.IsNullOrEmpty(HttpProxy.UserName)&&!StringExtension.IsNullOrEmpty(HttpProxy.Password))
                HttpProxy.Ticket=new PasswordAuthentication(HttpProxy.UserName,HttpProxy.Password.toCharArray());
        }
        if(HttpsProxy!=null)
        {
            Debugger.LogFactory.info("Enable https proxy,{}:{}",HttpsProxy.Host,HttpsProxy.Port);
            System.setProperty("https.proxyHost",HttpsProxy.Host);
            System.setProperty("https.proxyPort",HttpsProxy.Port);
            if(!StringExtension.IsNullOrEmpty(HttpsProxy.UserName)&&!StringExtension.IsNullOrEmpty(HttpsProxy.Password))
                HttpsProxy.Ticket=new PasswordAuthentication(HttpsProxy.UserName,HttpsProxy.Password.toCharArray());
        }
    }
}

/*
 * Loads Configuration.xml from the working directory once, when the class is first used. It
 * applies the file's proxy settings if there are any, and then serves app settings by key.
 */
package SolroRen.Init.ConfigurationManager;

import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.PathExtension;

import java.io.File;

import javax.xml.bind.JAXBContext;

/**
 * Reads Configuration.xml from the application path on first use.
 */
public class ConfigurationController
{
    public static final String ConfigurationFileName="Configuration.xml";

    public static ConfigurationInfo ConfigurationMeta;

    static
    {
        // Resolved against the working directory that PathExtension reports.
        File file=new File(PathExtension.getApplicationPath(),ConfigurationFileName);
        try
        {
            ConfigurationMeta=(ConfigurationInfo)JAXBContext.newInstance(ConfigurationInfo.class)
                    .createUnmarshaller().unmarshal(file);
            if(ConfigurationMeta.ProxySettings!=null)
                ConfigurationMeta.ProxySettings.SetupProxy();
        }
        catch(Exception e)
        {
            // A missing or unreadable file is only logged, so ConfigurationMeta stays null and
            // every AppSettings lookup returns null.
            Debugger.LogFactory.error("Can't load configuration file "+file,e);
        }
    }

    /**
     * The value of the app setting with that key, or null.
     */
    public static String AppSettings(String key)
    {
        if(ConfigurationMeta==null||ConfigurationMeta.AppSettings==null)
            return null;
        AppSettingInfo setting=ConfigurationMeta.AppSettings.get(key);
        return setting==null?null:setting.Value;
    }
}

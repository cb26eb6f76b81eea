/*
 * Checks start-up, shutdown and proxy setup. Start is expected to load the settings that
 * ConfigurationController.AppSettings reads, and End to empty the static memory cache. A
 * JAXB-bound ProxySettings is expected to set the JVM's proxy system properties.
 */
package SolroRen.Init.ConfigurationManager;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Init.Application;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class ApplicationTest {
    @Test
    void startReadsSettingsAndEndClearsTheLocalCache() throws Exception {
        Application.Start();
        // Settings are plain string lookups, and an unknown name gives null.
        assertEquals("MemoryCache.xml", ConfigurationController.AppSettings("MemoryCatchFilePath"));
        assertEquals("jdbc:postgresql://127.0.0.1:5432/test?user=postgres", ConfigurationController.AppSettings("PostgreSQL"));
        assertNull(ConfigurationController.AppSettings("NoSuchSetting"));

        // The entry never expires, so only End can remove it before the final check.
        StaticMemoryHelper.addNeverExpiredMemoryCache("application-test", new SolroRen.Core.OperationManager.Operation<String>() {
            @Override
            public String call() {
                return "kept";
            }
        });
        assertEquals("kept", StaticMemoryHelper.getMemory("application-test").cachedObject);
        Application.End();
        assertNull(StaticMemoryHelper.getMemory("application-test"));
    }

    @Test
    void proxySettingsSetTheJvmProxy() throws Exception {
        String xml = "<Application><ProxySettings><HttpProxy><Host>127.0.0.1</Host><Port>3128</Port>"
                + "<UserName>u</UserName><Password>p</Password></HttpProxy>"
                + "<HttpsProxy><Host>127.0.0.1</Host><Port>3129</Port></HttpsProxy></ProxySettings></Application>";
        ConfigurationInfo info = (ConfigurationInfo) JAXBContext.newInstance(ConfigurationInfo.class)
                .createUnmarshaller().unmarshal(new StringReader(xml));
        // SetupProxy writes the proxy host and port system properties. A proxy without a user name
        // or password gets no Ticket.
        info.ProxySettings.SetupProxy();
        assertEquals("3128", System.getProperty("http.proxyPort"));
        assertEquals("3129", System.getProperty("https.proxyPort"));
        assertEquals("u", info.ProxySettings.HttpProxy.Ticket.getUserName());
        assertNull(info.ProxySettings.HttpsProxy.Ticket);
        // These properties are JVM-wide, so they are cleared to keep later tests off the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }
}

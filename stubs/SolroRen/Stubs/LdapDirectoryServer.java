package SolroRen.Stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import java.net.InetAddress;

/**
 * Stand-in for a Windows domain controller's directory, for the tests and tries of LDAPHelper: an
 * in-memory LDAP server (UnboundID, schema checking off) holding stubs/ldap/directory.ldif under
 * DC=corp,DC=example. The DNS records that lead to it come from stubs/ldap/with-dns.sh. Start: see
 * the README.
 */
public class LdapDirectoryServer {
    public static final String LDIF = "stubs/ldap/directory.ldif";

    public static InMemoryDirectoryServer start(String address, int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=corp,DC=example");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(address), port, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, LDIF);
        server.startListening();
        return server;
    }

    /**
     * Serves at the address and port given (127.0.0.2 and 389 by default, where dc1.corp.example
     * points) until stopped.
     */
    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.2";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 389;
        start(address, port);
        System.out.println("LDAP stand-in on " + address + ":" + port);
        Thread.currentThread().join();
    }
}

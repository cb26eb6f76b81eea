package SolroRen.Stubs;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.cert.ManageCertificates;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for a Windows domain controller's directory, for the tests and tries of LDAPHelper: an
 * in-memory LDAP server (UnboundID, schema checking off) holding stubs/ldap/directory.ldif under
 * DC=corp,DC=example. The DNS records that lead to it come from stubs/ldap/with-dns.sh. Start: see
 * the README.
 */
public class LdapDirectoryServer {
    public static final String LDIF = "stubs/ldap/directory.ldif";
    public static final int SSL_PORT = 636;
    /**
     * The trust store that holds the LDAPS certificate made at start, to pass to
     * LDAPHelper.setLdapCertificatePath.
     */
    public static final String TRUST_STORE = "target/ldap-truststore.jks";

    /**
     * Serves LDAP at the port given and LDAPS at SSL_PORT, both on the address given.
     */
    public static InMemoryDirectoryServer start(String address, int port) throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=corp,DC=example");
        config.setSchema(null);
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName(address), port, null),
                ldapsConfig(InetAddress.getByName(address)));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        server.importFromLDIF(true, LDIF);
        server.startListening();
        return server;
    }

    // a self-signed certificate for dc1.corp.example, made at each start; its trust store goes to TRUST_STORE
    private static InMemoryListenerConfig ldapsConfig(InetAddress address) throws Exception {
        Path keyStoreFile = Files.createTempDirectory("ldap-stand-in").resolve("server.p12");
        char[] password = "stand-in".toCharArray();
        ManageCertificates.main(null, null, System.err, "generate-self-signed-certificate", "--keystore",
                keyStoreFile.toString(), "--keystore-password", new String(password), "--keystore-type", "PKCS12",
                "--alias", "server", "--subject-dn", "CN=dc1.corp.example", "--subject-alternative-name-dns",
                "dc1.corp.example");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keyStoreFile)) {
            keyStore.load(in, password);
        }
        KeyStore trustStore = KeyStore.getInstance("JKS");
        trustStore.load(null, null);
        trustStore.setCertificateEntry("dc1.corp.example", keyStore.getCertificate("server"));
        Files.createDirectories(Path.of(TRUST_STORE).getParent());
        try (OutputStream out = Files.newOutputStream(Path.of(TRUST_STORE))) {
            trustStore.store(out, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        // the listener's own client factory, so that the JVM's default SSL context is not set up before
        // a caller names its trust store
        return InMemoryListenerConfig.createLDAPSConfig("ldaps", address, SSL_PORT, context.getServerSocketFactory(),
                context.getSocketFactory());
    }

    /**
     * Serves at the address and port given (127.0.0.2 and 389 by default, where dc1.corp.example
     * points) until stopped.
     */
    public static void main(String[] args) throws Exception {
        String address = args.length > 0 ? args[0] : "127.0.0.2";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 389;
        start(address, port);
        System.out.println("LDAP stand-in on " + address + ":" + port + ", LDAPS on " + address + ":" + SSL_PORT
                + " trusted through " + TRUST_STORE);
        Thread.currentThread().join();
    }
}

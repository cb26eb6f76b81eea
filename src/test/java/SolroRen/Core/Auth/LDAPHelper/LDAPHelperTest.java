/*
 * Exercises directory lookups and sign-ins against an in-memory LDAP server started once for the
 * class. Settings written through one LDAPHelper instance are then seen by its static calls, so
 * every test shares them. The SSL test switches them and puts them back.
 */
package SolroRen.Core.Auth.LDAPHelper;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Stubs.LdapDirectoryServer;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Needs the DNS stand-in: run under stubs/ldap/with-dns.sh, as the README's test command does.
 */
class LDAPHelperTest {
    static InMemoryDirectoryServer server;

    @BeforeAll
    static void startDirectory() throws Exception {
        // Started once before any test, so lookups in every test find a running server; it is shut
        // down once after all tests.
        server = LdapDirectoryServer.start("127.0.0.2", 389);
        LDAPHelper helper = new LDAPHelper();
        helper.setLdapUrl("ldap://127.0.0.2:389");
        helper.setLdapPrincipal("CN=svc-ldap,DC=corp,DC=example");
        helper.setLdapPassword("svc-secret");
        helper.setLdapSearchBase("DC=corp,DC=example");
    }

    @AfterAll
    static void stopDirectory() {
        server.shutDown(true);
    }

    @Test
    void userIsFoundByAliasWithOrWithoutDomain() throws Exception {
        LDAPUser user = LDAPHelper.getUserInfo("ann");
        assertEquals("ann@corp.example", user.getEmail());
        assertEquals("Ann Lee", user.getDisplayName());
        assertEquals(List.of("Admins", "Staff"), user.getGroups());
        assertEquals("CN=Ann Lee,OU=Staff,DC=corp,DC=example", user.getUserDN());
        assertNull(user.getDomain());

        // The Java literal is CORP\ann: the part before the backslash is expected as the domain
        // and the rest as the alias.
        LDAPUser withDomain = LDAPHelper.getUserInfo("CORP\\ann");
        assertEquals("CORP", withDomain.getDomain());
        assertEquals("ann", withDomain.getAlias());
        // An unknown alias yields null rather than an exception.
        assertNull(LDAPHelper.getUserInfo("nobody"));
    }

    @Test
    void signInBindsAtTheDomainControllerFromDns() throws Exception {
        assertEquals(List.of("dc1.corp.example"), LDAPHelper.findWindowsDomainController("corp.example"));
        assertEquals("Ann Lee", LDAPHelper.auth("ann", "ann-secret").getDisplayName());
        // A wrong password and an unknown user both give null, so callers must null-check the
        // result.
        assertNull(LDAPHelper.auth("ann", "wrong"));
        assertNull(LDAPHelper.auth("nobody", "ann-secret"));
        assertEquals("Bob Ray", LDAPHelper.auth("bob", "bob-secret").getDisplayName());
    }

    @Test
    void lookUpAndSignInOverSsl() throws Exception {
        LDAPHelper helper = new LDAPHelper();
        helper.setLdapCertificatePath(LdapDirectoryServer.TRUST_STORE);
        helper.setLdapUrl("ldaps://dc1.corp.example:" + LdapDirectoryServer.SSL_PORT);
        helper.setLdapIsSSL(true);
        try {
            assertEquals(List.of("Admins", "Staff"), LDAPHelper.getUserInfo("ann").getGroups());
            assertEquals("Ann Lee", LDAPHelper.auth("ann", "ann-secret").getDisplayName());
            assertNull(LDAPHelper.auth("ann", "wrong"));
        } finally {
            helper.setLdapIsSSL(false);
            helper.setLdapUrl("ldap://127.0.0.2:389");
        }
    }
}

/*
 * Authenticates directory users in two steps. getUserInfo binds with the service account held in
 * the static fields, searches for the account name and builds an LDAPUser from the first match.
 * auth then turns that user's DC name into a domain, finds a domain controller through DNS SRV
 * records and binds again as the user, treating a successful bind as a correct password. All
 * settings are static fields read at each call, so values set through any instance apply
 * process-wide.
 */
package SolroRen.Core.Auth.LDAPHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.naming.AuthenticationException;
import javax.naming.CommunicationException;
import javax.naming.Context;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.InitialLdapContext;
import javax.naming.ldap.LdapContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LDAPHelper {
	final static Logger logger = LoggerFactory.getLogger(LDAPHelper.class);
	
	static String ldapPrincipal;
	static String ldapPassword;
	static String ldapUrl;
	static String ldapCertificatePath;
	static boolean ldapIsSSL;
	static String ldapFactory="com.sun.jndi.ldap.LdapCtxFactory";
	/**
	 * Used as the SECURITY_AUTHENTICATION mode only in getUserInfo's service-account bind; auth's
	 * user bind does not set it.
	 */
	static String ldapAuthenticationMethod="Simple";
	static String ldapSearchBase="ldap.search.base";
	

	public static String getLdapPrincipal(){
		return ldapPrincipal;
	}
	
	/**
	 * Each instance setter writes a static field, so the value is shared by every instance and by
	 * the static methods.
	 */
	public void setLdapPrincipal(String ldapPrincipal){
		this.ldapPrincipal = ldapPrincipal;
	}
	
	public static String getLdapPassword(){
		return ldapPassword;
	}
	
	public void setLdapPassword(String ldapPassword){
		this.ldapPassword = ldapPassword;
	}
	
	public static String getLdapUrl(){
		return ldapUrl;
	}
	
	public void setLdapUrl(String ldapUrl){
		this.ldapUrl = ldapUrl;
	}

	public static String getLdapCertificatePath(){
		return ldapCertificatePath;
	}
	
	public void setLdapCertificatePath(String ldapCertificatePath){
		this.ldapCertificatePath = ldapCertificatePath;
		// Sets the JVM-wide trust store property only for a non-empty path; null or empty still
		// overwrites the field but leaves any earlier trust store property in place.
		if(ldapCertificatePath != null && ldapCertificatePath.length() > 0)
		{
			System.setProperty("javax.net.ssl.trustStore", ldapCertificatePath);
		}
	}
	
	public static boolean getLdapIsSSL(){
		return ldapIsSSL;
	}
	
	public void setLdapIsSSL(boolean ldapIsSSL){
		this.ldapIsSSL = ldapIsSSL;
	}

	public static String getLdapFactory(){
		return ldapFactory;
	}
	
	public void setLdapFactory(String ldapFactory){
		this.ldapFactory = ldapFactory;
	}

	public static String getLdapAuthenticationMethod()
	{
		return ldapAuthenticationMethod;
	}

	public void setLdapAuthenticationMethod(String ldapAuthenticationMethod){
		this.ldapAuthenticationMethod = ldapAuthenticationMethod;
	}

	public static String getLdapSearchBase()
	{
		return ldapSearchBase;
	}
	
	public void setLdapSearchBase(String ldapSearchBase){
		this.ldapSearchBase = ldapSearchBase;
	}
	
	
	//Resolves the domain controllers of a domain through its DNS SRV records
	public static List<String> findWindowsDomainController(String ldapDomain) throws NamingException{
		List<String>servers=new ArrayList<String>();
		Hashtable<String, String> env = new Hashtable<String, String>(); 
        env.put("java.naming.factory.initial", "com.sun.jndi.dns.DnsContextFactory"); 
        env.put("java.naming.provider.url", "dns:"); 
        // Lookups go through JNDI's DNS provider, and the finally block closes this context even
        // when the lookup throws.
        DirContext ctx = new InitialDirContext(env); 
        try {
            // Looks up the SRV records published for LDAP over TCP in the domain, such as
            // _ldap._tcp.example.com. A name without SRV records gives an empty list.
            Attributes attributes = ctx.getAttributes("_ldap._tcp."+ldapDomain, new String[]{"SRV"});
            Attribute srvRecords = attributes.get("SRV");
            for(int i=0;srvRecords!=null && i<srvRecords.size();i++){
            	String srvRecord=srvRecords.get(i).toString();
            	// An SRV value reads priority, weight, port and target, e.g. "0 100 389
            	// dc1.example.com.", so index 3 is the host and cutting the last character drops
            	// the trailing dot, giving dc1.example.com.
            	String host=srvRecord.split(" ")[3];
        		servers.add(host.substring(0,host.length()-1));
            }
        } finally {
            ctx.close();
        }
        return servers;
	}
	
	//Look up one ldap domain controller
	private static String findLdapAuthServer(String ldapDomain)throws NamingException{
		List<String> ldapAuthServers = findWindowsDomainController(ldapDomain);
		if ( ldapAuthServers == null || ldapAuthServers.size() == 0 )
		  throw new NamingException("No domain controllers found");
		// Takes the first host in the order DNS returned them; SRV priority and port are not used,
		// so the URL carries only the host name.
		return "ldap://"+ldapAuthServers.get(0);
	}
	

	/**
	 * Turns a DN suffix into a domain name. Each "DC=" starts a token, so "DC=Corp,DC=example,DC=com"
	 * gives the tokens "Corp,", "example," and "com", which become "Corp.example.com".
	 */
	private static String domainParse(String dcName){
		StringBuffer sb = new StringBuffer(20);
		StringTokenizer st = new StringTokenizer(dcName.replaceAll("(?i)DC=", " "), " ");
		while (st.hasMoreElements()) {
			String element = st.nextToken();
			// A token without a trailing comma, such as the last one, is appended as is, so the
			// result ends without a dot.
			if (element.endsWith(",")) {
				sb.append(element.substring(0, element.length() - 1) + ".");
			} else {
				sb.append(element);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Returns the LDAPUser when the user's own bind succeeds and null for an empty password, an
	 * unknown account, no domain controller, a wrong password or an unreachable server; only
	 * closing the context can still throw.
	 */
	public static LDAPUser auth(String name,String password) throws NamingException{
		DirContext context = null;
		try {			
			// An empty password would make an unauthenticated bind, which a directory may accept.
			if (password == null || password.isEmpty())
				return null;
			LDAPUser user = getUserInfo(name);
			if (user == null)
				return null;
			// The user bind goes to a controller of the user's own domain, found from the DC name,
			// rather than to ldapUrl.
			String ldapDomain = domainParse(user.getDCName());
			Properties props = new Properties();
			props.put(Context.INITIAL_CONTEXT_FACTORY, ldapFactory);
			props.put(Context.PROVIDER_URL, findLdapAuthServer(ldapDomain));
	        props.put(Context.SECURITY_PRINCIPAL, user.getUserDN());
	        props.put(Context.SECURITY_CREDENTIALS, password);
	        if(ldapIsSSL){
	        	props.put(Context.SECURITY_PROTOCOL, "ssl");
	        }
	        // Constructing the context performs the bind; if it returns, the password was
	        // accepted, and the context is kept only so finally can close it.
	        context = new InitialDirContext(props);
			return user;		 
		}catch(AuthenticationException e){
			logger.error("Wrong password", e);
			return null;
		}catch (CommunicationException e){
			logger.error("can't reach server",e);
			return null;
		}catch (NamingException e) {
			logger.error("auth failed", e);
			return null;
		}finally{
			if (context != null)
				context.close();
		}
	}
	
	/**
	 * Returns null when no account matches, and uses only the first result when several do; bind
	 * and search failures propagate as NamingException.
	 */
	public static LDAPUser getUserInfo(String alias)throws NamingException{
		LDAPUser user=null;
		LdapContext context =null;
		String domain=null;
		// The regex matches one backslash: "CORP\jdoe" gives domain CORP and alias jdoe, while a
		// name with no backslash or more than one keeps the whole string as the alias and leaves
		// the domain null.
		String[]userAccount=alias.split("\\\\");
		if(userAccount.length==2){
			domain=userAccount[0];
			alias=userAccount[1];
		}

		Properties props = new Properties();
		props.put(Context.INITIAL_CONTEXT_FACTORY, ldapFactory);
		props.put(Context.PROVIDER_URL, ldapUrl);
		props.put(Context.SECURITY_AUTHENTICATION, ldapAuthenticationMethod);
		props.put(Context.SECURITY_PRINCIPAL, ldapPrincipal);
		props.put(Context.SECURITY_CREDENTIALS, ldapPassword);
		props.put("com.sun.jndi.ldap.connect.timeout", "2000");
		if(ldapIsSSL){
	        props.put(Context.SECURITY_PROTOCOL, "ssl");
			props.put("java.naming.ldap.factory.socket", "com.hibu.smml.security.factory.CustomSocketFactory");
		}
		
		// Created before the try, so a failed service-account bind throws before there is anything
		// to close.
		context = new InitialLdapContext(props, null);
		NamingEnumeration<SearchResult> answers = null;
		try {
			SearchControls ctrls = new SearchControls();
			ctrls.setReturningAttributes(new String[] {
					"distinguishedName",
					"displayName",
					"mail",
					"memberof",
					"msDS-SourceObjectDN"
				});
			ctrls.setSearchScope(SearchControls.SUBTREE_SCOPE);
			ctrls.setTimeLimit(3000);
			//the alias is passed as a filter argument so that it gets escaped
			String filter = "(&(objectClass=user)(sAMAccountName={0}))";
			answers=context.search(ldapSearchBase, filter, new Object[]{alias}, ctrls);
			if (answers != null && answers.hasMoreElements()) {
				SearchResult result = answers.nextElement();
				Attributes attrs = result.getAttributes();
				user=new LDAPUser();
				user.setAlias(alias);
				user.setEmail(readLDAPAttr(attrs, "mail"));
				user.setNameInNameSpace(readLDAPAttr(attrs, "distinguishedName"));
				// The userDN that auth binds with comes from msDS-SourceObjectDN, while the
				// entry's distinguishedName goes to nameInNameSpace.
				user.setUserDN(readLDAPAttr(attrs, "msDS-SourceObjectDN"));
				user.setDisplayName(readLDAPAttr(attrs, "displayName"));
				user.setDomain(domain);
				user.setGroups(readLDAPAttrList(attrs,"memberof"));
			}
		} finally {
			if(answers != null)
				answers.close();
			context.close();
		}
		return user;
	}
	
	/**
	 * Returns only the first value as text, or null when the attribute is absent.
	 */
	private static String readLDAPAttr(Attributes attrs,String attrName) throws NamingException {
		Attribute attribute = attrs.get(attrName);
		if (attribute != null)
			return attribute.get().toString();
		return null;
	}

	/**
	 * Returns null rather than an empty list when the attribute is absent; each value is cast to
	 * String and cut down to its CN by getCN.
	 */
	private static List<String> readLDAPAttrList(Attributes attrs, String attrName) throws NamingException {
		Attribute attribute = attrs.get(attrName);
		if (attribute != null) {
			List<String> output=new ArrayList<String>();
			 NamingEnumeration<?> e = attribute.getAll();
	          while(e.hasMore()) {
	              String mname = (String)e.next();
	              output.add(getCN(mname));
	          }
	          return output;
		}
		return null;
	}
	
	/**
	 * E.g. "CN=Admins,OU=Groups,DC=corp" loses its CN= prefix, checked without regard to case, and
	 * is cut at the first comma, giving Admins; a value without CN= is only cut at its first
	 * comma.
	 */
	private static String getCN(String cnName) {
		if (cnName != null && cnName.toUpperCase().startsWith("CN=")) {
			cnName = cnName.substring(3);
		}
		int position = cnName.indexOf(',');
		if (position == -1) {
			return cnName;
		} 
		else {
			return cnName.substring(0, position);
		}
	}
	
}

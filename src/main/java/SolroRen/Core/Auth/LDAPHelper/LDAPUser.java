/*
 * Holds the attributes of one directory user as plain fields with getters and setters. getDCName
 * derives the domain-component suffix from nameInNameSpace on each call rather than storing it.
 */
package SolroRen.Core.Auth.LDAPHelper;

import java.util.List;

/**
 * A directory user as LDAPHelper reads it.
 */
public class LDAPUser {
	private String alias;
	private String email;
	private String nameInNameSpace;
	private String userDN;
	private String displayName;
	private String domain;
	private List<String> groups;

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getNameInNameSpace() {
		return nameInNameSpace;
	}

	public void setNameInNameSpace(String nameInNameSpace) {
		this.nameInNameSpace = nameInNameSpace;
	}

	public String getUserDN() {
		return userDN;
	}

	public void setUserDN(String userDN) {
		this.userDN = userDN;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getDomain() {
		return domain;
	}

	public void setDomain(String domain) {
		this.domain = domain;
	}

	public List<String> getGroups() {
		return groups;
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show through getGroups.
	 */
	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	/**
	 * The DC= part of the user's distinguished name: "CN=Ann,OU=Staff,DC=corp,DC=example" gives
	 * "DC=corp,DC=example".
	 */
	public String getDCName() {
		// The search runs on an upper-cased copy, so "dc=" also matches, but the substring is cut
		// from the original, which keeps its case: "cn=Bo,dc=x" finds position 6 and returns
		// "dc=x". A null name or one with no DC= gives null.
		int position = nameInNameSpace == null ? -1 : nameInNameSpace.toUpperCase().indexOf("DC=");
		return position == -1 ? null : nameInNameSpace.substring(position);
	}
}

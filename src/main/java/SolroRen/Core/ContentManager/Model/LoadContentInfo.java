package SolroRen.Core.ContentManager.Model;

import SolroRen.Init.ObjectExtend.NameValuePair;

import java.util.Collection;

/**
 * Mutable options for one content load: version, passed parameters, resource-only and
 * security-skip flags, cache setting.
 */
public class LoadContentInfo {
	public Integer version;
	public Collection<NameValuePair> passedParam;
	public boolean resourceOnly;
	public boolean ignoreSecurity;
	public String cacheSetting;
}

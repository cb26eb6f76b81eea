package SolroRen.Core.ContentManager.Model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

/**
 * The result of one content resource.
 */
public class ContentResultInfo {
	public String Name;
	public boolean Success;
	public int ErrorCode;
	/**
	 * The command that produced the result.
	 */
	public String Meta;
	public ContentResultType ResultType;

	/**
	 * Stored with its class, so a cached result reads back as what was stored.
	 */
	@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
	public Object Result;

	@JsonIgnore
	public Exception Error;
	@JsonIgnore
	public ResourceInfo Resource;
	@JsonIgnore
	public AddInfo Add;

	public long LoadTimeInMs;
	public long CachedTime;
	public long ExpiredTime;
}

package SolroRen.Core.ContentManager.ContentSelector;

/**
 * What a selector reads: Key (a context key or an XPath) in Source (a parameter's name).
 */
public class ContentSelectorMeta {
	public String Key;
	public String Source;

	@Override
	public String toString() {
		return Source == null ? Key : Source + ":" + Key;
	}
}

package SolroRen.Core.ContentManager.ContentSelector;

/**
 * A selector yields one value and an identity string that tells it apart from other selectors.
 */
public interface IContentSelector {
	/**
	 * Load Data from IContentSelector
	 */
	Object Selector() throws Exception;

	/**
	 * Get this Selector unique identity
	 */
	String GetSelectorIdentity() throws Exception;
}

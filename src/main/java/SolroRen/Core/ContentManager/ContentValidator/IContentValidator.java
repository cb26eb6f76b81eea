package SolroRen.Core.ContentManager.ContentValidator;

import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;

/**
 * Defines validation of a parameter collection, with no result and no checked exception.
 */
public interface IContentValidator {
	void Valid(ContentParameterCollectionInfo parameters);
}

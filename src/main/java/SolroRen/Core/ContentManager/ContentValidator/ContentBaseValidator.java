/*
 * Abstract validator that keeps the content item and its validator record for subclasses, which
 * implement Valid over the parameters.
 */
package SolroRen.Core.ContentManager.ContentValidator;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ValidatorInfo;

public abstract class ContentBaseValidator implements IContentValidator {
	public ContentItemInfo ContentItem;
	public ValidatorInfo CurrentValidator;

	public ContentBaseValidator(ContentItemInfo oContentItem, ValidatorInfo CurrentValidator) {
		ContentItem = oContentItem;
		this.CurrentValidator = CurrentValidator;
	}

	/**
	 * Redeclared abstract so each concrete validator must supply the check, without checked
	 * exceptions.
	 */
	@Override
	public abstract void Valid(ContentParameterCollectionInfo parameters);
}

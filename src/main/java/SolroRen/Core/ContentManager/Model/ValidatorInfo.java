/*
 * Validator record bound from a Validator element; it creates an IContentValidator by its Type.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentValidator.IContentValidator;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Validator")
public class ValidatorInfo extends MetaBaseInfo implements Cloneable {
	public IContentValidator getContentValidator(ContentItemInfo oContentItem) throws Exception {
		// The arguments follow the base validator constructor's order: content item first, then
		// this validator record.
		return ActivatorsStorage.<IContentValidator>GetActivator(this.Type, oContentItem, this);
	}
	
	public ValidatorInfo clone() throws CloneNotSupportedException {
    	return (ValidatorInfo) super.clone();
    };
}

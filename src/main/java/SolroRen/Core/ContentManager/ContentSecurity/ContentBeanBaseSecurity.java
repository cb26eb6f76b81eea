/*
 * Extends the base security check with a typed Meta object built from the security record's Meta
 * text.
 */
package SolroRen.Core.ContentManager.ContentSecurity;

import SolroRen.Core.ContentManager.Model.SecurityInfo;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBeanBaseSecurity<T> extends ContentBaseSecurity {
	public T Meta;

	public ContentBeanBaseSecurity(SecurityInfo oCurrentSecurity, Class<T> type) throws Exception {
		super(oCurrentSecurity);
		// With no record or empty Meta text, Meta stays null; otherwise setMetaObj receives the
		// type before getMetaObj is read.
		if (CurrentSecurity != null && !StringExtension.IsNullOrEmpty(CurrentSecurity.Meta)) {
			CurrentSecurity.<T>setMetaObj(type);
			Meta = CurrentSecurity.<T>getMetaObj();
		}
	}

}

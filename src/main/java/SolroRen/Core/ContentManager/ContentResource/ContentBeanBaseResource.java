/*
 * Gives resources a Meta object of type T, bound from the resource configuration's Meta string and
 * checked by Verify during construction.
 */
package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.ContentManager.Model.ResourceRunningInfo;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBeanBaseResource<T> extends ContentBaseResource {
	public T Meta;

	public ContentBeanBaseResource(final ResourceRunningInfo runningInfo, final Class<T> classType) throws Exception {
		super(runningInfo);
		// Verify runs before the subclass constructor body, so defaults the subclass sets later
		// are not yet in Meta; an empty Meta string leaves Meta null.
		if (CurrentResource != null && !StringExtension.IsNullOrEmpty(CurrentResource.Meta)) {
			runningInfo.resource.setMetaObj(classType);
			Meta = runningInfo.resource.getMetaObj();
			Verify(runningInfo.resource);
		}
	}
}

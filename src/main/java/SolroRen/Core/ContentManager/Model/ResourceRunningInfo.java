/*
 * Pairs a resource record with its add settings and creates the content resource from the
 * activator store by the resource Type, passing this pair.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentResource.IContentResource;

/**
 * The running info model of {@link IContentResource}
 *
 */
public class ResourceRunningInfo {
	public ResourceInfo resource;
	public AddInfo add;
	
	public ResourceRunningInfo(ResourceInfo resource, AddInfo add) {
		this.resource = resource;
		this.add = add;
	}
	
	public IContentResource getContentResource() throws Exception {
		// resource must be non-null before this call.
		return ActivatorsStorage.<IContentResource>GetActivator(this.resource.Type, this);
	}
}

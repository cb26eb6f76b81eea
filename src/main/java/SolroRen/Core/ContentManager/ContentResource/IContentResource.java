/*
 * Declares what every content resource offers: loading a result for a content item and the
 * request's parameters, giving an identity string for those same inputs, checking a resource's
 * settings, and testing whether it applies.
 */
package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultInfo;
import SolroRen.Core.ContentManager.Model.ResourceInfo;

/**
 * A content resource: loads its result for a content item and the request's parameters.
 */
public interface IContentResource {
	ContentResultInfo GerResource(final ContentItemInfo content, final ContentParameterCollectionInfo parameters)
			throws Exception;

	String GerResourceIdentity(final ContentItemInfo content, final ContentParameterCollectionInfo parameters)
			throws Exception;

	void Verify(final ResourceInfo currentResource) throws Exception;

	/**
	 * Unlike the other three operations, this declares no checked exception, so an implementation
	 * must handle its own failures.
	 */
	boolean MatchCondition(final ContentItemInfo content, final ContentParameterCollectionInfo parameters);
}

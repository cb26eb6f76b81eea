/*
 * Declares what callers need from a content processor: transform a result collection with the
 * request parameters, report an identity for those parameters, validate the processor
 * configuration, and decide whether it applies to a content item.
 */
package SolroRen.Core.ContentManager.ContentProcessor;

import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultCollectionInfo;
import SolroRen.Core.ContentManager.Model.ProcessorInfo;

public interface IContentProcessor {
	void Transformer(final ContentResultCollectionInfo resultCollection,
			final ContentParameterCollectionInfo parameters) throws Exception;

	String GerProcessorIdentity(final ContentParameterCollectionInfo parameters) throws Exception;

	void Verify(final ProcessorInfo currentProcessor) throws Exception;

	boolean MatchCondition(final ContentItemInfo content, final ContentParameterCollectionInfo parameters);
}

/*
 * Gives content processors their shared state and two shared behaviours, while subclasses supply
 * the transformation, identity building and validation. The constructor copies the content item,
 * processor configuration and add entry out of a ProcessorRunningInfo. GerProcessorIdentity gets
 * an identity from BuildProcessorIdentity and keeps it, and MatchCondition evaluates the add
 * entry's condition string against the request parameters.
 */
package SolroRen.Core.ContentManager.ContentProcessor;

import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultCollectionInfo;
import SolroRen.Core.ContentManager.Model.ProcessorInfo;
import SolroRen.Core.ContentManager.Model.ProcessorRunningInfo;
import SolroRen.Core.Utility;
import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBaseProcessor implements IContentProcessor {
	public ContentItemInfo ContentItem;
	public ProcessorInfo CurrentProcessor;
	public AddInfo add;

	private String processorIdentity;

	public ContentBaseProcessor(ProcessorRunningInfo runningInfo) {
		this.ContentItem = runningInfo.contentItem;
		this.CurrentProcessor = runningInfo.processor;
		this.add = runningInfo.add;
	}

	@Override
	abstract public void Transformer(final ContentResultCollectionInfo resultCollection,
			final ContentParameterCollectionInfo parameters) throws Exception;

	@Override
	public String GerProcessorIdentity(final ContentParameterCollectionInfo parameters) throws Exception {
		// The identity is rebuilt only while the stored value counts as null or empty, so after
		// the first non-empty build, parameters passed to later calls no longer change it.
		if (StringExtension.IsNullOrEmpty(processorIdentity)) {
			processorIdentity = BuildProcessorIdentity(parameters);
		}
		return processorIdentity;
	}

	abstract public String BuildProcessorIdentity(final ContentParameterCollectionInfo parameters) throws Exception;

	@Override
	abstract public void Verify(final ProcessorInfo currentProcessor) throws Exception;

	@Override
	public boolean MatchCondition(final ContentItemInfo content, final ContentParameterCollectionInfo parameters) {
		// With no content, no add entry or a blank condition the processor applies; otherwise
		// Utility.stringExpression decides from the parameters.
		if (content == null || add == null || StringExtension.IsNullOrEmpty(add.Condition)) {
			return true;
		}
		Debugger.LogFactory.trace("MatchCondition:{}", add.Condition);
		return Utility.stringExpression(parameters, add.Condition);
	}
}

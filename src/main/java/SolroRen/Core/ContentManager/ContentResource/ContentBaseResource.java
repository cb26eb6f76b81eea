/*
 * Retrieves one configured resource for a content item, either directly or through MemoryFactory's
 * cache. GerResource runs the Before selectors, then either gives the cache a key from
 * GerResourceIdentity and an action that calls Callback, or calls Callback itself; Callback
 * delegates to the subclass's RetrieveResource. Any exception becomes a result with Success false,
 * which is returned when the add entry sets IgnoreException and rethrown otherwise. Subclasses
 * supply RetrieveResource, BuildResourceIdentity and Verify.
 */
package SolroRen.Core.ContentManager.ContentResource;

import SolroRen.Core.ContentManager.ContentEvent.IContentEvent;
import SolroRen.Core.ContentManager.ContentSelector.ContentSelectorController;
import SolroRen.Core.ContentManager.Model.AddCycleType;
import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultInfo;
import SolroRen.Core.ContentManager.Model.ContentResultType;
import SolroRen.Core.ContentManager.Model.ResourceInfo;
import SolroRen.Core.ContentManager.Model.ResourceRunningInfo;
import SolroRen.Core.ContentManager.Model.ResponseType;
import SolroRen.Core.MemoryManager.MemoryFactory;
import SolroRen.Core.MemoryManager.Meta.MemoryInfo;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Core.Utility;
import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBaseResource implements IContentResource {
	public ResourceInfo CurrentResource;
	public AddInfo CurrentAdd;

	private String resourceIdentity;

	public ContentBaseResource(final ResourceRunningInfo runningInfo) {
		this.CurrentResource = runningInfo.resource;
		this.CurrentAdd = runningInfo.add;
	}

	abstract public ContentResultInfo RetrieveResource(final ContentItemInfo content,
			final ContentParameterCollectionInfo parameters) throws Exception;

	/**
	 * Maps the LF_ResponseType request parameter to a result type and defaults to Json when the
	 * key is absent; the stored value must be a non-null ResponseType for the cast and switch to
	 * work.
	 */
	protected ContentResultType getResponseType(final ContentParameterCollectionInfo parameters) {
		ContentResultType currentResponseType = ContentResultType.Json;
		if (parameters.containsKey("LF_ResponseType")) {
			final ResponseType resType = (ResponseType)parameters.get("LF_ResponseType");
			switch (resType) {
			case Xml:
				currentResponseType = ContentResultType.Xml;
				break;
			case Json:
				currentResponseType = ContentResultType.Json;
				break;
			// JsonP has no result type of its own and is produced as Json.
			case JsonP:
				currentResponseType = ContentResultType.Json;
				break;
			case Text:
				currentResponseType = ContentResultType.Text;
				break;
			case Binary:
				currentResponseType = ContentResultType.Binary;
				break;
			case Html:
				currentResponseType = ContentResultType.Html;
				break;
			}
		}
		return currentResponseType;
	}

	@Override
	public String GerResourceIdentity(final ContentItemInfo content, final ContentParameterCollectionInfo parameters)
			throws Exception {
		if (StringExtension.IsNullOrEmpty(resourceIdentity)) {
			// Built at most once while the stored value counts as null or empty; newline
			// characters are removed, so an identity that embeds a multi-line Meta string still
			// gives a single-line key.
			resourceIdentity = BuildResourceIdentity(content, parameters).replaceAll("\n", "");
			Debugger.LogFactory.trace("Generated ResourceIdentity ContentBaseResource {} => {}", CurrentResource.Name,
					resourceIdentity);
		}
		return resourceIdentity;
	}

	abstract public String BuildResourceIdentity(final ContentItemInfo content,
			final ContentParameterCollectionInfo parameters) throws Exception;

	@Override
	abstract public void Verify(final ResourceInfo currentResource) throws Exception;

	@Override
	public ContentResultInfo GerResource(final ContentItemInfo content, final ContentParameterCollectionInfo parameters)
			throws Exception {
		ContentResultInfo result = null;
		final long startTime = System.currentTimeMillis();
		try {
			// The Before selectors run on every call, whether or not the result then comes from
			// the cache.
			ContentSelectorController.BuilderSelector(CurrentAdd, parameters, AddCycleType.Before);

			final MemoryMetaInfo meta = MemoryFactory.findCacheMetaInfo(CurrentResource.CacheSettingKey);
			final Object[] passArgs = { content, parameters, CurrentAdd };
			if (meta != null && meta.Enable) {
				// The cache meta gets this resource's identity as its key and an action whose call
				// passes the Operation's params to Callback.
				meta.Key = GerResourceIdentity(content, parameters);
				meta.Action = new Operation<Object>(passArgs) {
					@Override
					public Object call() throws Exception {
						return ContentBaseResource.this.Callback(params);
					}
				};
				// The MemoryInfo returned by MemoryFactory.set supplies the result object and its
				// cached and expiry times; a null return leaves result null, and the finally block
				// then throws a RuntimeException.
				final MemoryInfo<ContentResultInfo> memory = MemoryFactory.set(meta);
				if (memory != null) {
					result = memory.cachedObject;
					result.CachedTime = memory.cachedTime;
					result.ExpiredTime = memory.expiredTime;
				}
			} else {
				// do not cache
				result = Callback(passArgs);
			}
		} catch (Exception e) {
			// Any exception, including the Error that Callback throws for a failed retrieval, is
			// wrapped in a new failed result named after the resource.
			result = new ContentResultInfo();
			result.Name = CurrentResource.Name;
			result.Success = false;
			result.Error = e;
			OnCompletedResource(CurrentAdd, parameters, result);
		} finally {
			// The finally block decides the outcome: it stamps the resource, add entry and elapsed
			// time on the result, returns a success, returns a failure only when the add entry
			// ignores exceptions, and otherwise throws the stored error.
			if (result != null) {
				result.Resource = CurrentResource;
				result.Add = CurrentAdd;
				// The elapsed time covers selectors, cache lookup and retrieval; for example, a
				// start at 1000 ms and an end at 1250 ms gives 250.
				result.LoadTimeInMs = (System.currentTimeMillis() - startTime);
				if (result.Success) {
					return result;
				}
				if (CurrentAdd != null && CurrentAdd.IgnoreException) {
					return result;
				}
				throw result.Error;
			}
			throw new RuntimeException(String.format("Unexpected error on retrieve resource: %s", CurrentResource.Name));
		}
	}

	/**
	 * Args are content, parameters and add, in the order GerResource packs them. The completed
	 * event fires here for a successful result only; a failed result throws its Error, and
	 * GerResource fires the event for it. RetrieveResource must not return null.
	 */
	public ContentResultInfo Callback(final Object... args) throws Exception {
		// args(content, parameters, add);
		final ContentItemInfo content = (ContentItemInfo)args[0];
		final ContentParameterCollectionInfo parameters = (ContentParameterCollectionInfo)args[1];
		final AddInfo add = (AddInfo)args[2];

		ContentResultInfo result = null;

		Debugger.LogFactory.trace("Retrieve Resource: {}", CurrentResource.Name);
		result = RetrieveResource(content, parameters);
		// The resource name replaces any name RetrieveResource set.
		result.Name = CurrentResource.Name;

		if (result.Success) {
			OnCompletedResource(add, parameters, result);
			return result;
		}
		throw result.Error;
	}

	/**
	 * The event receives the add entry, a context holding the result followed by this resource,
	 * and the parameters; without an add entry or an OnCompleted event nothing happens.
	 */
	private void OnCompletedResource(final AddInfo add, final ContentParameterCollectionInfo parameters,
			final ContentResultInfo result) throws Exception {
		if (add != null) {
			final IContentEvent event = add.getOnCompletedEvent();
			if (event != null) {
				final Object[] context = new Object[] { result, this };
				event.OnTrigger(add, context, parameters);
			}
		}
	}

	@Override
	public boolean MatchCondition(final ContentItemInfo content, final ContentParameterCollectionInfo parameters) {
		// No content, no add entry or a blank condition means the resource applies; otherwise the
		// condition is evaluated against the parameters.
		if (content == null || CurrentAdd == null || StringExtension.IsNullOrEmpty(CurrentAdd.Condition)) {
			return true;
		}
		final Boolean matched = Utility.stringExpression(parameters, CurrentAdd.Condition);
		Debugger.LogFactory.trace("Content {} match condition:{} = {},",
				new Object[] { content.Name, CurrentAdd.Condition, matched });
		return matched;
	}
}

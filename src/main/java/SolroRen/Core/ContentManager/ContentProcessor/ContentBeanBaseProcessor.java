/*
 * Gives processors a Meta object of type T, bound from the processor configuration's Meta string
 * and then checked by Verify.
 */
package SolroRen.Core.ContentManager.ContentProcessor;

import SolroRen.Core.ContentManager.Model.ProcessorRunningInfo;
import SolroRen.Init.Extensions.StringExtension;

public abstract class ContentBeanBaseProcessor<T> extends ContentBaseProcessor {
	public T Meta;

	public ContentBeanBaseProcessor(final ProcessorRunningInfo runningInfo, final Class<T> classType)
			throws Exception {
		super(runningInfo);
		// Verify runs inside this constructor, before the subclass constructor body; an empty Meta
		// string leaves Meta null and skips Verify.
		if (CurrentProcessor != null && !StringExtension.IsNullOrEmpty(CurrentProcessor.Meta)) {
			runningInfo.processor.setMetaObj(classType);
			Meta = runningInfo.processor.getMetaObj();
			Verify(CurrentProcessor);
		}
	}
}

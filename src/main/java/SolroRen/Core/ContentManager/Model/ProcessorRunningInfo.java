/*
 * Bundles a processor record with its add settings and content item, and creates the processor
 * from the activator store by the processor's Type, handing over this whole bundle.
 */
package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentProcessor.IContentProcessor;

/**
 * The running info model of {@link IContentProcessor}
 *
 */
public class ProcessorRunningInfo {
	public ProcessorInfo processor;
	public AddInfo add;
	public ContentItemInfo contentItem;
	
	public ProcessorRunningInfo(ContentItemInfo contentItem, ProcessorInfo processor, AddInfo add) {
		this.contentItem = contentItem;
		this.processor = processor;
		this.add = add;
	}
	
	public IContentProcessor getContentProcessor() throws Exception {
		// processor must be set first, or reading Type throws a NullPointerException.
		return ActivatorsStorage.<IContentProcessor>GetActivator(this.processor.Type, this);
	}
}

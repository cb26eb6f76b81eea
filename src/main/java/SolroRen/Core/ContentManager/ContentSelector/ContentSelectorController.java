package SolroRen.Core.ContentManager.ContentSelector;

import SolroRen.Core.ContentManager.Model.AddCycleType;
import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.AddParameterInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.StringExtension;

/**
 * Runs an add's selectors and stores what they select in the parameters.
 */
public class ContentSelectorController {
	/**
	 * Each selector of the cycle (no Cycle means Before) puts its value, or its DefaultValue when
	 * it selects nothing, under OutName (else Name).
	 */
	public static void BuilderSelector(AddInfo add, ContentParameterCollectionInfo parameters, AddCycleType cycle)
			throws Exception {
		if (add == null || add.Selector == null) {
			return;
		}
		for (AddParameterInfo item : add.Selector) {
			if ((item.Cycle == null ? AddCycleType.Before : item.Cycle) != cycle) {
				continue;
			}
			try {
				Object value = CreateSelector(item.Value, parameters).Selector();
				if (value == null || value.toString().isEmpty()) {
					value = item.DefaultValue;
				}
				parameters.put(StringExtension.IsNullOrEmpty(item.OutName) ? item.Name : item.OutName, value);
			} catch (Exception e) {
				if (!item.IgnoreException) {
					throw e;
				}
				Debugger.LogFactory.warn("Selector {} failed: {}", item.Name, e.getMessage());
			}
		}
	}

	/**
	 * "Context:<key>" makes a ContentContextSelector, "XPath:<source parameter>:<xpath>" a
	 * ContentXPathSelector.
	 */
	private static IContentSelector CreateSelector(String value, ContentParameterCollectionInfo parameters) {
		String[] parts = value.split(":", 3);
		ContentSelectorMeta meta = new ContentSelectorMeta();
		if (parts[0].equals("Context") && parts.length == 2) {
			meta.Key = parts[1];
			return new ContentContextSelector(parameters, meta);
		}
		if (parts[0].equals("XPath") && parts.length == 3) {
			meta.Source = parts[1];
			meta.Key = parts[2];
			return new ContentXPathSelector(parameters, meta);
		}
		throw new IllegalArgumentException("Invalid selector " + value);
	}
}

package SolroRen.Core.ContentManager.Model;

import SolroRen.Core.ActivatorsStorage;
import SolroRen.Core.ContentManager.ContentEvent.IContentEvent;
import SolroRen.Init.Extensions.StringExtension;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * How a content part is added: the condition it runs under, its selectors and the event fired
 * when it completes.
 */
@XmlRootElement(name = "Add")
public class AddInfo {
	@XmlAttribute(name = "Condition")
	public String Condition;

	@XmlAttribute(name = "IgnoreException")
	public boolean IgnoreException;

	@XmlElement(name = "Selector")
	public ArrayList<AddParameterInfo> Selector;

	/**
	 * The class name of an IContentEvent.
	 */
	@XmlAttribute(name = "OnCompletedEvent")
	public String OnCompletedEvent;

	/**
	 * The completed event, or null when none is named.
	 */
	@XmlTransient
	public IContentEvent getOnCompletedEvent() throws Exception {
		if (StringExtension.IsNullOrEmpty(OnCompletedEvent)) {
			return null;
		}
		return ActivatorsStorage.<IContentEvent>GetActivator(OnCompletedEvent);
	}
}

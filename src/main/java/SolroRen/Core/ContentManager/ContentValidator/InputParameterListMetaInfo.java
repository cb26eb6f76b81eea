/*
 * Binds a Meta element whose InputParameterList wrapper holds repeated Parameter elements, read
 * into ParameterList in document order.
 */
package SolroRen.Core.ContentManager.ContentValidator;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Meta")
public class InputParameterListMetaInfo {
	@XmlElementWrapper(name = "InputParameterList")
	@XmlElement(name = "Parameter")
	public ArrayList<InputParameterMetaInfo> ParameterList;
}

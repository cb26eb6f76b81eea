package SolroRen.Core.ContentManager.Model;

import java.io.StringReader;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlTransient;

/**
 * A content part named by its class (Type) with its settings as the raw XML of its Meta element.
 */
public class MetaBaseInfo {
	@XmlAttribute(name = "Type")
	public String Type;

	@XmlTransient
	public String Meta;

	private Object metaObj;

	/**
	 * Binds the Meta text to the given class.
	 */
	public <T> void setMetaObj(Class<T> type) throws Exception {
		metaObj = JAXBContext.newInstance(type).createUnmarshaller().unmarshal(new StringReader(Meta));
	}

	@XmlTransient
	@SuppressWarnings("unchecked")
	public <T> T getMetaObj() {
		return (T) metaObj;
	}
}

package SolroRen.Init.ObjectExtend;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;

/**
 * Extensions to JAXB models, XML format mapping to a java class timely need to get the original XML elements.
 * This object is easy to go directly values into the object range.
 *
 * @ClassName: JAXBMapElements<T>
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class JAXBMapElements<T>
{
    /**
     * In lax mode, child elements with a known root class bind to objects. Unknown ones stay as
     * DOM elements.
     */
    @XmlAnyElement(lax=true)
    public T[] value;
}

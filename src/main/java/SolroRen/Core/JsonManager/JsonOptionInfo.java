package SolroRen.Core.JsonManager;

import SolroRen.Init.ObjectExtend.JAXBMapAdaptor;

import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

/**
 * Options of JsonObjectInfo.toJson. The defaults write values in Auto mode, attributes as "@name",
 * namespaces as "@xmlns:name" and CDATA nodes as "#cdata-section".
 */
@XmlRootElement(name = "JsonOption")
@XmlSeeAlso({JsonValueXPathInfo.class})
public class JsonOptionInfo {
    @XmlAttribute(name = "AutoNull")
    public boolean AutoNull;

    @XmlAttribute(name = "ValueOption")
    public JsonValueOption ValueOption = JsonValueOption.Auto;

    /**
     * The types forced in Force mode, keyed by XPath.
     */
    @XmlElement(name = "ForceValueTypeList")
    @XmlJavaTypeAdapter(JAXBMapAdaptor.class)
    public HashMap<String, JsonValueXPathInfo> ForceValueTypeList;

    @XmlAttribute(name = "IgnoreNamespace")
    public boolean IgnoreNamespace;

    @XmlAttribute(name = "AttributePrefix")
    public String AttributePrefix = "@";

    @XmlAttribute(name = "NamespacePrefix")
    public String NamespacePrefix = "@xmlns:";

    @XmlAttribute(name = "CDataNodeName")
    public String CDataNodeName = "#cdata-section";

    @XmlAttribute(name = "AllArray")
    public boolean AllArray;

    /**
     * XPaths whose nodes are written as arrays even when alone.
     */
    @XmlElementWrapper(name = "ForceArrayXPathList")
    @XmlElement(name = "XPath")
    public ArrayList<String> ForceArrayXPathList;
}

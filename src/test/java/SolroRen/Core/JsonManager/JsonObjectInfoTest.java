/*
 * Checks how a hand-built JsonObjectInfo tree, mirroring a small XML document, is written as JSON
 * by toJson under default and configured JsonOptionInfo settings. Options are either bound from
 * XML with JAXB or set field by field, and one test edits a bound option and reruns the
 * conversion. Every expected string is exact, so key order and quoting are checked too.
 */
package SolroRen.Core.JsonManager;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;

import org.junit.jupiter.api.Test;

class JsonObjectInfoTest {
    /**
     * Builds a node directly, without parsing XML; ChildNodes gets a mutable copy of the children.
     */
    private static JsonObjectInfo node(JsonObjectType type, String name, String value, String xpath, JsonObjectInfo... children) {
        JsonObjectInfo node = new JsonObjectInfo();
        node.Type = type;
        node.Name = name;
        node.Value = value;
        node.XPath = xpath;
        node.ChildNodes = new ArrayList<>(List.of(children));
        return node;
    }

    /**
     * <ns:order xmlns:ns="urn:o" id="7"><item>2</item><item>x</item><paid>true</paid><note>null</note><![CDATA[c]]></ns:order>
     */
    private static JsonObjectInfo tree() {
        // The two item elements share a name and an XPath, and every expected output folds them
        // into one array.
        return node(JsonObjectType.Element, "ns:order", null, "/order",
                node(JsonObjectType.Namespace, "ns", "urn:o", "/order/@xmlns:ns"),
                node(JsonObjectType.Attribute, "id", "7", "/order/@id"),
                node(JsonObjectType.Element, "item", "2", "/order/item"),
                node(JsonObjectType.Element, "item", "x", "/order/item"),
                node(JsonObjectType.Element, "paid", "true", "/order/paid"),
                node(JsonObjectType.Element, "note", "null", "/order/note"),
                node(JsonObjectType.CDATA, "#text", "c", "/order/text()"));
    }

    @Test
    void defaultOptionsWriteAutoValues() {
        // With auto values, 7, 2 and true become a JSON number and booleans, while x and the text
        // null stay strings. CDATA is keyed #cdata-section.
        assertEquals("{\"ns:order\":{\"@xmlns:ns\":\"urn:o\",\"@id\":7,\"item\":[2,\"x\"],\"paid\":true,"
                + "\"note\":\"null\",\"#cdata-section\":\"c\"}}", tree().toJson());
    }

    @Test
    void optionsBoundFromXmlChangeTheOutput() throws Exception {
        // AllString quotes every value, and IgnoreNamespace drops both the ns prefix and the xmlns
        // attribute. AutoNull turns the text null into JSON null, and the force-array list wraps
        // /order/paid alone in an array.
        String xml = "<JsonOption ValueOption=\"AllString\" IgnoreNamespace=\"true\" AutoNull=\"true\""
                + " AttributePrefix=\"-\" CDataNodeName=\"text\"><ForceArrayXPathList><XPath>/order/paid</XPath>"
                + "</ForceArrayXPathList></JsonOption>";
        JsonOptionInfo option = (JsonOptionInfo) JAXBContext.newInstance(JsonOptionInfo.class).createUnmarshaller()
                .unmarshal(new StringReader(xml));
        assertEquals("{\"order\":{\"-id\":\"7\",\"item\":[\"2\",\"x\"],\"paid\":[\"true\"],\"note\":null,\"text\":\"c\"}}",
                tree().toJson(option));

        // AllArray with auto values wraps every single value in an array, attribute and CDATA
        // included, while item stays one array of two.
        option.AllArray = true;
        option.ValueOption = JsonValueOption.Auto;
        assertEquals("{\"order\":{\"-id\":[7],\"item\":[2,\"x\"],\"paid\":[true],\"note\":[null],\"text\":[\"c\"]}}",
                tree().toJson(option));
    }

    @Test
    void textBesideOnlyIgnoredNamespaces() {
        // An element whose only child is an ignored namespace still keeps its own text, written
        // under its unprefixed name.
        JsonOptionInfo option = new JsonOptionInfo();
        option.IgnoreNamespace = true;
        assertEquals("{\"note\":{\"note\":\"hi\"}}", node(JsonObjectType.Element, "x:note", "hi", "/note",
                node(JsonObjectType.Namespace, "x", "urn:x", "/note/@xmlns:x")).toJson(option));
    }

    @Test
    void forcedTypesAreWrittenOrRefused() throws Exception {
        // Force mode applies the listed types, so id becomes the string 7 and paid the boolean
        // true. Unlisted values, item's 2 among them, are written as strings.
        String xml = "<JsonOption ValueOption=\"Force\"><ForceValueTypeList>"
                + "<Item XPath=\"/order/@id\" Type=\"String\"/><Item XPath=\"/order/paid\" Type=\"Boolean\"/>"
                + "</ForceValueTypeList></JsonOption>";
        JsonOptionInfo option = (JsonOptionInfo) JAXBContext.newInstance(JsonOptionInfo.class).createUnmarshaller()
                .unmarshal(new StringReader(xml));
        assertEquals("{\"ns:order\":{\"@xmlns:ns\":\"urn:o\",\"@id\":\"7\",\"item\":[\"2\",\"x\"],\"paid\":true,"
                + "\"note\":\"null\",\"#cdata-section\":\"c\"}}", tree().toJson(option));

        // ForceValueTypeList is keyed by XPath. Forcing true to Number makes toJson throw with the
        // message below instead of writing the value.
        option.ForceValueTypeList.get("/order/paid").ValueType = JsonValueType.Number;
        assertEquals("the value(true) not match the type(Number) you force declared",
                assertThrows(IllegalArgumentException.class, () -> tree().toJson(option)).getMessage());
    }
}

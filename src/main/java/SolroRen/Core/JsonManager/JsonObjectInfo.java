/*
 * Renders a tree of named nodes (elements, attributes, namespaces, CDATA) as JSON text. toJson
 * wraps a node as a single-key object. toChildJson writes either a leaf's scalar value or an
 * object whose keys are children grouped by type and name, and recurses through toJson and
 * toChildJson. Options decide key prefixes, namespace stripping, which XPaths become arrays, and
 * whether leaf text is written as a boolean, number, null or quoted string.
 */
package SolroRen.Core.JsonManager;

import SolroRen.Init.Extensions.StringExtension;

import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class JsonObjectInfo {
    public JsonObjectType Type;
    public String Name;
    public String Value;
    /**
     * Lookup key for per-path settings: ForceValueTypeList when ValueType is Force, and
     * ForceArrayXPathList when deciding array output.
     */
    public String XPath;

    public JsonObjectInfo Parent;
    /**
     * Null or empty marks a leaf, whose Value is written directly; otherwise the node becomes a
     * JSON object.
     */
    public ArrayList<JsonObjectInfo> ChildNodes;

    /**
     * Writes Value as a JSON scalar. Null or empty text gives null, and with AutoNull any casing
     * of "null" also gives null. Auto tries boolean, then number. Force applies the type declared
     * for this XPath and throws when the text does not fit. Anything else, including AllString or
     * a Force path with no declaration, falls through to a quoted string.
     */
    public void getJsonValue(StringWriter writer, JsonOptionInfo option) throws IOException {
        String text = this.Value;
        if (StringExtension.IsNullOrEmpty(text)) {
            writer.write("null");
        } else {
            if (option.AutoNull && text.equalsIgnoreCase("null")) {
                writer.write("null");
                return;
            }
            switch (option.ValueOption) {
                case Auto:
                    if (parseJsonBoolean(writer, text))
                        return;
                    if (parseJsonNumber(writer, text))
                        return;
                    break;
                case Force:
                    if (option.ForceValueTypeList != null &&
                            option.ForceValueTypeList.containsKey(this.XPath)) {
                        switch (option.ForceValueTypeList.get(this.XPath).ValueType) {
                            case Number:
                                if (parseJsonNumber(writer, text))
                                    return;
                                throw new IllegalArgumentException(
                                        String.format("the value(%s) not match the type(Number) you force declared",
                                                text));
                            case Boolean:
                                if (parseJsonBoolean(writer, text))
                                    return;
                                throw new IllegalArgumentException(
                                        String.format("the value(%s) not match the type(Boolean) you force declared",
                                                text));
                            case String:
                                StringExtension.JsonQuote(text, writer);
                                return;
                        }
                    }
                    break;
                default:
                    break;
            }
            StringExtension.JsonQuote(text, writer);
        }
    }

    /**
     * The match ignores case, but the output is normalized, so "TRUE" is written as true.
     */
    private boolean parseJsonBoolean(StringWriter writer, String text) {
        if (text.equalsIgnoreCase("true")) {
            writer.write("true");
            return true;
        }
        if (text.equalsIgnoreCase("false")) {
            writer.write("false");
            return true;
        }
        return false;
    }

    /**
     * Callers pass non-empty text, so charAt(0) exists. A leading digit or minus is required, so
     * "+5" or " 5" stay strings.
     */
    private boolean parseJsonNumber(StringWriter writer, String text) {
        char first = text.charAt(0);
        if ((first >= '0' && first <= '9') || first == '-') {
            try {
                // A dot or exponent takes the Double path, which rewrites the text: "1.50" becomes
                // 1.5 and "1e3" becomes 1000.0. Overflow such as "1e999" gives infinity and is
                // rejected.
                if (text.indexOf('.') > -1 || text.indexOf('e') > -1 || text.indexOf('E') > -1) {
                    Double d = Double.valueOf(text);
                    if (!d.isInfinite() && !d.isNaN()) {
                        writer.write(d.toString());
                        return true;
                    }
                } else {
                    Long myLong = new Long(text);
                    // The round trip rejects any form Long would rewrite, so "007" and "-0" stay
                    // quoted strings. Values beyond long range throw and are caught as false.
                    if (!text.equals(myLong.toString()))
                        return false;
                    writer.write(myLong.toString());
                    return true;
                }
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    public String toJson() {
        return this.toJson(new JsonOptionInfo());
    }

    /**
     * Adds the outer braces, so a node named root with value 5 yields {"root":5}.
     */
    public String toJson(JsonOptionInfo option) {
        StringWriter writer = new StringWriter();
        writer.append('{');
        this.toJson(writer, option);
        writer.append('}');
        return writer.toString();
    }

    /**
     * Writes only "name":value with no braces, so it can be embedded among siblings. An
     * IOException from quoting is rethrown unchecked.
     */
    public void toJson(StringWriter writer, JsonOptionInfo option) {
        try {
            StringExtension.JsonQuote(this.getJsonNodeName(option), writer);
            writer.append(':');
            this.toChildJson(writer, option);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With IgnoreNamespace, "ns:tag" becomes "tag", but a name with more than one colon is kept
     * whole. Attributes and namespaces get their configured prefix, and a CDATA node always takes
     * CDataNodeName whatever its Name.
     */
    public String getJsonNodeName(JsonOptionInfo option) {
        String nodeName = this.Name;
        if (option.IgnoreNamespace) {
            String[] parts = this.Name.split(":");
            if (parts.length == 2)
                nodeName = parts[1];
        }
        if (option != null) {
            switch (this.Type) {
                case Element:
                    return nodeName;
                case Attribute:
                    return option.AttributePrefix + nodeName;
                case Namespace:
                    return option.NamespacePrefix + nodeName;
                case CDATA:
                    return option.CDataNodeName;
            }
        }
        return nodeName;
    }

    public String toChildJson(JsonOptionInfo option) throws IOException {
        StringWriter writer = new StringWriter();
        this.toChildJson(writer, option);
        return writer.toString();
    }

    /**
     * A leaf emits just its value. Otherwise an object is built: the node's own non-empty Value
     * comes first, under its own name, and then one key per group.
     */
    public void toChildJson(StringWriter writer, JsonOptionInfo option) throws IOException {
        if (this.ChildNodes == null || this.ChildNodes.size() == 0) {
            this.getJsonValue(writer, option);
        } else {
            // Children are grouped by type and raw Name in order of first appearance, so key order
            // follows the source and an attribute never joins an element of the same name.
            LinkedHashMap<String, ArrayList<JsonObjectInfo>> nameList = new LinkedHashMap<String, ArrayList<JsonObjectInfo>>();
            for (JsonObjectInfo item : this.ChildNodes) {
                // When namespaces are ignored, namespace nodes are dropped entirely.
                if (item.Type == JsonObjectType.Namespace && option.IgnoreNamespace)
                    continue;
                // The key is the type's name followed by the raw Name, for example Attribute and
                // id give "Attributeid".
                String groupKey = item.Type + item.Name;
                ArrayList<JsonObjectInfo> list;
                if (nameList.containsKey(groupKey)) {
                    list = nameList.get(groupKey);
                } else {
                    list = new ArrayList<JsonObjectInfo>();
                }
                list.add(item);
                nameList.put(groupKey, list);
            }
            writer.append('{');

            if (!StringExtension.IsNullOrEmpty(this.Value)) {
                StringExtension.JsonQuote(this.getJsonNodeName(option), writer);
                writer.write(':');
                this.getJsonValue(writer, option);
                // The comma is needed only when groups follow.
                if (!nameList.isEmpty())
                    writer.write(',');
            }

            String[] keys = nameList.keySet().toArray(new String[nameList.keySet().size()]);
            for (int i = 0; i < nameList.keySet().size(); i++) {
                String nodeKey = keys[i];
                ArrayList<JsonObjectInfo> subList = nameList.get(nodeKey);
                // A lone child is written as a plain key unless its XPath is forced to an array.
                // Two or more children with the same key always become an array: two item elements
                // give "item":[...], and each entry is that child's toChildJson with no key of its
                // own.
                if (subList.size() == 1 && !forceArrayXPath(option, subList.get(0).XPath)) {
                    subList.get(0).toJson(writer, option);
                } else {
                    StringExtension.JsonQuote(subList.get(0).getJsonNodeName(option), writer);
                    writer.append(':');
                    writer.append('[');
                    for (int j = 0; j < subList.size(); j++) {
                        JsonObjectInfo item = subList.get(j);
                        item.toChildJson(writer, option);
                        if (j < subList.size() - 1)
                            writer.write(',');
                    }
                    writer.append(']');
                }
                // Separator between groups, left out after the last one.
                if (i < keys.length - 1)
                    writer.write(',');
            }
            writer.append('}');
        }
    }

    /**
     * AllArray makes every group an array, even a single child; otherwise only XPaths listed in
     * ForceArrayXPathList are forced.
     */
    public boolean forceArrayXPath(JsonOptionInfo option, String currentXPath) {
        if (option.AllArray)
            return true;
        if (option == null || option.ForceArrayXPathList == null || option.ForceArrayXPathList.size() == 0)
            return false;
        return option.ForceArrayXPathList.contains(currentXPath);
    }

}

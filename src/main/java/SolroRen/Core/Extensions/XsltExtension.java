package SolroRen.Core.Extensions;

import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

/**
 * XML helpers.
 */
public class XsltExtension {
    /**
     * The text that the XPath selects in the document.
     */
    public static String XPathSelect(Document document, String xpath) throws Exception {
        return XPathFactory.newInstance().newXPath().evaluate(xpath, document);
    }
}

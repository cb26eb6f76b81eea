package SolroRen.Core;

import SolroRen.Init.Config;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.jexl3.JexlBuilder;
import org.apache.commons.jexl3.JexlEngine;
import org.apache.commons.jexl3.MapContext;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Helpers shared by the content model and the repository.
 */
public class Utility {
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .setDateFormat(new SimpleDateFormat(Config.DefaultTimeFormat));
    private static final JexlEngine jexl = new JexlBuilder().create();

    /**
     * Evaluates the condition with the parameters as its variables.
     */
    public static Boolean stringExpression(Map<String, Object> parameters, String condition) {
        return (Boolean) jexl.createExpression(condition).evaluate(new MapContext(parameters));
    }

    /**
     * A value of the running program's context: a system property, else an environment variable.
     */
    public static String ReadContextValue(String key) {
        String value = System.getProperty(key);
        return value != null ? value : System.getenv(key);
    }

    public static Document parseXmlDom(String text) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(text)));
    }

    public static <T> T jacksonFromJson(String json, Class<T> type) throws IOException {
        return mapper.readValue(json, type);
    }

    /**
     * Reads a generic type, such as ResponseData of an entity.
     */
    public static <T> T jacksonFromJson(String json, Class<?> type, Class<?> parameterType) throws IOException {
        return mapper.readValue(json, mapper.getTypeFactory().constructParametricType(type, parameterType));
    }

    public static String jacksonToJson(Object value) throws IOException {
        return mapper.writeValueAsString(value);
    }

    /**
     * True for an object of the caller's own classes, false for the JDK's values, arrays and
     * enums.
     */
    public static boolean isCustomClass(Object value) {
        Class<?> type = value.getClass();
        return !(type.isArray() || type.isEnum() || type.getName().startsWith("java."));
    }
}

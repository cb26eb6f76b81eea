package SolroRen.Init.Extensions;

import java.io.IOException;
import java.io.Writer;

import org.json.JSONObject;

/**
 * String helpers.
 */
public class StringExtension
{
    public static boolean IsNullOrEmpty(String value)
    {
        return value==null||value.isEmpty();
    }

    /**
     * Removes every leading occurrence of trim: TrimStart("$$id","$") gives "id".
     */
    public static String TrimStart(String value,String trim)
    {
        while(!IsNullOrEmpty(trim)&&value.startsWith(trim))
            value=value.substring(trim.length());
        return value;
    }

    public static String Join(Iterable<? extends CharSequence> list,String separator)
    {
        return String.join(separator,list);
    }

    /**
     * Writes the value as a quoted and escaped JSON string.
     */
    public static void JsonQuote(String value,Writer writer) throws IOException
    {
        JSONObject.quote(value,writer);
    }
}

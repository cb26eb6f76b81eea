/*
 * Converts a scalar read from JSON into a requested Java type. Null, or a value already of that
 * type, comes back unchanged. Anything else goes through its string form: integral types through
 * BigDecimal with exact conversion, floating types through valueOf, and String as the text itself.
 * Any other target type raises ClassCastException.
 */
package SolroRen.Init;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Conversions of values read from JSON.
 */
public class Utility
{
    /**
     * Converts a number or string read from JSON into the given key type.
     */
    public static Object cast(Object value,Class<?> type)
    {
        // An Integer asked for as int.class fails isInstance, so it still goes through the
        // conversion below and comes back boxed.
        if(value==null||type.isInstance(value))
            return value;
        String text=value.toString();
        if(type==Integer.class||type==int.class)
            return new BigDecimal(text).intValueExact();
        if(type==Long.class||type==long.class)
            return new BigDecimal(text).longValueExact();
        if(type==Short.class||type==short.class)
            return new BigDecimal(text).shortValueExact();
        if(type==Double.class||type==double.class)
            return Double.valueOf(text);
        if(type==Float.class||type==float.class)
            return Float.valueOf(text);
        if(type==BigDecimal.class)
            return new BigDecimal(text);
        if(type==BigInteger.class)
            return new BigDecimal(text).toBigIntegerExact();
        if(type==String.class)
            return text;
        throw new ClassCastException("Can't cast "+text+" to "+type.getName());
    }
}

package SolroRen.Init.ObjectExtend;

import java.util.TreeMap;

/**
 * A map whose keys keep their case and are compared without it.
 */
public class CaseInsensitiveMap<T> extends TreeMap<String,T>
{
    public CaseInsensitiveMap()
    {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}

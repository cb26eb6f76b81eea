package SolroRen.Init.ObjectExtend;

import java.lang.reflect.Field;
import java.util.HashMap;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Binds a list of XML elements to a HashMap keyed by the field marked with JAXBMapKeyAttribute,
 * and back.
 */
public class JAXBMapAdaptor<T> extends XmlAdapter<JAXBMapElements<T>,HashMap<String,T>>
{
    @Override
    public HashMap<String,T> unmarshal(JAXBMapElements<T> elements) throws Exception
    {
        HashMap<String,T> map=new HashMap<>();
        if(elements==null||elements.value==null)
            return map;
        for(T item:elements.value)
        {
            Field keyField=findKeyField(item.getClass());
            // Elements of a class with no key field (such as unknown DOM elements) are skipped.
            if(keyField!=null)
                map.put((String)keyField.get(item),item);
        }
        return map;
    }

    @Override
    @SuppressWarnings("unchecked")
    public JAXBMapElements<T> marshal(HashMap<String,T> map) throws Exception
    {
        if(map==null)
            return null;
        JAXBMapElements<T> elements=new JAXBMapElements<>();
        elements.value=(T[])map.values().toArray();
        return elements;
    }

    private static Field findKeyField(Class<?> type)
    {
        for(Field field:type.getFields())
        {
            if(field.isAnnotationPresent(JAXBMapKeyAttribute.class))
                return field;
        }
        return null;
    }
}

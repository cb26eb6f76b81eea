package SolroRen.Init.ObjectExtend;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * XmlAdapter supports parsing from CDATA to String and parsing String to CData.
 *
 * @ClassName: JAXBCData
 *
 */
public class JAXBCData extends XmlAdapter<String,String>
{

    @Override
    public String marshal(String  value) throws Exception
    {
        // Empty input gives an empty string rather than an empty CDATA section.
        if(!value.isEmpty())
            return "<![CDATA["+value+"]]>";
        return "";
    }

    @Override
    public String unmarshal(String value) throws Exception
    {
        return value;
    }
}

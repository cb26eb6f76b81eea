package SolroRen.Init.ObjectExtend;

/**
 * Pairs an id with a value.
 *
 * @ClassName: NameValuePair
 *
 */
public class NameValuePair
{
    public String id;
    public Object value;

    /**
     * The no-argument constructor leaves both fields null.
     */
    public NameValuePair(){}
    public NameValuePair(String newId,Object newValue)
    {
        this.id=newId;
        this.value=newValue;
    }
}

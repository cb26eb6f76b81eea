package SolroRen.Init.ObjectExtend;

/**
 * It makes call back function when the processing object.
 *
 * @ClassName: Callback<P,R>
 *
 */
public interface Callback<P,R>
{
    /**
     * Callback function.
     */
    R call(P callbackObj);
}

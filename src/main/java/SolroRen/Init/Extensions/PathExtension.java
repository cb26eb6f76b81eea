package SolroRen.Init.Extensions;

/**
 * Path helpers.
 */
public class PathExtension
{
    /**
     * The running program's working directory.
     */
    public static String getApplicationPath()
    {
        return System.getProperty("user.dir");
    }
}

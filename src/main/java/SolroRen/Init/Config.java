package SolroRen.Init;

/**
 * Constants shared by the framework.
 */
public class Config
{
    public static final String NewLine="\n";

    /**
     * Format of dates written to and read from JSON; a constant so that generated entities can
     * name it inside @JsonFormat.
     */
    public static final String DefaultTimeFormat="yyyy-MM-dd HH:mm:ss";
}

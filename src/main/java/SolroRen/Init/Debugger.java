package SolroRen.Init;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The framework's logger.
 */
public class Debugger
{
    public static final Logger LogFactory=LoggerFactory.getLogger("SolroRen");

    /**
     * Logs the message at the named level (TRACE, DEBUG, INFO, WARN or ERROR; blanks ignored).
     */
    public static void println(String level,String message)
    {
        switch(level.trim().toUpperCase())
        {
            case "TRACE":
                LogFactory.trace(message);
                break;
            case "DEBUG":
                LogFactory.debug(message);
                break;
            case "WARN":
                LogFactory.warn(message);
                break;
            case "ERROR":
                LogFactory.error(message);
                break;
            default:
                LogFactory.info(message);
        }
    }
}

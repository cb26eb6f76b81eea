/*
 * Writes start and end log lines for the program; End first tears down the static memory cache,
 * but only when the MemoryCatchFilePath app setting is non-empty. Both methods lock on the
 * Application class, so they never run at the same time.
 */
package SolroRen.Init;

import SolroRen.Core.MemoryManager.StaticMemoryCache.StaticMemoryHelper;
import SolroRen.Init.ConfigurationManager.ConfigurationController;
import SolroRen.Init.Extensions.StringExtension;

/**
 * The establishment and destruction of the program.
 */
public class Application
{
    /**
     * Program initialization operation
     */
    public synchronized static void Start()
    {
        Debugger.println("INFO ","Start");
    }

    /**
     * Procedures destructor operation
     */
    public synchronized static void End()
    {
        if(!StringExtension.IsNullOrEmpty(ConfigurationController.AppSettings("MemoryCatchFilePath")))
        {
            StaticMemoryHelper.destroy();
        }

        Debugger.println("INFO ","End");
    }
}

package SolroRen.Core.OperationManager;

import SolroRen.Init.Debugger;

import java.util.concurrent.Callable;

/**
 * Operation body
 *
 * @param <T> result type
 */
public abstract class Operation<T> implements Callable<T> {
    /**
     * Arguments given at construction, for call() in subclasses to read.
     */
    public Object[] params;

    /**
     * construction
     *
     * @param args parameters
     */
    public Operation(Object... args) {
        this.params = args;
    }

    /**
     * override this method if you need handle exception
     */
    public void handleException(Exception ex) {
        // The default only logs the exception; subclasses override it to react to it.
        Debugger.LogFactory.error("Exception from callback ", ex);
    }

}

package SolroRen.Core.OperationManager;

/**
 * Operation body
 */
public abstract class OperationRunnable implements Runnable {
    /**
     * The same argument holder as Operation, for work that returns no result.
     */
    public Object[] params;

    /**
     * construction
     *
     * @param args parameters
     */
    public OperationRunnable(Object... args) {
        this.params = args;
    }

}

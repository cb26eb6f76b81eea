/*
 * Addition operation that starts with an empty map; builder() passes this class to a new
 * OperationBuilder.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 算数 + 加法计算
 */
public class PlusOperation extends OperationBase {
    public PlusOperation() {
        super("$plus");
    }

    public static OperationBuilder<?> builder() {
        return new OperationBuilder(PlusOperation.class);
    }
}

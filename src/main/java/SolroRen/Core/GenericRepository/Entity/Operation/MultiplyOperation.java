/*
 * Multiplication operation that starts with an empty map; builder() passes this class to a new
 * OperationBuilder.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 算数 乘法计算
 */
public class MultiplyOperation extends OperationBase {
    public MultiplyOperation() {
        super("$multiply");
    }

    public static OperationBuilder<?> builder() {
        return new OperationBuilder(MultiplyOperation.class);
    }
}

/*
 * Subtraction operation that starts with an empty map; builder() passes this class to a new
 * OperationBuilder.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 算数  - 减法计算
 */
public class MinusOperation extends OperationBase {
    public MinusOperation() {
        super("$minus");
    }

    public static OperationBuilder<?> builder() {
        return new OperationBuilder(MinusOperation.class);
    }
}

/*
 * Division operation that starts with an empty map; builder() passes this class to a new
 * OperationBuilder.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 算数 除法计算
 */
public class DivideOperation extends OperationBase {
    public DivideOperation() {
        super("$divide");
    }

    public static OperationBuilder<?> builder() {
        return new OperationBuilder(DivideOperation.class);
    }
}

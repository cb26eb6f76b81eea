/*
 * Modulo operation that starts with an empty map; builder() passes this class to a new
 * OperationBuilder.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 算数 求模，计算余数
 */
public class ModuleOperation extends OperationBase {
    public ModuleOperation() {
        super("$module");
    }

    public static OperationBuilder<?> builder() {
        return new OperationBuilder(ModuleOperation.class);
    }
}

/*
 * Minimum operation whose map holds one "$min" entry valued by a field name or a nested operation,
 * e.g. {$min=price}.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 获取最小
 */
public class MinOperation extends OperationBase {
    public MinOperation(String field) {
        super("$min");
        this.put(this.getOperation(), field);
    }

    public MinOperation(OperationBase operationBase) {
        super("$min");
        this.put(this.getOperation(), operationBase);
    }
}

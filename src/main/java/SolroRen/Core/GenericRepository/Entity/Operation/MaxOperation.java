/*
 * Maximum operation whose map holds one "$max" entry valued by a field name or a nested operation,
 * e.g. {$max=price}.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 获取最大值
 */
public class MaxOperation extends OperationBase {
    public MaxOperation(String field) {
        super("$max");
        this.put(this.getOperation(), field);
    }

    public MaxOperation(OperationBase operationBase) {
        super("$max");
        this.put(this.getOperation(), operationBase);
    }
}

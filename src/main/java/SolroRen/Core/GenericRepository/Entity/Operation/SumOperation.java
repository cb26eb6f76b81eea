/*
 * Sum operation whose map holds one "$sum" entry valued by a field name or a nested operation,
 * e.g. {$sum=amount}.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 计算累加的结果
 */
public class SumOperation extends OperationBase {
    public SumOperation(String field) {
        super("$sum");
        this.put(this.getOperation(), field);
    }

    public SumOperation(OperationBase operationBase) {
        super("$sum");
        this.put(this.getOperation(), operationBase);
    }
}

/*
 * Count operation whose map holds the single entry "$count" mapped to 1.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

/**
 * 自动计算数量
 */
public class CountOperation extends OperationBase {
    public CountOperation() {
        super("$count");
        this.put(this.getOperation(), 1);
    }
}

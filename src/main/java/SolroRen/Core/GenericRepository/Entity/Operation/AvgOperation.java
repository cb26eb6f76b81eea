/*
 * Average operation whose map holds one "$avg" entry with a field name or a nested operation as
 * its value.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

public class AvgOperation extends OperationBase {
    public AvgOperation(String field) {
        super("$avg");
        this.put(this.getOperation(), field);
    }

    public AvgOperation(OperationBase operationBase) {
        super("$avg");
        this.put(this.getOperation(), operationBase);
    }
}

/*
 * Map-backed operation whose name is fixed at construction and has no setter; the shown subclasses
 * use that name as their entry key, so the key matches getOperation().
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

import java.util.LinkedHashMap;

@SuppressWarnings("unused")
public class OperationBase extends LinkedHashMap<String, Object> {
    // Set by the OperationBuilder that builds this operation.
    OperationBuilder builder;
    private String operation;

    public OperationBase(String operation) {
        this.operation = operation;
    }

    public OperationBuilder getBuilder() {
        return builder;
    }

    public String getOperation() {
        return operation;
    }
}

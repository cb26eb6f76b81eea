/*
 * Collects operands in the order they are added, then build creates an instance of the given
 * operation class and stores the operand list under the name that instance reports from
 * getOperation.
 */
package SolroRen.Core.GenericRepository.Entity.Operation;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an arithmetic operation from its operands: field names, numbers or other operations.
 */
public class OperationBuilder<T extends OperationBase> {
    private final Class<T> type;
    private final List<Object> operands = new ArrayList<>();

    public OperationBuilder(Class<T> type) {
        this.type = type;
    }

    public OperationBuilder<T> add(Object operand) {
        operands.add(operand);
        return this;
    }

    public T build() throws ReflectiveOperationException {
        // The type needs a public no-argument constructor; without one, reflection throws instead
        // of returning an operation.
        T operation = type.getConstructor().newInstance();
        operation.put(operation.getOperation(), operands);
        operation.builder = this;
        return operation;
    }
}

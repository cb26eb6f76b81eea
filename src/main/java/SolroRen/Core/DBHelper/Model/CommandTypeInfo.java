package SolroRen.Core.DBHelper.Model;

/**
 * TSQL runs the command text; StoredProcedure calls the procedure or function it names.
 */
public enum CommandTypeInfo {
    TSQL, StoredProcedure
}

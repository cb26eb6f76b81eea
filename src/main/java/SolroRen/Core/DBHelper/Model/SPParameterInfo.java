package SolroRen.Core.DBHelper.Model;

/**
 * One parameter that a command declares.
 */
public class SPParameterInfo {
    public String parameterName;
    /**
     * A java.sql.Types code.
     */
    public int sqlType;
}

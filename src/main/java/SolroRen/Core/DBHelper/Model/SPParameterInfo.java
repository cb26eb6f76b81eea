package SolroRen.Core.DBHelper.Model;

/**
 * One parameter that a command declares.
 */
public class SPParameterInfo {
    public String parameterName;
    public int sqlType;
    public String sqlTypeName;
}

/*
 * Describes one column by name, java.sql.Types code, database type name and key flag, and maps
 * these to Java class names as strings. JSON columns map to Object. For arrays, the element type
 * is read from PostgreSQL's leading-underscore names and resolved to a Types code by reflection,
 * then mapped like any other type.
 */
package SolroRen.Core.DBHelper.Model;

import java.sql.Types;
import java.util.Map;

/**
 * One column as the database's metadata describes it.
 */
public class ColumnInfo {
    public String columnName;
    /**
     * A java.sql.Types code.
     */
    public int sqlType;
    public String sqlTypeName;
    public boolean isKey;

    /**
     * Maps PostgreSQL short type names to java.sql.Types field names; a name missing here is tried
     * as a field name directly.
     */
    private static final Map<String, String> ELEMENT_TYPE_ALIASES = Map.of(
            "TEXT", "VARCHAR", "INT4", "INTEGER", "INT2", "SMALLINT", "INT8", "BIGINT",
            "FLOAT8", "DOUBLE", "FLOAT4", "REAL", "BOOL", "BOOLEAN", "TIMESTAMPTZ", "TIMESTAMP_WITH_TIMEZONE");

    public boolean isSqlJsonType() {
        return "json".equalsIgnoreCase(sqlTypeName) || "jsonb".equalsIgnoreCase(sqlTypeName);
    }

    /**
     * The element type of an array column: PostgreSQL names "_text" for text[].
     */
    public String getArrayElementTypeName() {
        // "_int4" gives "int4"; a name without the underscore is returned unchanged.
        return sqlTypeName.startsWith("_") ? sqlTypeName.substring(1) : sqlTypeName;
    }

    /**
     * The java.sql.Types code of an array column's element, VARCHAR when it has none.
     */
    public int getArrayElementType() throws IllegalAccessException {
        String name = getArrayElementTypeName().toUpperCase();
        try {
            // "_int4" becomes "INT4", then the alias "INTEGER", then that static field's value.
            // "_varchar" finds its field directly. A name with no field, such as "UUID", falls
            // back to VARCHAR.
            return Types.class.getField(ELEMENT_TYPE_ALIASES.getOrDefault(name, name)).getInt(null);
        } catch (NoSuchFieldException e) {
            return Types.VARCHAR;
        }
    }

    public boolean isDateType() {
        // Checks the column's own code only: DATE, TIME, TIMESTAMP and both timezone forms count,
        // but a date array does not.
        return "java.util.Date".equals(getJavaClassName(sqlType));
    }

    public boolean isUnknownJavaType() {
        return getJavaClassNameBySqlType() == null;
    }

    /**
     * The Java class that holds the column's values, or null when there is none.
     */
    public String getJavaClassNameBySqlType() {
        // Tested before the code, so a json or jsonb column gives "Object" whatever its sqlType.
        if (isSqlJsonType()) {
            return "Object";
        }
        if (sqlType == Types.ARRAY) {
            try {
                String element = getJavaClassName(getArrayElementType());
                // An int4 array gives "Integer[]"; an element whose code has no mapping gives
                // null, which marks the column unknown.
                return element == null ? null : element + "[]";
            } catch (IllegalAccessException e) {
                return null;
            }
        }
        return getJavaClassName(sqlType);
    }

    /**
     * Codes not listed, such as ARRAY, OTHER and STRUCT, give null.
     */
    private static String getJavaClassName(int type) {
        switch (type) {
            case Types.BIT:
            case Types.BOOLEAN:
                return "Boolean";
            case Types.TINYINT:
            case Types.SMALLINT:
                return "Short";
            case Types.INTEGER:
                return "Integer";
            case Types.BIGINT:
                return "Long";
            case Types.REAL:
                return "Float";
            case Types.FLOAT:
            case Types.DOUBLE:
                return "Double";
            case Types.NUMERIC:
            case Types.DECIMAL:
                return "java.math.BigDecimal";
            case Types.CHAR:
            case Types.VARCHAR:
            case Types.LONGVARCHAR:
            case Types.NCHAR:
            case Types.NVARCHAR:
            case Types.LONGNVARCHAR:
            case Types.CLOB:
                return "String";
            case Types.DATE:
            case Types.TIME:
            case Types.TIMESTAMP:
            case Types.TIME_WITH_TIMEZONE:
            case Types.TIMESTAMP_WITH_TIMEZONE:
                return "java.util.Date";
            case Types.BINARY:
            case Types.VARBINARY:
            case Types.LONGVARBINARY:
            case Types.BLOB:
                return "byte[]";
            default:
                return null;
        }
    }
}

/*
 * Wraps one JDBC connection, opened in the constructor and released by close. Callers register
 * named values with addParameter and then run a command. prepare turns the command into a
 * PreparedStatement: for a stored procedure it reads the IN parameters from metadata and builds
 * the call syntax; otherwise it swaps tokens for "?" and records what to bind. bind then converts
 * each value by its type. executeToJson gathers every result set into row arrays and splits out
 * pagination columns. Registered values stay on the helper across all later commands. Other
 * methods read table, column, composite-type and procedure metadata.
 */
package SolroRen.Core.DBHelper;

import SolroRen.Core.DBHelper.Model.ColumnInfo;
import SolroRen.Core.DBHelper.Model.CommandTypeInfo;
import SolroRen.Core.DBHelper.Model.DBTypeInfo;
import SolroRen.Core.DBHelper.Model.SPInfo;
import SolroRen.Core.DBHelper.Model.SPParameterInfo;
import SolroRen.Core.DBHelper.Model.TableInfo;
import SolroRen.Init.Config;
import SolroRen.Init.Debugger;

import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

/**
 * Runs SQL on the database that a JDBC URL names. Values registered with addParameter are bound
 * where the SQL names them: "$name|sqlType" (a java.sql.Types code; a "::type" cast after it
 * stays in the SQL) or a bare "$name".
 */
public class DBHelper implements AutoCloseable {
    /**
     * Group 1 is the name: a letter or underscore, then letters, digits or underscores. Group 2 is
     * an optional signed type code after "|". "$id|4" gives name id and code 4 (Types.INTEGER); in
     * "$a.b" the name stops at the dot.
     */
    private static final Pattern TOKEN_PATTERN = Pattern.compile("\\$([\\p{L}_][\\p{L}\\p{N}_]*)(?:\\|(-?\\d+))?");
    /**
     * Matches an array cast such as "::int4[]", with group 1 as the element type; "::text" has no
     * brackets and does not match.
     */
    private static final Pattern CAST_PATTERN = Pattern.compile("::(\\w+)\\[\\]");
    /**
     * Column labels that readResultSet takes out of rows; "__pg_total_count" becomes the page key
     * "total_count".
     */
    private static final List<String> PAGE_COLUMNS = Arrays.asList("__pg_limit", "__pg_offset", "__pg_total_count");

    public static final List<Integer> comparableTypes = Arrays.asList(Types.TINYINT, Types.SMALLINT, Types.INTEGER,
            Types.BIGINT, Types.REAL, Types.FLOAT, Types.DOUBLE, Types.NUMERIC, Types.DECIMAL, Types.CHAR, Types.VARCHAR,
            Types.LONGVARCHAR, Types.NCHAR, Types.NVARCHAR, Types.DATE, Types.TIME, Types.TIMESTAMP,
            Types.TIME_WITH_TIMEZONE, Types.TIMESTAMP_WITH_TIMEZONE);
    public static final List<Integer> likeableTypes = Arrays.asList(Types.CHAR, Types.VARCHAR, Types.LONGVARCHAR,
            Types.NCHAR, Types.NVARCHAR, Types.LONGNVARCHAR, Types.CLOB);

    public DBTypeInfo DBType;
    protected Connection connection;
    /**
     * Insertion order is kept. Names may be registered with or without a leading "$", since
     * lookups try both; registering a name again replaces its value.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<>();
    /**
     * Only grows over the helper's life, so names from getUniqueSqlParameterName never repeat on
     * one helper.
     */
    private int parameterIndex = 0;

    public DBHelper(String connectionString) throws SQLException {
        // Any URL not starting with jdbc:postgresql is treated as MySql.
        DBType = connectionString.startsWith("jdbc:postgresql") ? DBTypeInfo.PostgreSQL : DBTypeInfo.MySql;
        connection = DriverManager.getConnection(connectionString);
    }

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /**
     * A parameter name for the column that no other value of this helper has.
     */
    public String getUniqueSqlParameterName(String column) {
        // Characters other than letters, digits and underscore become "_", and the counter is
        // raised before use: "order date" gives "order_date_1", and the next call gives a suffix
        // of 2.
        return column.replaceAll("[^\\p{L}\\p{N}_]", "_") + "_" + (++parameterIndex);
    }

    public JSONObject executeToJson(String command, CommandTypeInfo commandType) throws Exception {
        try (PreparedStatement statement = prepare(command, commandType, Statement.NO_GENERATED_KEYS)) {
            JSONArray data = new JSONArray();
            JSONArray page = new JSONArray();
            // execute reports true for a result set. The loop runs until getMoreResults is false
            // and the update count is -1, the JDBC sign that no results remain. Update counts are
            // passed over without being recorded.
            boolean isResultSet = statement.execute();
            while (isResultSet || statement.getUpdateCount() != -1) {
                if (isResultSet) {
                    try (ResultSet rs = statement.getResultSet()) {
                        readResultSet(rs, data, page);
                    }
                }
                isResultSet = statement.getMoreResults();
            }
            // The shape is {"data":[[rows of set 1],[rows of set 2]],"page":[...]}. page only gets
            // entries for sets that had __pg_ columns, so its positions line up with data only
            // when every set has them.
            return new JSONObject().put("data", data).put("page", page);
        }
    }

    public String executeToXml(String command, CommandTypeInfo commandType) throws Exception {
        // The JSON from executeToJson is converted to XML under a root element named Response.
        return XML.toString(executeToJson(command, commandType), "Response");
    }

    public int executeSQL(String sql) throws Exception {
        try (PreparedStatement statement = prepare(sql, CommandTypeInfo.TSQL, Statement.NO_GENERATED_KEYS)) {
            // Returns the affected-row count.
            return statement.executeUpdate();
        }
    }

    /**
     * The generated key of each inserted row: its auto-increment column, else its first column.
     */
    public List<Object> insert(String sql) throws Exception {
        try (PreparedStatement statement = prepare(sql, CommandTypeInfo.TSQL, Statement.RETURN_GENERATED_KEYS)) {
            int count = statement.executeUpdate();
            List<Object> keys = new ArrayList<>();
            try (ResultSet rs = statement.getGeneratedKeys()) {
                ResultSetMetaData md = rs.getMetaData();
                int keyColumn = 1;
                // Scans from the last column to the first, so the lowest-numbered auto-increment
                // column is the one kept; with none, column 1 stays.
                for (int i = md.getColumnCount(); i >= 1; i--) {
                    if (md.isAutoIncrement(i)) {
                        keyColumn = i;
                    }
                }
                while (rs.next()) {
                    keys.add(rs.getObject(keyColumn));
                }
            }
            // MariaDB reports only the first key of a multi-row insert; the others follow it.
            if (DBType == DBTypeInfo.MySql && keys.size() == 1) {
                // Example: three rows inserted and one key 10 returned gives [10, 11, 12]. The
                // cast needs the key to be numeric.
                for (int i = 1; i < count; i++) {
                    keys.add(((Number) keys.get(0)).longValue() + i);
                }
            }
            return keys;
        }
    }

    /**
     * The table's columns by name, in declared order.
     */
    public LinkedHashMap<String, ColumnInfo> getTableColumnList(String table) throws SQLException {
        DatabaseMetaData metaData = connection.getMetaData();
        List<String> keys = new ArrayList<>();
        // Primary-key names are read first so each column below can be flagged against them.
        try (ResultSet rs = metaData.getPrimaryKeys(connection.getCatalog(), connection.getSchema(), table)) {
            while (rs.next()) {
                keys.add(rs.getString("COLUMN_NAME"));
            }
        }
        LinkedHashMap<String, ColumnInfo> columns = new LinkedHashMap<>();
        // The table name is a search pattern here, where "_" and "%" match any character.
        String escape = metaData.getSearchStringEscape();
        // The escape is doubled first so that escapes added for "_" and "%" are not doubled again:
        // with "\" as the escape, "my_table" becomes "my\_table".
        String pattern = table.replace(escape, escape + escape).replace("_", escape + "_").replace("%", escape + "%");
        // The "%" column pattern returns every column; catalog and schema are the connection's
        // current ones.
        try (ResultSet rs = metaData.getColumns(connection.getCatalog(), connection.getSchema(), pattern, "%")) {
            while (rs.next()) {
                ColumnInfo column = new ColumnInfo();
                column.columnName = rs.getString("COLUMN_NAME");
                column.sqlType = rs.getInt("DATA_TYPE");
                column.sqlTypeName = rs.getString("TYPE_NAME");
                column.isKey = keys.contains(column.columnName);
                columns.put(column.columnName, column);
            }
        }
        return columns;
    }

    public Map<String, TableInfo> findAllTableInfo() throws SQLException {
        Map<String, TableInfo> tables = new LinkedHashMap<>();
        // Only the TABLE type is asked for, so views are not listed.
        try (ResultSet rs = connection.getMetaData().getTables(connection.getCatalog(), connection.getSchema(), "%",
                new String[]{"TABLE"})) {
            while (rs.next()) {
                TableInfo table = new TableInfo();
                table.name = rs.getString("TABLE_NAME");
                tables.put(table.name, table);
            }
        }
        // Columns are loaded after the table result set has closed, with two metadata queries per
        // table: keys, then columns.
        for (TableInfo table : tables.values()) {
            table.columnList.addAll(getTableColumnList(table.name).values());
        }
        return tables;
    }

    /**
     * PostgreSQL's composite types of the current schema with their attributes; none for MySql.
     */
    public Map<String, TableInfo> findAllTypeInfo() throws SQLException {
        Map<String, TableInfo> types = new LinkedHashMap<>();
        if (DBType != DBTypeInfo.PostgreSQL) {
            return types;
        }
        // relkind 'c' keeps composite types only, and attnum > 0 with NOT attisdropped skips
        // system and dropped attributes. format_type gives text such as "character varying(20)".
        // These columns keep sqlType 0.
        String sql = "SELECT t.typname, a.attname, format_type(a.atttypid, a.atttypmod) FROM pg_type t"
                + " JOIN pg_class c ON c.oid = t.typrelid AND c.relkind = 'c'"
                + " JOIN pg_namespace n ON n.oid = t.typnamespace AND n.nspname = current_schema()"
                + " JOIN pg_attribute a ON a.attrelid = c.oid AND a.attnum > 0 AND NOT a.attisdropped"
                + " ORDER BY t.typname, a.attnum";
        try (Statement statement = connection.createStatement(); ResultSet rs = statement.executeQuery(sql)) {
            while (rs.next()) {
                // Rows come sorted by type and then attnum, so each type's attributes are appended
                // in declared order.
                TableInfo type = types.computeIfAbsent(rs.getString(1), name -> new TableInfo());
                type.name = rs.getString(1);
                ColumnInfo column = new ColumnInfo();
                column.columnName = rs.getString(2);
                column.sqlTypeName = rs.getString(3);
                type.columnList.add(column);
            }
        }
        return types;
    }

    /**
     * The parameters that the command declares: the database's metadata for a procedure or
     * function, the "$name" tokens for TSQL.
     */
    public static SPInfo findSPMetaInfo(String connectionString, String commandText, CommandTypeInfo commandType)
            throws SQLException {
        SPInfo info = new SPInfo();
        // TSQL needs no connection: names are taken from the tokens, stored with "$", and kept
        // once each. "a=$id and b=$id|4" yields one parameter "$id", with sqlType left at 0.
        if (commandType == CommandTypeInfo.TSQL) {
            Matcher matcher = TOKEN_PATTERN.matcher(commandText);
            while (matcher.find()) {
                String name = "$" + matcher.group(1);
                if (info.parameterList.stream().noneMatch(p -> p.parameterName.equals(name))) {
                    SPParameterInfo parameter = new SPParameterInfo();
                    parameter.parameterName = name;
                    info.parameterList.add(parameter);
                }
            }
            return info;
        }
        // Any other command type opens a separate connection only for the metadata lookup, and
        // closes it afterwards.
        try (DBHelper helper = new DBHelper(connectionString)) {
            info.parameterList.addAll(helper.findProcedureParameters(commandText));
        }
        return info;
    }

    private List<SPParameterInfo> findProcedureParameters(String name) throws SQLException {
        List<SPParameterInfo> list = new ArrayList<>();
        DatabaseMetaData metaData = connection.getMetaData();
        boolean postgres = DBType == DBTypeInfo.PostgreSQL;
        // On PostgreSQL the function metadata is searched in the connection's schema. Otherwise
        // the procedure metadata is searched with a null schema, which JDBC treats as no schema
        // filter.
        try (ResultSet rs = postgres
                ? metaData.getFunctionColumns(connection.getCatalog(), connection.getSchema(), name, "%")
                : metaData.getProcedureColumns(connection.getCatalog(), null, name, "%")) {
            while (rs.next()) {
                int columnType = rs.getInt("COLUMN_TYPE");
                // Only IN and INOUT entries become arguments; OUT and return columns are skipped.
                // The function metadata constants have the same values, 1 and 2.
                if (columnType != DatabaseMetaData.procedureColumnIn && columnType != DatabaseMetaData.procedureColumnInOut) {
                    continue;
                }
                SPParameterInfo parameter = new SPParameterInfo();
                parameter.parameterName = rs.getString("COLUMN_NAME");
                parameter.sqlType = rs.getInt("DATA_TYPE");
                list.add(parameter);
            }
        }
        return list;
    }

    private PreparedStatement prepare(String command, CommandTypeInfo commandType, int generatedKeys) throws Exception {
        List<Object[]> bindings = new ArrayList<>();
        String sql;
        // Each IN parameter adds one "?" in metadata order, with its value found by the metadata
        // name. For a procedure f with two inputs, PostgreSQL gets "SELECT * FROM f(?,?)" and
        // MySql gets "{call f(?,?)}". An unregistered name binds NULL.
        if (commandType == CommandTypeInfo.StoredProcedure) {
            StringBuilder arguments = new StringBuilder();
            for (SPParameterInfo parameter : findProcedureParameters(command)) {
                arguments.append(arguments.length() == 0 ? "?" : ",?");
                bindings.add(new Object[]{findParameter(parameter.parameterName), parameter.sqlType, null});
            }
            sql = DBType == DBTypeInfo.PostgreSQL
                    ? String.format("SELECT * FROM %s(%s)", command, arguments)
                    : String.format("{call %s(%s)}", command, arguments);
        } else {
            // Every other command type goes through token replacement.
            sql = replaceTokens(command, bindings);
        }
        // The logged SQL holds "?" placeholders; bound values are not logged.
        Debugger.LogFactory.debug("SQL: {}", sql);
        PreparedStatement statement = connection.prepareStatement(sql, generatedKeys);
        // Bindings were recorded in placeholder order, and JDBC indexes start at 1.
        for (int i = 0; i < bindings.size(); i++) {
            Object[] binding = bindings.get(i);
            bind(statement, i + 1, binding[0], (Integer) binding[1], (String) binding[2]);
        }
        return statement;
    }

    /**
     * Replaces each token whose value is registered (or that carries its type) with "?", noting
     * the value, its type and the element type of an array cast after it.
     */
    private String replaceTokens(String command, List<Object[]> bindings) {
        StringBuffer sb = new StringBuffer();
        Matcher matcher = TOKEN_PATTERN.matcher(command);
        while (matcher.find()) {
            String name = matcher.group(1);
            // An untyped token with no registered value stays in the SQL as written. A typed token
            // with no value is still replaced and binds NULL.
            boolean registered = parameters.containsKey(name) || parameters.containsKey("$" + name);
            if (matcher.group(2) == null && !registered) {
                continue;
            }
            // The cast is looked for only directly after the token and stays in the SQL:
            // "$ids|2003::int4[]" becomes "?::int4[]" with element type "int4".
            Matcher cast = CAST_PATTERN.matcher(command).region(matcher.end(), command.length());
            String elementType = cast.lookingAt() ? cast.group(1) : null;
            Integer sqlType = matcher.group(2) == null ? null : Integer.valueOf(matcher.group(2));
            bindings.add(new Object[]{findParameter(name), sqlType, elementType});
            // "?" holds no "$" or "\", so appendReplacement inserts it literally.
            matcher.appendReplacement(sb, "?");
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private Object findParameter(String name) {
        // An exact name match wins over the "$"-prefixed one.
        return parameters.containsKey(name) ? parameters.get(name) : parameters.get("$" + name);
    }

    /**
     * Binds one value: JSON arrays as SQL arrays, JSON objects as JSON text, strings in
     * Config.DefaultTimeFormat as timestamps; an untyped string is left for the database to type.
     */
    private void bind(PreparedStatement statement, int index, Object value, Integer sqlType, String elementType)
            throws SQLException {
        // JSONObject.NULL counts as null. Untyped, ARRAY and STRUCT nulls are sent as VARCHAR
        // nulls; any other code is used as given.
        if (value == null || value == JSONObject.NULL) {
            statement.setNull(index, sqlType == null || sqlType == Types.ARRAY || sqlType == Types.STRUCT
                    ? Types.VARCHAR : sqlType);
            return;
        }
        // A JSON array with code 2003 becomes a real SQL array; its element type comes from the
        // cast after the token, else "varchar".
        if (value instanceof JSONArray && sqlType != null && sqlType == Types.ARRAY) {
            Array array = connection.createArrayOf(elementType == null ? "varchar" : elementType,
                    ((JSONArray) value).toList().toArray());
            statement.setArray(index, array);
            return;
        }
        // Other JSON values, including arrays without the ARRAY code, are sent as JSON text and
        // reach the OTHER branch below.
        if (value instanceof JSONObject || value instanceof JSONArray) {
            value = value.toString();
            sqlType = Types.OTHER;
        }
        // DATE values become timestamps too. If parsing fails, both the string and its code stay
        // as they were.
        if (value instanceof String && sqlType != null && (sqlType == Types.TIMESTAMP || sqlType == Types.DATE)) {
            try {
                value = new java.sql.Timestamp(new SimpleDateFormat(Config.DefaultTimeFormat).parse((String) value).getTime());
                sqlType = Types.TIMESTAMP;
            } catch (ParseException e) {
                // left as text for the database to read
            }
        }
        // Numbers, booleans and MySql strings go through plain setObject, so the driver picks the
        // type from the Java class.
        if (sqlType == null || sqlType == Types.OTHER || sqlType == Types.STRUCT) {
            if (value instanceof String && DBType == DBTypeInfo.PostgreSQL) {
                statement.setObject(index, value, Types.OTHER);
            } else {
                statement.setObject(index, value);
            }
            return;
        }
        // A typed value is converted by the driver to the stated code, e.g. "42" with 4.
        statement.setObject(index, value, sqlType);
    }

    /**
     * Adds the rows of one result set to data; its __pg_* columns leave the rows and become its
     * page entry.
     */
    private void readResultSet(ResultSet rs, JSONArray data, JSONArray page) throws SQLException {
        ResultSetMetaData md = rs.getMetaData();
        JSONArray rows = new JSONArray();
        JSONObject pageEntry = null;
        // Dates are written with the same Config.DefaultTimeFormat pattern that bind parses.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Config.DefaultTimeFormat);
        while (rs.next()) {
            JSONObject row = new JSONObject();
            // Labels (aliases) are the keys, so a repeated label in one row keeps the last
            // column's value.
            for (int i = 1; i <= md.getColumnCount(); i++) {
                String name = md.getColumnLabel(i);
                Object value = rs.getObject(i);
                // Page values are read on every row, so the last row's values stand in the entry.
                if (PAGE_COLUMNS.contains(name)) {
                    if (pageEntry == null) {
                        pageEntry = new JSONObject();
                    }
                    pageEntry.put(name.substring("__pg_".length()), value);
                    continue;
                }
                // JDBC dates, times and timestamps are all java.util.Date and are formatted.
                // Arrays become JSON arrays, and json-typed columns are parsed from their text.
                // Numbers and booleans are kept as they are, and anything else becomes its string
                // form.
                if (value == null) {
                    value = JSONObject.NULL;
                } else if (value instanceof java.util.Date) {
                    value = dateFormat.format((java.util.Date) value);
                } else if (value instanceof Array) {
                    value = new JSONArray(((Array) value).getArray());
                } else if (md.getColumnTypeName(i).toLowerCase().startsWith("json")) {
                    value = new JSONTokener(rs.getString(i)).nextValue();
                } else if (!(value instanceof Number || value instanceof Boolean)) {
                    value = rs.getString(i);
                }
                row.put(name, value);
            }
            rows.put(row);
        }
        // Each result set adds exactly one array, which is empty when the set has no rows.
        data.put(rows);
        if (pageEntry != null) {
            page.put(pageEntry);
        }
    }

    @Override
    public void close() throws SQLException {
        // Statements from the methods above are already closed by then, so only the connection
        // remains.
        connection.close();
    }
}

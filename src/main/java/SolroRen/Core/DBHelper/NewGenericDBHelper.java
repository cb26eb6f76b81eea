/*
 * Translates JSON query objects into SQL text for one table and runs it through the inherited
 * DBHelper execute methods. Each public insert, update, delete or select call first loads the
 * table's column map with getTableColumnList. A build*TSQL method then keeps only keys that name
 * real columns, registers every bound value with addParameter under a fresh name from
 * getUniqueSqlParameterName, and writes a placeholder "$name|sqlType" (sometimes with a "::type"
 * cast) into the SQL. Where clauses come from buildWhereTSQL, which recurses for "$or", and select
 * lists combine field flags with nested aggregate and arithmetic objects resolved by buildFunction
 * and buildOperation. Parameters are stored on the helper while the string is built, so the SQL
 * text and its parameters come from the same builder call.
 */
package SolroRen.Core.DBHelper;

import SolroRen.Core.DBHelper.Model.ColumnInfo;
import SolroRen.Core.DBHelper.Model.CommandTypeInfo;
import SolroRen.Core.DBHelper.Model.DBTypeInfo;
import SolroRen.Init.Config;
import SolroRen.Init.Extensions.StringExtension;
import SolroRen.Init.ObjectExtend.NameValuePair;

import java.io.IOException;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import javax.naming.NamingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewGenericDBHelper extends DBHelper {

    /**
     * Keys recognised inside JSON queries: $where, $sort, $limit, $offset and $group appear at the
     * top level of a select (only $where in an update), $or and the operators inside a where
     * object, and $upsert inside a JSON column's update value.
     */
    public static final String $WHERE = "$where";
    public static final String $OR = "$or";
    public static final String $IN = "$in";
    public static final String $LIKE = "$like";
    public static final String $SIMILAR = "$similar";
    public static final String $CONTAIN = "$contain";
    public static final String $ANY = "$any";

    public static final String $BETWEEN = "$between";
    public static final String $GT = "$gt";
    public static final String $GTE = "$gte";
    public static final String $LT = "$lt";
    public static final String $LTE = "$lte";
    public static final String $NE = "$ne";
    public static final String $SORT = "$sort";
    public static final String $LIMIT = "$limit";
    public static final String $OFFSET = "$offset";
    public static final String $UPSERT = "$upsert";

    public static final String $SUM = "$sum";
    public static final String $COUNT = "$count";
    public static final String $MIN = "$min";
    public static final String $MAX = "$max";
    public static final String $AVG = "$avg";
    public static final String $GROUP = "$group";

    /**
     * Membership in this list is what lets buildAggregateTSQL treat a select key as an aggregate;
     * buildFunction still dispatches on the object's first key.
     */
    public static final List<String> $AGGREGATE_FUNCTIONS = Arrays.asList($SUM, $COUNT, $MIN, $MAX, $AVG);

    public static final String $MULTIPLY = "$multiply";
    public static final String $DIVIDE = "$divide";
    public static final String $PLUS = "$plus";
    public static final String $MINUS = "$minus";
    public static final String $MODULE = "$module";

    /**
     * Membership in this list is what lets buildArithmeticTSQL treat a select key as an arithmetic
     * expression.
     */
    public static final List<String> $ARITHMETIC_FUNCTIONS = Arrays.asList($MULTIPLY, $DIVIDE, $PLUS, $MINUS, $MODULE);

    /**
     * Accepts one or more dot-separated segments, each starting with a letter or underscore and
     * continuing with letters, digits or underscores; total_price and address.city match, while
     * 1st, a-b or a;b do not.
     */
    private static final Pattern IDENTIFIER_PATTERN = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_]*(\\.[\\p{L}_][\\p{L}\\p{N}_]*)*");

    /**
     * Guards names that are pasted into SQL text rather than bound as parameters, namely sub-field
     * names and select aliases; null or non-matching input throws IllegalArgumentException,
     * otherwise the name is returned unchanged.
     */
    private static String requireIdentifier(String name) {
        if (name == null || !IDENTIFIER_PATTERN.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid name " + name);
        }
        return name;
    }

    public NewGenericDBHelper(String connectionString) throws IOException, SQLException, ClassNotFoundException, NamingException {
        super(connectionString);
    }


    /**
     * Builds the parameter placeholder for one value, falling back to the column name when
     * uniqueColumnName is null. BIT and STRUCT values get a cast to the column's SQL type name and
     * arrays a cast to the element type name plus [], so unique name p1 with element type name
     * text gives $p1|2003::text[]; other types give only $name|sqlType.
     */
    private String buildColumnValue(ColumnInfo column, String uniqueColumnName) {
        if (uniqueColumnName == null) {
            uniqueColumnName = column.columnName;
        }
        if (column.sqlType == Types.BIT || column.sqlType == Types.STRUCT) {
            return String.format("$%s|%s::%s", uniqueColumnName, column.sqlType, column.sqlTypeName);
        }
        if (column.sqlType == Types.ARRAY) {
            return String.format("$%s|%s::%s[]", uniqueColumnName, column.sqlType, column.getArrayElementTypeName());
        }
        return String.format("$%s|%s", uniqueColumnName, column.sqlType);
    }

    /**
     * Builds one test for a plain, non-operator where value. Arrays put the parameter on the left
     * and compare the whole array, BIT casts the parameter, JSON columns use the containment
     * operator @> so a row matches when its JSON contains the given JSON, and STRUCT columns
     * compare either the whole value or, when subQuery names a field, only that field.
     */
    private String buildWhereValue(ColumnInfo column, String subQuery, String uniqueColumnName) throws IllegalAccessException {

        if (column.sqlType == Types.ARRAY) {
            return String.format("$%s|%s::%s[] = %s", uniqueColumnName, column.sqlType, column.getArrayElementTypeName(),
                    column.columnName);
        }

        if (column.sqlType == Types.BIT) {
            return String.format("%s = $%s|%s::%s", column.columnName, uniqueColumnName, column.sqlType, column.sqlTypeName);
        }

        if (column.isSqlJsonType()) {
            return String.format("%s @> $%s|%s::%s", column.columnName, uniqueColumnName, column.sqlType, column.sqlTypeName);
        }

        if (column.sqlType == Types.STRUCT) {
            if (StringExtension.IsNullOrEmpty(subQuery)) {
                return String.format("%s = $%s|%s::%s", column.columnName, uniqueColumnName, column.sqlType, column.sqlTypeName);
            }
            // The parentheses are needed for composite field access; without them the column would
            // be read as a table name. The field is compared as text.
            return String.format("(%s).%s = $%s|%s", column.columnName, requireIdentifier(subQuery), uniqueColumnName, Types.VARCHAR);
        }
        // Every other type is a plain equality, for example id = $p1|4 for an INTEGER column with
        // unique name p1.
        return String.format("%s = $%s|%s", column.columnName, uniqueColumnName, column.sqlType);
    }


    /**
     * Returns the value stored under $upsert when the update value is a JSON object carrying that
     * key, and null in every other case, which tells buildUpdateTSQL to write a plain assignment.
     */
    private Object getUpsertValue(Object updatedValue) {
        if (updatedValue instanceof JSONObject) {
            if (((JSONObject) updatedValue).has($UPSERT)) {
                return ((JSONObject) updatedValue).get($UPSERT);
            }
        }
        return null;
    }


    /**
     * Builds one SET assignment. BIT is checked first and assigns a cast parameter even when a
     * sub-field is given. A JSON column in upsert mode passes its current value and the new value,
     * both cast to JSONB, to the database function jsonb_merge and casts the result back to the
     * column type. Without a sub-field the placeholder comes from buildColumnValue; a sub-field
     * such as address.city is assigned a VARCHAR parameter once its name passes requireIdentifier.
     */
    private String buildUpdateValue(ColumnInfo column, String subQuery, String uniqueColumnName, boolean jsonUpsertModel) {
        if (column.sqlType == Types.BIT) {
            return String.format("%s = $%s|%s::%s", column.columnName, uniqueColumnName, column.sqlType, column.sqlTypeName);
        }
        if (column.isSqlJsonType() && jsonUpsertModel) {
            return String.format("%s = jsonb_merge(%s::JSONB, $%s|%s::JSONB)::%s", column.columnName, column.columnName, uniqueColumnName, column.sqlType, column.sqlTypeName);
        }
        if (StringExtension.IsNullOrEmpty(subQuery)) {
            return String.format("%s=%s", column.columnName, buildColumnValue(column, uniqueColumnName));
        }

        return String.format("%s.%s= $%s|%s", column.columnName, requireIdentifier(subQuery), uniqueColumnName, Types.VARCHAR);

    }


    /**
     * Wraps the single row in a one-element array so it shares the batch path, then returns the
     * first element of the list super.insert gives back, or null when that list is null or empty.
     */
    public Object insert(String tableName, JSONObject obj) throws Exception {
        JSONArray array = new JSONArray();
        array.put(obj);
        List<Object> list = insert(tableName, array);
        if (list == null || list.size() == 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * The whole array becomes one multi-row INSERT statement built by buildInsertTSQL.
     */
    public List<Object> insert(String tableName, JSONArray obj) throws Exception {
        return super.insert(buildInsertTSQL(tableName, obj));
    }


    /**
     * Each pair becomes a top-level key of the where object, so a pair named after a column
     * deletes the rows equal to its value.
     */
    public int delete(String tableName, NameValuePair... params) throws Exception {
        JSONObject jsonQuery = getQueryJSON(params);
        return delete(tableName, jsonQuery);
    }

    /**
     * Unlike update and select, the object passed here is the where object itself, not a wrapper
     * holding $where.
     */
    public int delete(String tableName, JSONObject jsonQuery) throws Exception {
        return super.executeSQL(this.buildDeleteTSQL(tableName, jsonQuery));
    }


    /**
     * Pairs become top-level keys of the update object, so one of them must be named $where and
     * carry a JSON object of conditions, or buildUpdateTSQL throws.
     */
    public int update(String tableName, NameValuePair... params) throws Exception {
        JSONObject jsonQuery = getQueryJSON(params);
        return update(tableName, jsonQuery);
    }

    public int update(String tableName, JSONObject jsonQuery) throws Exception {
        return super.executeSQL(this.buildUpdateTSQL(tableName, jsonQuery));
    }

    /**
     * Pairs become top-level select keys: a pair named after a column with value true selects that
     * column, and pairs named $where, $limit, $sort and the like drive those clauses.
     */
    public JSONObject selectToJson(String tableName, NameValuePair... params) throws Exception {
        JSONObject jsonQuery = getQueryJSON(params);
        return selectToJson(tableName, jsonQuery);
    }

    public JSONObject selectToJson(String tableName, JSONObject jsonQuery) throws Exception {
        return super.executeToJson(this.buildSelectTSQL(tableName, jsonQuery), CommandTypeInfo.TSQL);
    }

    /**
     * This overload builds a select and returns its XML form by delegating to selectToXml.
     */
    public String executeToXml(String tableName, NameValuePair... params) throws Exception {
        JSONObject jsonQuery = getQueryJSON(params);
        return selectToXml(tableName, jsonQuery);
    }

    public String selectToXml(String tableName, JSONObject jsonQuery) throws Exception {
        return super.executeToXml(this.buildSelectTSQL(tableName, jsonQuery), CommandTypeInfo.TSQL);
    }


    /**
     * An empty where string throws, so a delete never runs without a condition; this also covers
     * queries whose keys all fail to match a column, since buildWhereTSQL drops unmatched keys.
     */
    public String buildDeleteTSQL(String tableName, JSONObject jsonQuery) throws Exception {
        HashMap<String, ColumnInfo> columnList = super.getTableColumnList(tableName);
        String where = buildWhereTSQL(columnList, jsonQuery);
        if (StringExtension.IsNullOrEmpty(where)) {
            throw new IllegalArgumentException("Please specific where condition or none of condition is valid for table " + tableName);
        }

        StringBuilder sb = new StringBuilder();
        sb.append("DELETE FROM ");
        sb.append(tableName);
        sb.append(" WHERE ");
        sb.append(where);

        return sb.toString();

    }


    /**
     * Turns each key whose part before the first dot names a column into one condition and joins
     * the conditions with AND; keys such as $or or unknown names are skipped by the filter. A
     * value that is a JSON object is read as an operator object, and anything else as an equality
     * built by buildWhereValue. Each bound value is registered through addParameter under a fresh
     * name, so a call changes the helper's parameter state even if its result is discarded.
     */
    public String buildWhereTSQL(HashMap<String, ColumnInfo> columnList, JSONObject jsonWhere) {
        Iterable<String> iterable = () -> jsonWhere.keys();

        StringBuilder sb = new StringBuilder();

        String andString = StreamSupport.stream(iterable.spliterator(), false)
                .filter(key -> {
                    List<String> inputColumnName = getInputColumnName(key);
                    return columnList.containsKey(inputColumnName.get(0));
                })
                .map(key -> {
                    Object jsonValue = jsonWhere.get(key);
                    List<String> columnNameList = getInputColumnName(key);
                    ColumnInfo column = columnList.get(columnNameList.get(0));
                    // This name is generated for every key, although the $in and $between branches
                    // bind values under names of their own.
                    String uniqueName = super.getUniqueSqlParameterName(column.columnName);

                    if (jsonValue instanceof JSONObject) {
                        JSONObject compare = (JSONObject) jsonValue;
                        // Only one operator per column entry is read; it is lower-cased for the
                        // switch, and its value is read under the key as written.
                        String operationKey = compare.keySet().iterator().next();
                        String operationString = operationKey.toLowerCase();
                        Object operationValue = compare.get(operationKey);
                        // The comparison operators need the column type to be in the base class's
                        // comparableTypes set, and $like and $similar need likeableTypes; a
                        // failing check throws before any parameter is added.
                        switch (operationString) {
                            case $GT:
                                if (!comparableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $GT + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s > $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $GTE:
                                if (!comparableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $GTE + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s >= $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $LT:
                                if (!comparableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $LT + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s < $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $LTE:
                                if (!comparableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $LTE + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s <= $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $NE:
                                if (!comparableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $NE + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s != $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $LIKE:
                                if (!likeableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $LIKE + " operation");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s LIKE $%s|%s", column.columnName, uniqueName, column.sqlType);
                            case $SIMILAR:
                                if (!likeableTypes.contains(column.sqlType))
                                    throw new IllegalArgumentException("Specific type does not support " + $SIMILAR + " operation");
                                // $similar is also limited to PostgreSQL, checked against the
                                // helper's DBType.
                                if (DBType != DBTypeInfo.PostgreSQL)
                                    throw new IllegalArgumentException($SIMILAR + " operation only support PostgreSQL database");
                                super.addParameter(uniqueName, operationValue);
                                return String.format("%s SIMILAR TO $%s|%s", column.columnName, uniqueName, column.sqlType);
                            // $in expects a JSON array; each element is bound under its own name
                            // and rendered through buildColumnValue, so [1,2] on INTEGER column id
                            // gives id in ($p1|4,$p2|4) for unique names p1 and p2.
                            case $IN:
                                JSONArray inList = (JSONArray) operationValue;
                                List<String> inString = new ArrayList<String>();

                                for (int i = 0; i < inList.length(); i++) {
                                    // each value is bound as its own parameter
                                    String inName = super.getUniqueSqlParameterName(column.columnName);
                                    super.addParameter(inName, inList.get(i));
                                    inString.add(buildColumnValue(column, inName));
                                }
                                return String.format("%s in (%s)", column.columnName, StringExtension.Join(inString, ","));

                            // $between reads only elements 0 and 1 of the array, binding the lower
                            // and upper bounds separately; a shorter array makes JSONArray.get
                            // throw, and extra elements are ignored.
                            case $BETWEEN:
                                JSONArray betweenList = (JSONArray) operationValue;
                                String fromName = super.getUniqueSqlParameterName(column.columnName);
                                super.addParameter(fromName, betweenList.get(0));
                                String toName = super.getUniqueSqlParameterName(column.columnName);
                                super.addParameter(toName, betweenList.get(1));
                                return String.format("%s between %s and %s", column.columnName, buildColumnValue(column, fromName), buildColumnValue(column, toName));

                            // $contain matches rows whose array column holds every element of the
                            // given array, casting the parameter to the element type name with [].
                            case $CONTAIN:
                                if (column.sqlType == Types.ARRAY) {
                                    super.addParameter(uniqueName, operationValue);
                                    return String.format("%s @> $%s|%s::%s[]", column.columnName, uniqueName, column.sqlType, column.getArrayElementTypeName());
                                }
                                throw new IllegalArgumentException("Only array type support any operation");
                            // $any tests the parameter against each element of the array column.
                            // The placeholder takes the element's SQL type from
                            // getArrayElementType rather than the column's ARRAY type, and the
                            // checked IllegalAccessException is rethrown unchecked so it can leave
                            // the lambda.
                            case $ANY:
                                if (column.sqlType == Types.ARRAY) {
                                    super.addParameter(uniqueName, operationValue);
                                    try {
                                        return String.format("$%s|%s::%s= ANY(%s)", uniqueName, column.getArrayElementType(), column.getArrayElementTypeName(), column.columnName);
                                    } catch (IllegalAccessException e) {
                                        throw new IllegalArgumentException(e.getMessage());
                                    }
                                }
                                throw new IllegalArgumentException("Only array type support any operation");
                            // Any operator key not listed above throws, with the lower-cased name
                            // in the message.
                            default:
                                throw new IllegalArgumentException(String.format("Specific operation %s not support yet", operationString));
                        }
                    }
                    // Plain values are bound as given, and the part of the key after the first
                    // dot, or an empty string, is passed as the sub-field for STRUCT columns.
                    try {
                        super.addParameter(uniqueName, jsonValue);
                        return buildWhereValue(column, columnNameList.get(1), uniqueName);

                    } catch (IllegalAccessException e) {
                        // buildWhereValue declares IllegalAccessException, which a stream lambda
                        // cannot throw, so it is rethrown as IllegalArgumentException.
                        throw new IllegalArgumentException(e.getMessage());
                    }

                })
                .collect(Collectors.joining(" AND "));
        sb.append(andString);
        // Each $or entry is built recursively and parenthesised, with OR placed before it unless
        // it is the first piece of the string. Since SQL binds AND tighter than OR, {a:1,
        // $or:[{b:2},{c:3}]} yields a = .. OR (b = ..) OR (c = ..), so the AND part forms its own
        // alternative.
        if (jsonWhere.has($OR)) {
            JSONArray orArray = jsonWhere.getJSONArray($OR);
            for (int i = 0; i < orArray.length(); i++) {
                if (i != 0 || andString.length() > 0) {
                    sb.append(" OR ");
                }
                sb.append("(");
                sb.append(buildWhereTSQL(columnList, orArray.getJSONObject(i)));
                sb.append(")");
            }

        }
        return sb.toString();
    }


    /**
     * Builds ORDER BY from a key-to-direction object: keys that are not columns are dropped, DESC
     * in any letter case sorts descending and any other string sorts ascending, so {price:desc,
     * name:asc} gives ORDER BY price DESC,name ASC. Returns null rather than an empty string when
     * no key survives.
     */
    public String buildSortTSQL(HashMap<String, ColumnInfo> columnList, JSONObject jsonSort) {
        Iterable<String> iterable = () -> jsonSort.keys();

        String sortQuery = StreamSupport.stream(iterable.spliterator(), false)
                .filter(key -> columnList.containsKey(key))
                .map(key -> {
                    String jsonValue = jsonSort.getString(key);
                    if (jsonValue.equalsIgnoreCase("DESC")) {
                        return String.format("%s DESC", key);
                    }
                    return String.format("%s ASC", key);
                })
                .collect(Collectors.joining(","));
        return StringExtension.IsNullOrEmpty(sortQuery) ? null : " ORDER BY ".concat(sortQuery);

    }

    /**
     * Builds one multi-row INSERT. The column list comes from the keys of the first item only,
     * while each row's values are filtered by that row's own keys, so every item must carry the
     * same column keys for values to line up. Both lists come from fresh streams over the same
     * unchanged column map, so columns and values appear in the same order. An empty array yields
     * just INSERT INTO and the table name.
     */
    public String buildInsertTSQL(String tableName, JSONArray obj) throws Exception {
        HashMap<String, ColumnInfo> columnList = super.getTableColumnList(tableName);
        // A supplier is used because a Java stream can be consumed only once, and the columns are
        // streamed again for every row.
        Supplier<Stream<ColumnInfo>> columnStream = () -> columnList.values().stream();

        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO ");
        sb.append(tableName);

        for (int i = 0; i < obj.length(); i++) {
            JSONObject item = obj.getJSONObject(i);

            if (i == 0) {
                // columns
                sb.append("(");
                sb.append(columnStream.get().filter(c -> item.has(c.columnName)).map(c -> c.columnName).collect(Collectors.joining(",")));
                sb.append(") VALUES");
            }

            sb.append("(");
            // values
            sb.append(columnStream.get()
                    .filter(c -> item.has(c.columnName))
                    .map(c -> {
                        // Each value gets its own unique parameter name, so the same column in
                        // several rows never shares a placeholder.
                        String uniqueName = super.getUniqueSqlParameterName(c.columnName);
                        super.addParameter(uniqueName, item.get(c.columnName));
                        return buildColumnValue(c, uniqueName);
                    })
                    .collect(Collectors.joining(",")));

            sb.append(")");
            // Rows are separated by commas, with none after the last row.
            if (i != obj.length() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * The $where object is required and must build to a non-empty condition before the SET part is
     * built, so its parameters are registered first. Set values come from the other top-level keys
     * whose part before the first dot is a column; $where is not a column, so it is skipped. For
     * example {$where:{id:5}, name:x} gives UPDATE t SET name=$p2|12 WHERE id = $p1|4 for unique
     * names p1 and p2.
     */
    public String buildUpdateTSQL(String tableName, JSONObject jsonQuery) throws Exception {
        HashMap<String, ColumnInfo> columnList = super.getTableColumnList(tableName);
        if (!jsonQuery.has($WHERE)) {
            throw new IllegalArgumentException("Please specific where condition or none of condition is valid for table " + tableName);
        }
        String where = buildWhereTSQL(columnList, jsonQuery.getJSONObject($WHERE));
        if (StringExtension.IsNullOrEmpty(where)) {
            throw new IllegalArgumentException("Please specific where condition or none of condition is valid for table " + tableName);
        }
        Iterable<String> iterable = () -> jsonQuery.keys();

        String setString = StreamSupport.stream(iterable.spliterator(), false)
                .filter(key -> {
                    List<String> inputColumnName = getInputColumnName(key);
                    return columnList.containsKey(inputColumnName.get(0));
                })
                .map(key -> {
                    List<String> columnNameList = getInputColumnName(key);
                    ColumnInfo column = columnList.get(columnNameList.get(0));
                    String uniqueName = super.getUniqueSqlParameterName(column.columnName);
                    Object paramValue = jsonQuery.get(key);

                    // A JSON column whose value is an object with $upsert switches to merge mode
                    // and binds the inner value instead of the wrapper; any other value is bound
                    // and assigned as is.
                    boolean jsonUpsertModel = false;
                    if (column.isSqlJsonType()) {
                        Object upsertValue = getUpsertValue(paramValue);
                        if (upsertValue != null) {
                            jsonUpsertModel = true;
                            paramValue = upsertValue;
                        }
                    }
                    super.addParameter(uniqueName, paramValue);
                    return buildUpdateValue(column, columnNameList.get(1), uniqueName, jsonUpsertModel);
                })
                .collect(Collectors.joining(","));

        // An update with no valid column to set throws instead of producing an empty SET.
        if (StringExtension.IsNullOrEmpty(setString)) {
            throw new IllegalArgumentException("Please set value for update or none of parameters is valid for table " + tableName);
        }
        StringBuilder sb = new StringBuilder();
        sb.append("UPDATE ");
        sb.append(tableName);
        sb.append(" SET ");
        sb.append(setString);
        sb.append(" WHERE ");
        sb.append(where);
        return sb.toString();
    }


    /**
     * Keeps only array entries that are column names, joined by the delimiter; used for GROUP BY,
     * where unknown names are dropped without an error.
     */
    private String getValidColumn(HashMap<String, ColumnInfo> columnList, JSONArray array, CharSequence delimiter) {
        return StreamSupport.stream(array.spliterator(), true)
                .filter(c -> columnList.containsKey(c))
                .map(c -> (String) c)
                .collect(Collectors.joining(delimiter));
    }

    /**
     * Renders each operand through buildOperation, joins the operands with the operator and wraps
     * the result in parentheses, so {$multiply:[price, qty]} gives ( price * qty ) and nested
     * functions yield nested parentheses.
     */
    private String buildArithmeticOperation(HashMap<String, ColumnInfo> columnList, JSONArray array, String delimiter) {
        String operationString = StreamSupport.stream(array.spliterator(), true)
                .map(c -> {
                    return buildOperation(columnList, c);
                }).collect(Collectors.joining(delimiter));
        return String.format(" ( %s ) ", operationString);
    }

    /**
     * Wraps one operand (a column name, number or nested function) in the SQL aggregate name, for
     * example SUM(price).
     */
    private String buildAggregateOperation(HashMap<String, ColumnInfo> columnList, Object aggregateObject, String operation) {
        return String.format("%s(%s)", operation, buildOperation(columnList, aggregateObject));
    }

    /**
     * Resolves one operand: a JSON object is a nested function, a string must be a known column
     * and is written as is, and a number is written into the SQL text as a literal rather than
     * bound as a parameter; anything else, such as a boolean, throws.
     */
    private String buildOperation(HashMap<String, ColumnInfo> columnList, Object jsonObject) {
        if (jsonObject instanceof JSONObject) {
            return buildFunction(columnList, (JSONObject) jsonObject);
        }
        if (jsonObject instanceof String) {
            if (columnList.containsKey(jsonObject)) {
                return (String) jsonObject;
            } else {
                throw new IllegalArgumentException("Invalid column " + jsonObject);
            }
        }
        if (jsonObject instanceof Number) {
            return jsonObject.toString();
        }
        throw new IllegalArgumentException("Invalid " + jsonObject + " inside multiply function");
    }


    /**
     * Selects each column whose key in the query is true and leaves out a column key set to false.
     * Because getBoolean is used, a column-named key whose value is an object, such as an
     * aggregate alias equal to a column name, throws.
     */
    private String buildFieldTSQL(HashMap<String, ColumnInfo> columnList, JSONObject jsonQuery) {
        return columnList.values().stream()
                .filter(c -> jsonQuery.has(c.columnName) && jsonQuery.getBoolean(c.columnName))
                .map(c -> c.columnName)
                .collect(Collectors.joining(","));
    }

    /**
     * Picks top-level keys whose value is an object containing any aggregate operator key and
     * emits the function with that key as alias, so {total:{$sum:price}} gives SUM(price) as
     * total; the alias must pass requireIdentifier because it is written into the SQL.
     */
    private String buildAggregateTSQL(HashMap<String, ColumnInfo> columnList, JSONObject jsonQuery) {
        Iterable<String> iterable = () -> jsonQuery.keys();
        return StreamSupport.stream(iterable.spliterator(), false)
                .filter(key -> {
                    return jsonQuery.get(key) instanceof JSONObject
                            && $AGGREGATE_FUNCTIONS.stream().anyMatch(d -> jsonQuery.getJSONObject(key).has(d));
                })
                .map(fieldName -> {
                    JSONObject aggregateJsonObject = jsonQuery.getJSONObject(fieldName);
                    return String.format(" %s as %s", buildFunction(columnList, aggregateJsonObject), requireIdentifier(fieldName));
                })
                .collect(Collectors.joining(","));
    }


    /**
     * Works like buildAggregateTSQL but for the arithmetic operators, so {area:{$multiply:[w,h]}}
     * gives ( w * h ) AS area.
     */
    private String buildArithmeticTSQL(HashMap<String, ColumnInfo> columnList, JSONObject jsonQuery) {
        Iterable<String> iterable = () -> jsonQuery.keys();
        return StreamSupport.stream(iterable.spliterator(), false)
                .filter(key -> {
                    return jsonQuery.get(key) instanceof JSONObject
                            && $ARITHMETIC_FUNCTIONS.stream().anyMatch(d -> jsonQuery.getJSONObject(key).has(d));
                })
                .map(fieldName -> {
                    JSONObject arithmeticJsonObject = jsonQuery.getJSONObject(fieldName);
                    return String.format(" %s AS %s", buildFunction(columnList, arithmeticJsonObject), requireIdentifier(fieldName));
                })
                .collect(Collectors.joining(","));
    }


    /**
     * Dispatches on the first key returned by the object's key iterator, so a function object
     * should hold a single key. Arithmetic functions need a JSON array of operands, while
     * aggregates take one operand. Matching here is case-sensitive, unlike where operators.
     */
    private String buildFunction(HashMap<String, ColumnInfo> columnList, JSONObject functionJsonObject) {
        String functionName = functionJsonObject.keys().next();

        switch (functionName) {
            case $MULTIPLY:
                return buildArithmeticOperation(columnList, functionJsonObject.getJSONArray(functionName), " * ");
            case $DIVIDE:
                return buildArithmeticOperation(columnList, functionJsonObject.getJSONArray(functionName), " / ");
            case $PLUS:
                return buildArithmeticOperation(columnList, functionJsonObject.getJSONArray(functionName), " + ");
            case $MINUS:
                return buildArithmeticOperation(columnList, functionJsonObject.getJSONArray(functionName), " - ");
            case $MODULE:
                return buildArithmeticOperation(columnList, functionJsonObject.getJSONArray(functionName), " % ");
            case $SUM:
                return buildAggregateOperation(columnList, functionJsonObject.get(functionName), "SUM");
            case $COUNT:
                return buildAggregateOperation(columnList, functionJsonObject.get(functionName), "COUNT");
            case $MIN:
                return buildAggregateOperation(columnList, functionJsonObject.get(functionName), "MIN");
            case $MAX:
                return buildAggregateOperation(columnList, functionJsonObject.get(functionName), "MAX");
            case $AVG:
                return buildAggregateOperation(columnList, functionJsonObject.get(functionName), "AVG");
            default:
                throw new IllegalArgumentException(String.format("specific aggregate function %s does not support yet", functionName));
        }
    }


    /**
     * Assembles SELECT, FROM, WHERE, GROUP BY, ORDER BY and paging in that order. The select list
     * joins the true-flagged columns, the aggregates and the arithmetic expressions with commas,
     * or is * when all three are empty.
     */
    public String buildSelectTSQL(String tableName, JSONObject jsonQuery) throws Exception {
        HashMap<String, ColumnInfo> columnList = super.getTableColumnList(tableName);
        // Paging defaults to 10 rows from offset 0; a $limit of zero or less turns off both the
        // paging columns and the LIMIT clause.
        int limit = jsonQuery.has($LIMIT) ? jsonQuery.getInt($LIMIT) : 10;
        int offset = jsonQuery.has($OFFSET) ? jsonQuery.getInt($OFFSET) : 0;
        // GROUP BY keeps only names that are columns of the table; null means no $group key was
        // given.
        String groups = (jsonQuery.has($GROUP)) ?
                getValidColumn(columnList, jsonQuery.getJSONArray($GROUP), ",") : null;

        StringBuilder sb = new StringBuilder();
        sb.append("SELECT ");
        sb.append(Config.NewLine);

        String fieldQuery = buildFieldTSQL(columnList, jsonQuery);
        String aggregateQuery = buildAggregateTSQL(columnList, jsonQuery);
        String arithmeticQuery = buildArithmeticTSQL(columnList, jsonQuery);

        if (StringExtension.IsNullOrEmpty(fieldQuery) && StringExtension.IsNullOrEmpty(aggregateQuery) && StringExtension.IsNullOrEmpty(arithmeticQuery)) {
            sb.append("*");
        } else {
            sb.append(
                    Stream.of(fieldQuery, aggregateQuery, arithmeticQuery)
                            .filter(c -> !StringExtension.IsNullOrEmpty(c))
                            .collect(Collectors.joining(","))
            );
        }
        // With paging on, PostgreSQL adds a window count(1) OVER() that carries the row count
        // before LIMIT on every row, while MySQL reads FOUND_ROWS(); both also return the limit
        // and offset as literal columns, so the paging state can be read from the result. Other
        // database types get neither these columns nor a LIMIT clause.
        if (limit > 0) {
            if (DBType == DBTypeInfo.PostgreSQL) {
                sb.append(" ,count(1) OVER() AS ").append("__pg_total_count");
                sb.append(" ,").append(limit).append(" AS ").append("__pg_limit");
                sb.append(" ,").append(offset).append(" AS ").append("__pg_offset");
            }
            if (DBType == DBTypeInfo.MySql) {
                sb.append(" ,FOUND_ROWS() AS ").append("__pg_total_count");
                sb.append(" ,").append(limit).append(" AS ").append("__pg_limit");
                sb.append(" ,").append(offset).append(" AS ").append("__pg_offset");
            }
        }

        sb.append(Config.NewLine);
        sb.append(" FROM ");
        sb.append(tableName);

        // A $where that builds to an empty string is dropped here, whereas update and delete throw
        // in that case.
        if (jsonQuery.has($WHERE)) {
            String where = buildWhereTSQL(columnList, jsonQuery.getJSONObject($WHERE));
            if (!StringExtension.IsNullOrEmpty(where)) {
                sb.append(Config.NewLine);
                sb.append(" WHERE ");
                sb.append(where);
            }
        }
        if (!StringExtension.IsNullOrEmpty(groups)) {
            sb.append(Config.NewLine);
            sb.append(String.format(" GROUP BY %s", groups));
        }

        if (jsonQuery.has($SORT)) {
            String sort = buildSortTSQL(columnList, jsonQuery.getJSONObject($SORT));
            if (!StringExtension.IsNullOrEmpty(sort)) {
                sb.append(Config.NewLine);
                sb.append(sort);
            }
        }
        // PostgreSQL writes LIMIT n OFFSET m and MySQL the LIMIT offset,count form, so limit 20
        // with offset 40 gives LIMIT 20 OFFSET 40 and LIMIT 40,20 respectively.
        if (limit > 0) {
            sb.append(Config.NewLine);
            if (DBType == DBTypeInfo.PostgreSQL) {
                sb.append(" LIMIT ").append(limit);
                sb.append(" OFFSET ").append(offset);
            }
            if (DBType == DBTypeInfo.MySql) {
                sb.append(" LIMIT ");
                sb.append(offset).append(",");
                sb.append(limit);
            }
        }

        return sb.toString();

    }

    /**
     * Splits a key at its first dot into column name and sub-field, so address.city gives
     * [address, city] and a.b.c gives [a, b.c]. A key without a dot, or one starting with a dot,
     * gives the whole key and an empty string, which callers treat as no sub-field.
     */
    private List<String> getInputColumnName(String name) {
        // for jsonb or record sub-query model
        int subQueryIndex = name.indexOf(".");
        if (subQueryIndex > 0) {
            return Arrays.asList(name.substring(0, subQueryIndex), name.substring(subQueryIndex + 1));
        }
        return Arrays.asList(name, "");
    }

    /**
     * Each pair's id becomes a key and its value the JSON value; JSONObject.put replaces an
     * existing key, so a repeated id keeps only the last pair.
     */
    private JSONObject getQueryJSON(NameValuePair... params) {
        JSONObject jsonQuery = new JSONObject();
        for (NameValuePair item : params) {
            jsonQuery.put(item.id, item.value);
        }
        return jsonQuery;
    }

}

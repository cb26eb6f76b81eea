/*
 * Command-line generator that reads table and type metadata through DBHelper and writes one class
 * per table under dir/entity and one enum per type under dir/type. main checks for three
 * flag/value pairs, parses them into a map and hands connection, package and dir to
 * buildEntityList, which keeps the helper open for the whole run. Both writers derive class names
 * with getClassColumnName, so a STRUCT column's field type follows the same naming as the type
 * enums. Progress goes to standard output and usage errors to standard error.
 */
package SolroRen.Core.GenericRepository.EntityBuilder;

import SolroRen.Core.DBHelper.DBHelper;
import SolroRen.Core.DBHelper.Model.ColumnInfo;
import SolroRen.Core.DBHelper.Model.TableInfo;
import SolroRen.Init.Extensions.DateExtension;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class EntityBuilderController {
    public static void main(String[] args) throws Exception {
        writeLog("Start build entity");
        // Six arguments means three flag/value pairs in any order, e.g. --connection X --package p
        // --dir d; any other count prints usage and exits with status 1.
        if (args.length != 6) {
            usage();
            System.exit(1);
        }
        HashMap<String, String> params = findParam(args);
        String connection = params.get("connection");
        String packageName = params.get("package");
        String dir = params.get("dir");
        // A flag that was never given leaves its value null here.
        buildEntityList(connection, packageName, dir);
        writeLog("End build entity successfully!");
    }

    private static void buildEntityList(String connection, String packageName, String dir) throws Exception {
        // try-with-resources closes the helper after both loops, also when a build step throws.
        try (DBHelper helper = new DBHelper(connection)) {
            final Map<String, TableInfo> allTableInfo = helper.findAllTableInfo();
            final Map<String, TableInfo> allTypeInfo = helper.findAllTypeInfo();
            // mkdir creates only the last directory, so dir itself must already exist or opening
            // the files below throws FileNotFoundException.
            final Path entityPath = Paths.get(dir, "entity");
            if (!entityPath.toFile().exists()) {
                entityPath.toFile().mkdir();
            }
            for (TableInfo table : allTableInfo.values()) {
                writeLog("build entity %s", table.name);
                // The type import goes into every entity once any type exists, whether or not that
                // entity uses one.
                buildEntity(table, packageName, entityPath.toString(), !allTypeInfo.isEmpty());
            }
            final Path typePath = Paths.get(dir, "type");
            if (!typePath.toFile().exists()) {
                typePath.toFile().mkdir();
            }
            for (TableInfo table : allTypeInfo.values()) {
                writeLog("build type %s", table.name);
                buildType(table, packageName, typePath.toString());
            }
        }
    }

    /**
     * Writes an enum whose constants are the type's column names taken as they are, each followed
     * by a comma, which an enum allows after its last constant; an existing file of that name is
     * overwritten.
     */
    private static void buildType(TableInfo table, String packageName, String dir) throws FileNotFoundException {
        final String className = getClassColumnName(table.name);
        final File file = Paths.get(dir, className + ".java").toFile();
        final PrintWriter printWriter = new PrintWriter(file);
        printWriter.printf("package %s.type;", packageName);
        printWriter.println();
        printWriter.println("/**");
        printWriter.println("* Created by SolroRen Auto");
        printWriter.printf("* Generated on %s.", DateExtension.Format(new Date(), "MM/dd/yyyy"));
        printWriter.println();
        printWriter.println("*/");
        printWriter.println("@SuppressWarnings({\"unused\", \"WeakerAccess\"})");
        printWriter.printf("public enum %s {", className);
        printWriter.println();
        for (ColumnInfo column : table.columnList) {
            printWriter.print(column.columnName);
            printWriter.println(",");
        }
        printWriter.println("}");
        printWriter.close();
        writeLog("%s done", className);
    }

    /**
     * Writes <Name>Entity.java with one public field per column, each preceded by a String
     * constant holding the raw column name that the annotations refer to; column order_id becomes
     * constant ORDER_ID and field orderId.
     */
    private static void buildEntity(final TableInfo table, final String packageName, String dir, boolean hasTypes) throws ParseException, FileNotFoundException {
        final String className = getClassColumnName(table.name) + "Entity";
        File file = Paths.get(dir, className + ".java").toFile();
        final PrintWriter printWriter = new PrintWriter(file);
        printWriter.printf("package %s.entity;", packageName);
        printWriter.println();
        printWriter.println("import SolroRen.Init.Config;");
        printWriter.println("import SolroRen.Core.GenericRepository.Entity.FieldAttribute;");
        printWriter.println("import com.fasterxml.jackson.annotation.JsonFormat;");
        printWriter.println("import com.fasterxml.jackson.annotation.JsonIgnoreProperties;");
        printWriter.println("import com.fasterxml.jackson.annotation.JsonInclude;");
        printWriter.println("import com.fasterxml.jackson.annotation.JsonProperty;");
        if (hasTypes) {
            printWriter.println("import " + packageName + ".type.*;");
        }
        printWriter.println("/**");
        printWriter.println("* Created by SolroRen Auto");
        printWriter.printf("* Generated on %s.", DateExtension.Format(new Date(), "MM/dd/yyyy"));
        printWriter.println();
        printWriter.println("*/");
        printWriter.println("@JsonIgnoreProperties(ignoreUnknown = true)");
        printWriter.println("@JsonInclude(JsonInclude.Include.NON_NULL)");
        printWriter.println("@SuppressWarnings({\"unused\", \"WeakerAccess\"})");
        printWriter.printf("public class %s {", className);
        printWriter.println();
        // First use of a derived field name keeps it and later uses get 1, 2 and so on: user_id
        // and user__id both give userId, so the second becomes userId1.
        final Map<String, Integer> duplicatedColumnName = new HashMap<>();
        for (ColumnInfo column : table.columnList) {
            String columnName = column.columnName, columnAnnotationName = columnName.toUpperCase(), columnPropertyName = getJavaColumnName(columnName);
            if (duplicatedColumnName.containsKey(columnPropertyName)) {
                Integer newOrder = duplicatedColumnName.get(columnPropertyName) + 1;
                duplicatedColumnName.put(columnPropertyName, newOrder);
                columnPropertyName = columnPropertyName + newOrder;
            } else {
                duplicatedColumnName.put(columnPropertyName, 0);
            }
            printWriter.println();
            boolean isUnknownType = column.isUnknownJavaType() && column.sqlType != Types.STRUCT;
            if (isUnknownType) {
                printWriter.println("/*");
            }
            printWriter.printf("    public static final String %s = \"%s\";", columnAnnotationName, columnName);
            printWriter.println();
            printWriter.printf("    @JsonProperty(%s)", columnAnnotationName);
            printWriter.println();
            // isKey prints through %s, giving isKey = true; non-key columns rely on the annotation
            // default of false.
            if (column.isKey) {
                printWriter.printf("    @FieldAttribute(name = %s,isKey = %s)", columnAnnotationName, column.isKey);
            } else {
                printWriter.printf("    @FieldAttribute(name = %s)", columnAnnotationName);
            }
            printWriter.println();
            if (column.isDateType()) {
                printWriter.println("    @JsonFormat(shape= JsonFormat.Shape.STRING, pattern= Config.DefaultTimeFormat)");
            }
            // STRUCT columns take the class name converted from the SQL type name, the same
            // conversion buildType applies to its class names.
            if (column.sqlType == Types.STRUCT) {
                printWriter.printf("    public %s %s;", getClassColumnName(column.sqlTypeName), columnPropertyName);
            } else {
                printWriter.printf("    public %s %s;", column.getJavaClassNameBySqlType(), columnPropertyName);
            }
            printWriter.println();
            if (isUnknownType) {
                printWriter.println("*/");
            }
        }
        printWriter.println("}");
        printWriter.close();
        writeLog("%s.java done", className);
    }

    /**
     * Drops every underscore and upper-cases the first character and each one after an underscore,
     * leaving the rest alone: order_item gives OrderItem, ORDER_ID gives ORDERID.
     */
    private static String getClassColumnName(String dbColumnName) {
        final StringWriter sb = new StringWriter();
        final char[] chars = dbColumnName.toCharArray();
        boolean up = true;
        for (char c : chars) {
            if (c == '_') {
                up = true;
            } else {
                if (up) {
                    sb.append(Character.toUpperCase(c));
                    up = false;
                } else {
                    sb.append(c);
                }
            }
        }
        return sb.toString();
    }

    /**
     * Lower-cases only the first character, e.g. order_item gives orderItem; a name made only of
     * underscores gives an empty string, on which substring(0, 1) throws.
     */
    private static String getJavaColumnName(String dbColumnName) {
        final String className = getClassColumnName(dbColumnName);
        return className.substring(0, 1).toLowerCase() + className.substring(1);
    }

    /**
     * Stores each value under the latest --flag with its dashes removed; values before any flag
     * are dropped, a repeated flag keeps its last value, and a flag with no value after it is left
     * out.
     */
    private static HashMap<String, String> findParam(String[] args) {
        final HashMap<String, String> output = new HashMap<>();
        String key = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null && args[i].startsWith("--")) {
                key = args[i].substring(2);
            } else if (key != null) {
                output.put(key, args[i]);
            }
        }
        return output;
    }

    /**
     * Formats only when arguments are given, so a message containing % with no arguments prints as
     * is instead of going through String.format.
     */
    private static void writeLog(String msg, Object... args) {
        if (args.length > 0) {
            System.out.println("[EntityBuilder] " + String.format(msg, args));
        } else {
            System.out.println("[EntityBuilder] " + msg);
        }
    }

    private static void writeError(String msg, Object... args) {
        if (args.length > 0) {
            System.err.println("[EntityBuilder] " + String.format(msg, args));
        } else {
            System.err.println("[EntityBuilder] " + msg);
        }
    }

    private static void usage() {
        writeError("Usage: java -jar solroren.envInjection.jar --connection <DB connection string> --package <Java package name> --dir <Entity file directory>");
    }
}

package SolroRen.Core.GenericRepository.EntityBuilder;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Init.ConfigurationManager.ConfigurationController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs EntityBuilderController as a separate Java process against live databases, checks the
 * generated sources and then compiles them with the system compiler. One test covers key,
 * timestamp, array, composite, jsonb and point columns. The parameterized test checks that each
 * entity holds only its own table's columns, and the last test checks the usage exit. Generated
 * files land under entity/ and type/ in a temporary directory.
 */
class EntityBuilderControllerTest {
    private static Process run(String... args) throws Exception {
        // Uses the same java binary and classpath as the tests, so the child process finds the
        // builder and the JDBC drivers.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), EntityBuilderController.class.getName()));
        command.addAll(List.of(args));
        // Error output is merged into standard output, so one stream holds all messages; waitFor
        // lets callers read exitValue right away.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.waitFor();
        return process;
    }

    @Test
    void generatesEntitiesAndTypesThatCompile(@TempDir Path dir) throws Exception {
        try (Connection c = DriverManager.getConnection(ConfigurationController.AppSettings("PostgreSQL"));
             Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS builder_order_line; DROP TYPE IF EXISTS builder_point;"
                    + "CREATE TYPE builder_point AS (x int, y int);"
                    + "CREATE TABLE builder_order_line(order_id int, line_no int, created_at timestamp, tags text[],"
                    + " spot builder_point, doc jsonb, shape point, PRIMARY KEY(order_id, line_no))");
        }
        Process process = run("--connection", ConfigurationController.AppSettings("PostgreSQL"), "--package", "demo",
                "--dir", dir.toString());
        // On failure, the builder's output becomes the assertion message.
        assertEquals(0, process.exitValue(), new String(process.getInputStream().readAllBytes()));

        // The class name is the table name in PascalCase plus Entity: builder_order_line gives
        // BuilderOrderLineEntity.
        String entity = Files.readString(dir.resolve("entity/BuilderOrderLineEntity.java"));
        // order_id, part of the composite primary key, is marked isKey.
        assertTrue(entity.contains("@FieldAttribute(name = ORDER_ID,isKey = true)"));
        assertTrue(entity.contains("pattern= Config.DefaultTimeFormat)\n    public java.util.Date createdAt;"));
        assertTrue(entity.contains("public String[] tags;"));
        assertTrue(entity.contains("public BuilderPoint spot;"));
        // The point column is expected only inside a block comment, so its field is not part of
        // the compiled class.
        assertTrue(entity.contains("/*\n    public static final String SHAPE"));
        // The composite type builder_point becomes the class BuilderPoint under type/, with its
        // attribute names x and y listed.
        assertTrue(Files.readString(dir.resolve("type/BuilderPoint.java")).contains("x,\ny,"));

        assertCompiles(dir);
    }

    private static void assertCompiles(Path dir) throws Exception {
        List<String> sources;
        try (Stream<Path> files = Files.walk(dir)) {
            // Every .java file under the directory, entity and type sources alike, is compiled
            // together.
            sources = files.filter(p -> p.toString().endsWith(".java")).map(Path::toString).collect(Collectors.toList());
        }
        List<String> arguments = new ArrayList<>(List.of("-d", dir.resolve("classes").toString(), "-cp",
                System.getProperty("java.class.path")));
        arguments.addAll(sources);
        // javac returns 0 only when every source compiled; its messages go to the default streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, arguments.toArray(new String[0])));
    }

    // Neither MariaDB nor this PostgreSQL schema has composite types; "_" in user_role must not match user1role.
    @ParameterizedTest
    @ValueSource(strings = {"MariaDB", "PostgreSQL"})
    void tablesWithoutTypesCompileWithOnlyTheirOwnColumns(String database, @TempDir Path dir) throws Exception {
        String connection = ConfigurationController.AppSettings(database);
        try (Connection c = DriverManager.getConnection(connection); Statement s = c.createStatement()) {
            if (database.equals("PostgreSQL")) {
                s.execute("DROP SCHEMA IF EXISTS builder_plain CASCADE; CREATE SCHEMA builder_plain");
                // currentSchema makes unqualified names resolve in builder_plain, where the two
                // tables are created.
                connection += "&currentSchema=builder_plain";
            }
            String prefix = database.equals("PostgreSQL") ? "builder_plain." : "";
            // MariaDB tables go to the database named in its connection string; PostgreSQL tables
            // get the schema prefix.
            s.execute("DROP TABLE IF EXISTS " + prefix + "user_role, " + prefix + "user1role");
            s.execute("CREATE TABLE " + prefix + "user_role(id int PRIMARY KEY, role_name varchar(20))");
            s.execute("CREATE TABLE " + prefix + "user1role(id int PRIMARY KEY, other_col int)");
        }
        Process process = run("--connection", connection, "--package", "demo", "--dir", dir.toString());
        assertEquals(0, process.exitValue(), new String(process.getInputStream().readAllBytes()));
        assertFalse(Files.readString(dir.resolve("entity/UserRoleEntity.java")).contains("otherCol"));
        assertTrue(Files.readString(dir.resolve("entity/User1roleEntity.java")).contains("otherCol"));
        assertCompiles(dir);
    }

    @Test
    void wrongArgumentCountPrintsUsage() throws Exception {
        Process process = run("--connection", "x");
        // Two arguments are not enough, so the builder exits with 1 after printing its usage.
        assertEquals(1, process.exitValue());
        assertTrue(new String(process.getInputStream().readAllBytes()).contains("Usage:"));
    }
}

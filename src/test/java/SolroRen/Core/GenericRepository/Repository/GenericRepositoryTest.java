/*
 * Exercises GenericRepository against live PostgreSQL and MariaDB tables, and each test starts
 * from freshly recreated repo_item and repo_pair tables. Entity classes map columns through
 * FieldAttribute and Jackson names, and three small subclasses bind them to a table and a named
 * connection setting. A static helper runs raw SQL through that same setting, so tests can change
 * rows without going through the repository. The ids asserted follow from insertion order, because
 * the serial sequence restarts at 1 each time the table is dropped.
 */
package SolroRen.Core.GenericRepository.Repository;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Core.GenericRepository.Entity.FieldAttribute;
import SolroRen.Core.GenericRepository.Entity.GenericQuery;
import SolroRen.Core.GenericRepository.Entity.GenericSet;
import SolroRen.Core.GenericRepository.Entity.GenericWhere;
import SolroRen.Core.GenericRepository.Entity.Pageable;
import SolroRen.Core.GenericRepository.Entity.PageableList;
import SolroRen.Core.GenericRepository.Entity.Operation.MultiplyOperation;
import SolroRen.Core.GenericRepository.Entity.Operation.SumOperation;
import SolroRen.Init.Config;
import SolroRen.Init.ConfigurationManager.ConfigurationController;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GenericRepositoryTest {
    @JsonIgnoreProperties(ignoreUnknown = true)
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class RepoItemEntity {
        /**
         * The column-name constants feed the JSON name, the FieldAttribute name and the query
         * builders, so all three always agree.
         */
        public static final String ID = "id";
        /**
         * This is the only key column, so find(1), delete(1) and save by entity all address rows
         * through it. It is left null on insert so the serial column fills it.
         */
        @JsonProperty(ID)
        @FieldAttribute(name = ID, isKey = true)
        public Integer id;

        public static final String NAME = "name";
        @JsonProperty(NAME)
        @FieldAttribute(name = NAME)
        public String name;

        public static final String QTY = "qty";
        @JsonProperty(QTY)
        @FieldAttribute(name = QTY)
        public Integer qty;

        public static final String CREATED_AT = "created_at";
        /**
         * The test parses its date with the same Config.DefaultTimeFormat pattern, so the value
         * read back must compare equal to the one written.
         */
        @JsonProperty(CREATED_AT)
        @FieldAttribute(name = CREATED_AT)
        @JsonFormat(shape = JsonFormat.Shape.STRING, pattern = Config.DefaultTimeFormat)
        public java.util.Date createdAt;

        /**
         * Leaves id and createdAt null. The result is used both as an insert row and as a query by
         * example, where null fields do not filter, so find(of("pear", null)) matches on name
         * only.
         */
        static RepoItemEntity of(String name, Integer qty) {
            RepoItemEntity item = new RepoItemEntity();
            item.name = name;
            item.qty = qty;
            return item;
        }
    }

    /**
     * Result shape for aggregate queries rather than a repo_item row. Its JSON names must match
     * the aliases put into a GenericQuery, and it is read through TotalsRepository on the same
     * table.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Totals {
        @JsonProperty("total")
        public BigDecimal total;
        @JsonProperty("doubled")
        public BigDecimal doubled;
    }

    /**
     * Two key columns, matching repo_pair's composite primary key. The entity is used to check
     * that calls passing a single key value are refused.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RepoPairEntity {
        @JsonProperty("a")
        @FieldAttribute(name = "a", isKey = true)
        public Integer a;
        @JsonProperty("b")
        @FieldAttribute(name = "b", isKey = true)
        public Integer b;
        @JsonProperty("v")
        @FieldAttribute(name = "v")
        public String v;
    }

    /**
     * Each repository is bound by table name and a settings key. The key is the same one the sql
     * helper passes to ConfigurationController.AppSettings to get the JDBC URL.
     */
    static class ItemRepository extends GenericRepository<RepoItemEntity, Integer> {
        ItemRepository() {
            super("repo_item", "PostgreSQL");
        }
    }

    /**
     * Reads the same table as ItemRepository, but maps results onto Totals instead of an entity.
     */
    static class TotalsRepository extends GenericRepository<Totals, Integer> {
        TotalsRepository() {
            super("repo_item", "PostgreSQL");
        }
    }

    static class PairRepository extends GenericRepository<RepoPairEntity, Integer> {
        PairRepository() {
            super("repo_pair", "PostgreSQL");
        }
    }

    /**
     * JUnit creates a new test-class instance per test by default, so each test gets its own
     * repository.
     */
    private final ItemRepository repository = new ItemRepository();

    /**
     * Runs raw SQL on a fresh connection from the PostgreSQL setting and closes it, bypassing the
     * repository.
     */
    private static void sql(String sql) throws Exception {
        try (Connection c = DriverManager.getConnection(ConfigurationController.AppSettings("PostgreSQL"));
             Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    @BeforeEach
    void createTables() throws Exception {
        // Dropping and recreating the tables before each test resets the serial sequence, which is
        // what lets the tests assert ids 1, 2 and 3.
        sql("DROP TABLE IF EXISTS repo_item; DROP TABLE IF EXISTS repo_pair;"
                + "CREATE TABLE repo_item(id serial primary key, name text, qty int, created_at timestamp);"
                + "CREATE TABLE repo_pair(a int, b int, v text, primary key(a, b))");
    }

    @Test
    void insertFindSaveAndDelete() throws Exception {
        RepoItemEntity apple = RepoItemEntity.of("apple", 3);
        apple.createdAt = new SimpleDateFormat(Config.DefaultTimeFormat).parse("2024-01-02 03:04:05");
        // Inserting one entity returns its new key, which is 1 on an empty table.
        assertEquals(1, repository.insert(apple));
        // The list form returns the keys in input order, continuing from the single insert.
        assertEquals(List.of(2, 3), repository.insert(List.of(RepoItemEntity.of("pear", 5), RepoItemEntity.of("nut", 7))));

        RepoItemEntity found = repository.find(1);
        assertEquals("apple", found.name);
        assertEquals(apple.createdAt, found.createdAt);
        // Query by example: only non-null fields filter, so this matches pear alone.
        assertEquals(2, repository.find(RepoItemEntity.of("pear", null)).getFirst().id);
        assertEquals(apple.createdAt, repository.findOne(found).createdAt);

        // With three rows, Pageable(1, 2) is expected to give one row, a count of 3 and an offset
        // of 2. Page index 1 of size 2 skips 1 × 2 rows.
        PageableList<RepoItemEntity> page = repository.findAll(new Pageable(1, 2));
        assertEquals(1, page.data.length);
        assertEquals(3, page.pager.totalTount);
        assertEquals(2, page.pager.offset);

        // The condition qty > 6 OR name = apple matches nut (7) and apple (3), so two rows come
        // back.
        GenericQuery query = GenericQuery.builder().where(GenericWhere.builder().gt(RepoItemEntity.QTY, 6)
                .or(GenericWhere.builder().and(RepoItemEntity.NAME, "apple").build()).build()).build();
        assertEquals(2, repository.find(query).data.length);
        assertNotNull(repository.findOne(query));

        // Save by entity finds its row through the key, so id must be set here; only qty changes.
        apple.id = 1;
        apple.qty = 4;
        assertEquals(1, repository.save(apple));
        // This set-based save uses qty < 6, which matches apple (now 4) and pear (5). Both are
        // renamed to fruit, while nut (7) keeps its name.
        assertEquals(2, repository.save(GenericSet.builder().set(RepoItemEntity.NAME, "fruit")
                .where(GenericWhere.builder().lt(RepoItemEntity.QTY, 6).build()).build()));
        assertEquals(4, repository.find(1).qty);
        assertEquals("fruit", repository.find(2).name);

        // Three delete forms are used: by key, by entity through its key, and by where clause.
        // Each removes one row here.
        assertEquals(1, repository.delete(1));
        assertEquals(1, repository.delete(repository.find(2)));
        assertEquals(1, repository.delete(GenericWhere.builder().in(RepoItemEntity.NAME, "nut").build()));
        // Once the table is empty, findAll and query by example return null rather than an empty
        // page or list.
        assertNull(repository.findAll(new Pageable(0, 10)));
        assertNull(repository.find(RepoItemEntity.of("pear", null)));
    }

    @Test
    void operationsInAQueryGiveTheirValues() throws Exception {
        // Only pear (5) and nut (7) exist, so SUM(qty) is 12 and nut's qty doubled is 14.
        repository.insert(List.of(RepoItemEntity.of("pear", 5), RepoItemEntity.of("nut", 7)));
        TotalsRepository totals = new TotalsRepository();

        GenericQuery sum = GenericQuery.builder().build();
        // The map key of a GenericQuery entry is the output alias, and it must match a Totals JSON
        // property.
        sum.put("total", new SumOperation(RepoItemEntity.QTY));
        assertEquals(new BigDecimal(12), totals.findOne(sum).total);

        GenericQuery doubled = GenericQuery.builder().where(GenericWhere.builder().and(RepoItemEntity.NAME, "nut").build()).build();
        // Multiplies the qty column by the constant 2.
        doubled.put("doubled", MultiplyOperation.builder().add(RepoItemEntity.QTY).add(2).build());
        assertEquals(new BigDecimal(14), totals.findOne(doubled).doubled);
    }

    @Test
    void cachedFindIsServedFromTheCacheOfItsOwnConnection() throws Exception {
        // Creates a table of the same name in MariaDB, so key 1 exists in both databases with
        // different rows.
        try (Connection c = DriverManager.getConnection(ConfigurationController.AppSettings("MariaDB"));
             Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS repo_item");
            s.execute("CREATE TABLE repo_item(id int auto_increment primary key, name text, qty int, created_at datetime)");
        }
        GenericRepository<RepoItemEntity, Integer> maria = new GenericRepository<RepoItemEntity, Integer>("repo_item", "MariaDB") {
        };
        maria.insert(RepoItemEntity.of("fig", 9));
        repository.insert(RepoItemEntity.of("pear", 5));
        // The second argument names a cache setting. Both repositories look up id 1 yet get 5 and
        // 9, so each keeps a cache entry of its own.
        assertEquals(5, repository.find(1, "Local").qty);
        assertEquals(9, maria.find(1, "Local").qty);
        // Changes the row directly in PostgreSQL. The cached find still gives 5, while an uncached
        // find reads 6.
        sql("UPDATE repo_item SET qty = 6");
        assertEquals(5, repository.find(1, "Local").qty);
        assertEquals(6, repository.find(1).qty);
    }

    @Test
    void ambiguousRequestsAreRefused() throws Exception {
        // With two key columns, a single key value is refused, here as NoSuchMethodError, even
        // before the table has rows.
        assertThrows(NoSuchMethodError.class, () -> new PairRepository().delete(1));
        sql("INSERT INTO repo_pair VALUES (1, 1, 'x'), (1, 2, 'y')");
        RepoPairEntity pair = new RepoPairEntity();
        pair.a = 1;
        pair.v = "z";
        // With only a set among the two keys, save updates nothing and returns 0. Once b is also
        // set, it updates the (1, 2) row.
        assertEquals(0, new PairRepository().save(pair));
        pair.b = 2;
        assertEquals(1, new PairRepository().save(pair));
        // A single value on a two-key entity is refused, and so is an example entity whose fields
        // are all null.
        assertThrows(IllegalArgumentException.class, () -> new PairRepository().find(1));
        assertThrows(IllegalArgumentException.class, () -> repository.find(new RepoItemEntity()));
    }
}

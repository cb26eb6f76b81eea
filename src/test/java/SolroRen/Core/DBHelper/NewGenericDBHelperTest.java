package SolroRen.Core.DBHelper;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Init.ConfigurationManager.ConfigurationController;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Drives NewGenericDBHelper against PostgreSQL and MariaDB through JSON queries and checks what
 * insert, selectToJson, selectToXml, update and delete return. Tables are recreated once for the
 * class. Each test runs its steps in order on the same rows, so later assertions depend on earlier
 * inserts and updates. Each step opens and closes its own helper in try-with-resources.
 */
class NewGenericDBHelperTest {
    static final String PG = ConfigurationController.AppSettings("PostgreSQL");
    static final String MARIADB = ConfigurationController.AppSettings("MariaDB");

    @BeforeAll
    static void createTables() throws Exception {
        try (Connection c = DriverManager.getConnection(PG); Statement s = c.createStatement()) {
            // Runs the project's PostgreSQL script first, then builds a table with numeric,
            // timestamp, jsonb, array and composite columns to reach each type conversion.
            s.execute(Files.readString(Path.of("src/main/resources/sql/postgresql.sql")));
            s.execute("DROP TABLE IF EXISTS helper_item; DROP TYPE IF EXISTS helper_addr;"
                    + "CREATE TYPE helper_addr AS (city text, zip text);"
                    + "CREATE TABLE helper_item(id serial primary key, name text, price numeric, qty int,"
                    + " created_at timestamp, info jsonb, tags text[], addr helper_addr)");
        }
        try (Connection c = DriverManager.getConnection(MARIADB); Statement s = c.createStatement()) {
            s.execute("DROP TABLE IF EXISTS helper_item");
            s.execute("CREATE TABLE helper_item(id int auto_increment primary key, name varchar(50), qty int)");
        }
    }

    private static List<String> names(String url, String query) throws Exception {
        try (NewGenericDBHelper helper = new NewGenericDBHelper(url)) {
            // Rows are data[0]; optString gives an empty string for a row without a name.
            JSONArray rows = helper.selectToJson("helper_item", new JSONObject(query)).getJSONArray("data").getJSONArray(0);
            List<String> names = new ArrayList<>();
            for (int i = 0; i < rows.length(); i++) {
                names.add(rows.getJSONObject(i).optString("name"));
            }
            return names;
        }
    }

    @Test
    void postgreSqlInsertSelectUpdateDelete() throws Exception {
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            // The serial column starts at 1 on the new table; the single insert is expected to
            // return 1 here, and the array insert below is expected to return its ids 2 and 3.
            assertEquals(1, helper.insert("helper_item", new JSONObject("{'name':'apple','price':1.5,'qty':3,"
                    + "'created_at':'2024-01-02 03:04:05','info':{'color':'red'},'tags':['fruit','red'],'addr':'(Paris,75001)'}")));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            assertEquals(List.of(2, 3), helper.insert("helper_item", new JSONArray(
                    "[{'name':'pear','price':2,'qty':5,'tags':['fruit']},{'name':'nut','price':3,'qty':7,'tags':['seed']}]")));
        }
        // After the inserts the rows are apple 1.5/3, pear 2/5 and nut 3/7 (price/qty), so price >
        // 1.5 keeps pear and nut.
        assertEquals(List.of("pear", "nut"), names(PG, "{'$where':{'price':{'$gt':1.5}}}"));
        assertEquals(List.of("apple", "pear"), names(PG, "{'$where':{'qty':{'$lte':5}}}"));
        // Conditions in one $where are combined with AND: qty >= 4 and price < 3 leaves only pear.
        assertEquals(List.of("pear"), names(PG, "{'$where':{'qty':{'$gte':4,},'price':{'$lt':3}}}"));
        assertEquals(List.of("apple", "nut"), names(PG, "{'$where':{'name':{'$ne':'pear'}}}"));
        assertEquals(List.of("apple"), names(PG, "{'$where':{'name':{'$like':'ap%'}}}"));
        assertEquals(List.of("apple", "pear"), names(PG, "{'$where':{'name':{'$similar':'(a|p)%'}}}"));
        // qty in 3 or 7 matches apple and nut; sorting qty descending puts nut (7) first.
        assertEquals(List.of("nut", "apple"), names(PG, "{'$where':{'qty':{'$in':[3,7]}},'$sort':{'qty':'desc'}}"));
        // An unknown sort column still returns the two rows instead of failing.
        assertEquals(2, names(PG, "{'$where':{'qty':{'$in':[3,7]}},'$sort':{'no_column':'desc'}}").size());
        assertEquals(List.of("pear", "nut"), names(PG, "{'$where':{'qty':{'$between':[4,8]}}}"));
        assertEquals(List.of("apple", "pear"), names(PG, "{'$where':{'tags':{'$contain':['fruit']}}}"));
        assertEquals(List.of("nut"), names(PG, "{'$where':{'tags':{'$any':'seed'}}}"));
        // A dotted name reaches a field of the composite addr column.
        assertEquals(List.of("apple"), names(PG, "{'$where':{'addr.city':'Paris'}}"));
        assertEquals(List.of("apple"), names(PG, "{'$where':{'created_at':{'$gte':'2024-01-01 00:00:00'}}}"));
        // $or joins its objects to the outer condition: name pear or name nut.
        assertEquals(List.of("pear", "nut"), names(PG, "{'$where':{'name':'pear','$or':[{'name':'nut'}]}}"));

        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            JSONObject result = helper.selectToJson("helper_item",
                    new JSONObject("{'cost':{'$multiply':['price',{'$plus':['qty',1]}]},'name':true,'$sort':{'id':'asc'},'$limit':1,'$offset':1}"));
            // Sorted by id with offset 1 and limit 1, the row is pear: 2 * (5 + 1) = 12.
            assertEquals(12, result.getJSONArray("data").getJSONArray(0).getJSONObject(0).getInt("cost"));
            // The page entry reports the offset and limit used, and total_count 3 counts all
            // matching rows, not only the one returned.
            assertEquals("{\"offset\":1,\"total_count\":3,\"limit\":1}", result.getJSONArray("page").getJSONObject(0).toString());
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            JSONObject row = helper.selectToJson("helper_item", new JSONObject(
                    "{'total':{'$sum':'qty'},'n':{'$count':1},'$group':['name'],'name':true,'$where':{'name':'apple'}}"))
                    .getJSONArray("data").getJSONArray(0).getJSONObject(0);
            // Grouped by name and filtered to apple, this gives a qty sum of 3 and a count of one
            // row.
            assertEquals(3, row.getInt("total"));
            assertEquals(1, row.getInt("n"));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            String xml = helper.selectToXml("helper_item", new JSONObject("{'$where':{'name':'apple'}}"));
            // The timestamp is written in its date-time text form, and the jsonb value as nested
            // elements.
            assertTrue(xml.contains("<created_at>2024-01-02 03:04:05</created_at>"), xml);
            assertTrue(xml.contains("<color>red</color>"), xml);
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            assertEquals(1, helper.update("helper_item", new JSONObject(
                    "{'$where':{'name':'apple'},'info':{'$upsert':{'size':'L'}},'qty':9}")));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            JSONObject row = helper.selectToJson("helper_item", new JSONObject("{'$where':{'id':1}}"))
                    .getJSONArray("data").getJSONArray(0).getJSONObject(0);
            assertEquals("{\"size\":\"L\",\"color\":\"red\"}", row.getJSONObject("info").toString());
            assertEquals(9, row.getInt("qty"));
            // The array column is untouched by the update.
            assertEquals(new JSONArray("['fruit','red']").toList(), row.getJSONArray("tags").toList());
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            // Delete takes its conditions from top-level keys, with no $where: nut or pear removes
            // 2 rows.
            assertEquals(2, helper.delete("helper_item", new JSONObject("{'name':'nut','$or':[{'name':'pear'}]}")));
        }
        assertEquals(List.of("apple"), names(PG, "{}"));
    }

    @Test
    void mariaDbInsertSelectUpdateDelete() throws Exception {
        try (NewGenericDBHelper helper = new NewGenericDBHelper(MARIADB)) {
            // The auto_increment ids of the three new rows, compared through the list's toString.
            assertEquals("[1, 2, 3]", helper.insert("helper_item",
                    new JSONArray("[{'name':'a','qty':1},{'name':'b','qty':2},{'name':'c','qty':3}]")).toString());
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(MARIADB)) {
            JSONObject result = helper.selectToJson("helper_item", new JSONObject("{'$limit':2,'$offset':1,'$sort':{'id':'asc'}}"));
            // Offset 1 and limit 2 over three rows sorted by id leaves two rows.
            assertEquals(2, result.getJSONArray("data").getJSONArray(0).length());
            assertEquals(1, result.getJSONArray("page").getJSONObject(0).getInt("offset"));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(MARIADB)) {
            // qty > 1 matches b and c, and both are renamed z.
            assertEquals(2, helper.update("helper_item", new JSONObject("{'$where':{'qty':{'$gt':1}},'name':'z'}")));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(MARIADB)) {
            assertEquals(2, helper.delete("helper_item", new JSONObject("{'name':'z'}")));
        }
        assertEquals(List.of("a"), names(MARIADB, "{}"));
    }

    @Test
    void invalidQueriesAreRefused() throws Exception {
        try (NewGenericDBHelper helper = new NewGenericDBHelper(PG)) {
            // Unknown operators are refused by name.
            assertEquals("Specific operation $regex not support yet", assertThrows(IllegalArgumentException.class,
                    () -> helper.selectToJson("helper_item", new JSONObject("{'$where':{'name':{'$regex':'a'}}}"))).getMessage());
            // $like is refused on a non-text column.
            assertEquals("Specific type does not support $like operation", assertThrows(IllegalArgumentException.class,
                    () -> helper.selectToJson("helper_item", new JSONObject("{'$where':{'qty':{'$like':'1'}}}"))).getMessage());
            // A condition on a column the table lacks is refused.
            assertThrows(IllegalArgumentException.class, () -> helper.delete("helper_item", new JSONObject("{'unknown':1}")));
            // An update without $where is refused.
            assertThrows(IllegalArgumentException.class, () -> helper.update("helper_item", new JSONObject("{'qty':1}")));
        }
        try (NewGenericDBHelper helper = new NewGenericDBHelper(MARIADB)) {
            // $similar is refused on MariaDB with its own message.
            assertEquals("$similar operation only support PostgreSQL database", assertThrows(IllegalArgumentException.class,
                    () -> helper.selectToJson("helper_item", new JSONObject("{'$where':{'name':{'$similar':'a'}}}"))).getMessage());
        }
    }
}

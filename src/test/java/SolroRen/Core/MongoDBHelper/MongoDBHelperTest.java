/*
 * Tests MongoDBHelper against the in-process MongoEvalServer, started once on a free port, which
 * answers $eval by running the function in Rhino. The tests check that functions run with
 * positional, named, document and array arguments and that the result text holds a retval. They
 * also check parameter-name parsing, and that helpers on one URI share a pooled client until it is
 * closed.
 */
package SolroRen.Core.MongoDBHelper;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Stubs.MongoEvalServer;

import com.mongodb.BasicDBObject;

import de.bwaldvogel.mongo.MongoServer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MongoDBHelperTest {
    static MongoServer server;
    static String uri;

    @BeforeAll
    static void startServer() {
        // Port 0 lets the OS pick a free port, which is read back for the URI; the path names the
        // default database.
        server = MongoEvalServer.start(0);
        uri = "mongodb://127.0.0.1:" + server.getLocalAddress().getPort() + "/demo";
    }

    @AfterAll
    static void stopServer() {
        server.shutdownNow();
    }

    @Test
    void functionsRunOnTheServerWithPositionalAndNamedArguments() throws Exception {
        MongoDBHelper helper = new MongoDBHelper(uri);
        assertEquals("demo", helper.getDefaultDB().getName());
        // JavaScript numbers come back as doubles, so 2 + 3 appears as 5.0.
        assertTrue(helper.execute("function(a,b){return a+b}", 2, 3).contains("\"retval\" : 5.0"));

        // Named arguments are matched to the function's parameter names, so a = x and b = y give
        // xy whatever order the map holds them in.
        HashMap<String, Object> args = new HashMap<>();
        args.put("b", "y");
        args.put("a", "x");
        assertTrue(helper.execute("function(a, b){ return a + b }", args).contains("\"retval\" : \"xy\""));
        // When the script throws on the server, execute returns null.
        assertNull(helper.execute("function(a){ return a.missing.value }", 1));
    }

    @Test
    void objectsAndArraysGoInAndComeBackAsDocumentsAndArrays() throws Exception {
        MongoDBHelper helper = new MongoDBHelper(uri);
        JSONObject item = new JSONObject(helper.execute("function(){ return {item:'ink', qty:3} }")).getJSONObject("retval");
        assertEquals("ink", item.getString("item"));
        assertEquals(3, item.getInt("qty"));
        assertEquals(3, new JSONObject(helper.execute("function(){ return [1,2,3] }")).getJSONArray("retval").length());
        // The BasicDBObject reaches the function as a JavaScript object, with its list as an
        // array. The trailing 0 is a second positional argument.
        assertTrue(helper.execute("function(o){ return o.item + ' x' + o.qty + o.tags[1] }",
                new BasicDBObject("item", "ink").append("qty", 3).append("tags", List.of("a", "b")), 0).contains("\"ink x3b\""));
    }

    @Test
    void readsFunctionParameters() {
        assertEquals(List.of("a", "b"), MongoDBHelper.readFunctionParameters(" function(a, b){ return a }"));
        // An empty parameter list gives one empty name, while text with no function gives an empty
        // list.
        assertEquals(List.of(""), MongoDBHelper.readFunctionParameters("function(){}"));
        assertEquals(List.of(), MongoDBHelper.readFunctionParameters("var f = 1"));
    }

    @Test
    void clientsArePooledAndClosed() throws Exception {
        String pooledUri = uri + "?connectTimeoutMS=2000";
        MongoDBHelper first = new MongoDBHelper(pooledUri);
        // Two helpers on the same URI are expected to get the same client object.
        assertSame(first.getClient(), new MongoDBHelper(pooledUri).getClient());

        // Closing one helper drops its client from the pool, so the next helper on the URI
        // connects anew and still works.
        first.close();
        MongoDBHelper reconnected = new MongoDBHelper(pooledUri);
        assertNotSame(first.getClient(), reconnected.getClient());
        assertTrue(reconnected.execute("function(){ return 1 }").contains("1.0"));

        // After closeAll, a helper built earlier cannot execute, because its client is closed and
        // IllegalStateException results.
        MongoDBHelper.closeAll();
        assertThrows(IllegalStateException.class, () -> reconnected.execute("function(){ return 1 }"));
    }
}

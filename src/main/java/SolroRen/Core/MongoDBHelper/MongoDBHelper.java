/*
 * Wraps a MongoDB client for running server-side JavaScript through the $eval command. Clients are
 * shared per connection string in a static pool: getMongoClient creates one on first use, probes
 * it on later calls and reconnects when the probe throws IllegalStateException. Each helper
 * instance holds one client and sends commands either to a given database or, by default, to the
 * last database its client reports as used, which connect registers from the connection string.
 * Named arguments are turned into positional ones by reading the parameter list out of the
 * function text.
 */
package SolroRen.Core.MongoDBHelper;

import SolroRen.Init.Debugger;
import SolroRen.Init.Extensions.StringExtension;

import com.mongodb.BasicDBObjectBuilder;
import com.mongodb.CommandResult;
import com.mongodb.DB;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientURI;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MongoDBHelper {
    private MongoClient _client;

    // connection pool keyed by connection string
    private static final Map<String, MongoClient> connectionPool = new ConcurrentHashMap<>();

    /**
     * Static and synchronized, so the check, connect and put for a string run as one step, and two
     * threads can't open two clients for the same string.
     */
    public static synchronized MongoClient getMongoClient(String mongoClientURI) throws UnknownHostException {
        if (!connectionPool.containsKey(mongoClientURI)) {
            connectionPool.put(mongoClientURI, connect(mongoClientURI));
        } else {
            Debugger.LogFactory.info("Use connection from pool {}", hideCredentials(mongoClientURI));
            try {
                // The returned value is unused; only the IllegalStateException this call may throw
                // matters, and it leads to a new client replacing the pooled one under the same
                // key.
                connectionPool.get(mongoClientURI).getConnectPoint();// try to get connection for testing
            } catch (IllegalStateException e) {
                Debugger.LogFactory.info("Lost connection from pool {}, reconnect", hideCredentials(mongoClientURI));
                connectionPool.put(mongoClientURI, connect(mongoClientURI));
            }
        }

        return connectionPool.get(mongoClientURI);
    }

    // strips user name and password from a connection string before logging
    private static String hideCredentials(String mongoClientURI) {
        if (mongoClientURI == null)
            return null;
        return mongoClientURI.replaceAll("//[^@/]*@", "//***@");
    }

    private static MongoClient connect(String mongoClientURI) throws UnknownHostException {
        Debugger.LogFactory.info("Connecting to mongo DB {}", hideCredentials(mongoClientURI));

        MongoClientURI connectionUri = new MongoClientURI(mongoClientURI);
        MongoClient localClient = new MongoClient(connectionUri);
        String defaultDBName = connectionUri.getDatabase();

        Debugger.LogFactory.info("Connected to mongo DB, current version is {}", localClient.getVersion());
        if (!StringExtension.IsNullOrEmpty(defaultDBName)) {
            // getDB registers the database with the client, so getUsedDatabases, and through it
            // getDefaultDB, can return it; with no database in the string, getDefaultDB has
            // nothing to pick until some other getDB call.
            localClient.getDB(defaultDBName);
            Debugger.LogFactory.info("Use {} database", defaultDBName);
        }

        return localClient;
    }

    /**
     * Takes the client from the shared pool, connecting on first use of this string.
     */
    public MongoDBHelper(String mongoClientURI) throws UnknownHostException {
        this(getMongoClient(mongoClientURI));
    }

    /**
     * Uses the given client as it is, without adding it to the pool.
     */
    public MongoDBHelper(MongoClient client) {
        setClient(client);
    }

    public Collection<DB> getUsedDatabases() {
        return getClient().getUsedDatabases();
    }

    public MongoClient getClient() {
        return _client;
    }

    public void setClient(MongoClient client) {
        this._client = client;
    }

    public DB getDefaultDB() {
        Collection<DB> list = getUsedDatabases();
        // A null or empty result means no getDB call has been made on this client, so no default
        // can be picked.
        if (list == null || list.size() == 0)
            throw new IllegalArgumentException("We don't have default DB, please specific one");

        // get the latest one
        Iterator<DB> itr = list.iterator();
        // The result is whichever database the collection's iterator yields last.
        DB last = itr.next();
        while (itr.hasNext())
            last = itr.next();
        return last;
    }

    public String execute(String commandText, Object... args) {
        return execute(getDefaultDB(), commandText, args);
    }

    /**
     * runs a javascript function on the server through $eval
     *
     * @param selectedDB  belongs db
     * @param commandText example:function(a,b,c){ return a+b+c } ->>> a,b,c
     * @param args        parameters
     * @return output string
     */
    public String execute(DB selectedDB, String commandText, Object... args) {
        // Arguments go as a positional array matching the function's parameters; nolock set to
        // true asks the server not to take the global write lock while evaluating.
        CommandResult result = selectedDB.command(BasicDBObjectBuilder.start().
                add("$eval", commandText)
                .add("args", args)
                .add("nolock", true).get());

        // On success the whole command result document is returned as text, not just the
        // function's return value; a failed command gives null.
        if (result.ok())
            return result.toString();

        return null;
    }

    public String execute(DB selectedDB, String commandText, HashMap<String, Object> args) {
        // Example: for function(a,b) with args {b:2, a:1}, the array passed is [1, 2]; a name
        // missing from the map becomes null, and extra keys are ignored.
        List<String> paramList = readFunctionParameters(commandText);
        Object[] passedParam = new Object[paramList.size()];
        for (int i = 0; i < passedParam.length; i++) {
            passedParam[i] = args.get(paramList.get(i));
        }
        return execute(selectedDB, commandText, passedParam);
    }

    public String execute(String commandText, HashMap<String, Object> args) {
        return execute(getDefaultDB(), commandText, args);
    }

    /**
     * @param functionCode function code
     * @return parameters
     */
    public static List<String> readFunctionParameters(String functionCode) {
        List<String> list = new ArrayList<>();

        functionCode = functionCode.trim();
        // The prefix check is exact, so text with a space before the parenthesis or other letter
        // case gives an empty list and no arguments are passed.
        if (functionCode.startsWith("function(")) {
            // get parameters
            // for example: function(a,b,c)
            Pattern pattern = Pattern.compile("function\\(([^)]*)\\)", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(functionCode);

            if (matcher.find()) {
                // get a,b,c
                String param = matcher.group(1);

                // split into single names
                for (String item : param.split(",")) {
                    // function() splits into a single empty string, so the list holds one empty
                    // name rather than none.
                    list.add(item.trim());
                }
            }
        }

        return list;
    }

    public void close() {
        if (_client != null) {
            // When this instance was built from a connection string, this client is the same
            // object held in the shared pool.
            Debugger.LogFactory.info("close Mongo DB connection: {}", _client.getAddress().toString());
            _client.close();
        }
    }

    public static void closeAll() {
        // Clients are closed but stay in the pool; a later getMongoClient for the same string
        // probes them and reconnects if the probe throws IllegalStateException.
        for (MongoClient client : connectionPool.values()) {
            Debugger.LogFactory.info("close Mongo DB connection: {}", client.getAddress().toString());
            client.close();
        }
    }
}

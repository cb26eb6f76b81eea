package SolroRen.Stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;
import de.bwaldvogel.mongo.bson.Document;

import io.netty.channel.Channel;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

/**
 * Stand-in for a MongoDB server, for the tests and tries of MongoDBHelper: an in-memory server
 * speaking MongoDB's wire protocol on a loopback port (mongo-java-server's memory backend) that
 * also answers the $eval command by running the function with its args in Rhino and returning
 * the function's value as retval. Start: see the README.
 */
public class MongoEvalServer extends MemoryBackend {
    @Override
    public Document handleCommand(Channel channel, String databaseName, String command, Document query) {
        if (!"$eval".equals(command)) {
            return super.handleCommand(channel, databaseName, command, query);
        }
        Context context = Context.enter();
        try {
            Scriptable scope = context.initStandardObjects();
            Function function = context.compileFunction(scope, (String) query.get("$eval"), "$eval", 1, null);
            List<?> args = (List<?>) query.get("args");
            Object[] jsArgs = args == null ? new Object[0] : args.stream().map(a -> toJS(context, scope, a)).toArray();
            Object value = function.call(context, scope, scope, jsArgs);
            Document response = new Document();
            response.put("retval", toBson(value));
            response.put("ok", 1.0);
            return response;
        } catch (RhinoException e) {
            // a failing script fails the command, as on a real server
            Document error = new Document("ok", 0.0);
            error.put("errmsg", e.getMessage());
            error.put("code", 139);
            return error;
        } finally {
            Context.exit();
        }
    }

    // documents and arrays reach the function as JavaScript objects and arrays
    private static Object toJS(Context context, Scriptable scope, Object value) {
        if (value instanceof Map) {
            Scriptable object = context.newObject(scope);
            ((Map<?, ?>) value).forEach((k, v) -> object.put(k.toString(), object, toJS(context, scope, v)));
            return object;
        }
        if (value instanceof List) {
            return context.newArray(scope, ((List<?>) value).stream().map(v -> toJS(context, scope, v)).toArray());
        }
        return Context.javaToJS(value, scope);
    }

    // objects come back as documents, arrays as lists
    private static Object toBson(Object value) {
        if (value instanceof NativeArray) {
            return ((NativeArray) value).stream().map(MongoEvalServer::toBson).collect(Collectors.toList());
        }
        if (value instanceof NativeObject) {
            Document document = new Document();
            ((NativeObject) value).forEach((k, v) -> document.put(k.toString(), toBson(v)));
            return document;
        }
        // every JavaScript number is a double, as a server's retval gives it
        return value instanceof Number ? (Object) ((Number) value).doubleValue() : value instanceof Boolean ? value
                : value == null || value instanceof Undefined ? null : Context.toString(value);
    }

    public static MongoServer start(int port) {
        MongoServer server = new MongoServer(new MongoEvalServer());
        server.bind("127.0.0.1", port);
        return server;
    }

    /**
     * Serves on 127.0.0.1 at the port given (27017 by default) until stopped.
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
        start(port);
        System.out.println("MongoDB stand-in on 127.0.0.1:" + port);
        Thread.currentThread().join();
    }
}

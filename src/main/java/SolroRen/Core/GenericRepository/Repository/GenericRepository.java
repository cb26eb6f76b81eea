/*
 * Maps each request onto a NewGenericDBHelper call. Get turns the request into JSON and selects,
 * through the cache when cacheSetting names a known setting. Put inserts one row or a list, Post
 * updates, and any other method deletes. Each call opens its own helper over the connection string
 * read from the app setting, and closes it when the call ends.
 */
package SolroRen.Core.GenericRepository.Repository;

import SolroRen.Core.DBHelper.NewGenericDBHelper;
import SolroRen.Core.MemoryManager.MemoryFactory;
import SolroRen.Core.MemoryManager.Meta.MemoryMetaInfo;
import SolroRen.Core.OperationManager.Operation;
import SolroRen.Core.Utility;
import SolroRen.Core.WebClient.HttpMethod;
import SolroRen.Init.ConfigurationManager.ConfigurationController;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The repository that callers subclass with their entity and key types. It runs each request on
 * the table that contentName names, over the connection string of the given app setting.
 */
public abstract class GenericRepository<T, ID extends Serializable> extends BaseRepository<T, ID> {
    protected String connectionStringName;

    public GenericRepository(String requestPath, String connectionStringName) {
        super(requestPath);
        this.connectionStringName = connectionStringName;
    }

    @Override
    protected <R> Object genericDBResourceLoad(String contentName, HttpMethod method, R requestObject,
            String cacheSetting) throws Exception {
        // The request is turned into JSON once, and that text serves as the select filter, the
        // cache-key suffix and the insert, update or delete body.
        String json = Utility.jacksonToJson(requestObject);
        if (method == HttpMethod.Get) {
            MemoryMetaInfo meta = MemoryFactory.findCacheMetaInfo(cacheSetting);
            // An empty or unknown setting name, or no settings file, means a direct select on
            // every call.
            if (meta == null) {
                return select(contentName, json);
            }
            // The key holds the connection name, table and full request JSON, so different filters
            // get different entries: connection Main, table User and {"id":1} give
            // $GenericRepository$Main$User{"id":1}.
            meta.Key = "$GenericRepository$" + connectionStringName + "$" + contentName + json;
            // The action carries contentName and json as its params, so the cache can run the
            // select later when the entry is missing or must be rebuilt.
            meta.Action = new Operation<String>(contentName, json) {
                @Override
                public String call() throws Exception {
                    return select((String) params[0], (String) params[1]);
                }
            };
            return MemoryFactory.set(meta).cachedObject;
        }
        // Try-with-resources closes the helper even when insert, update or delete throws.
        try (NewGenericDBHelper helper = new NewGenericDBHelper(ConfigurationController.AppSettings(connectionStringName))) {
            switch (method) {
                case Put:
                    // A List was written as a JSON array, so it takes the array insert; anything
                    // else is read as one object.
                    if (requestObject instanceof List) {
                        return new JSONObject().put("identity", helper.insert(contentName, new JSONArray(json)));
                    }
                    return new JSONObject().put("identity", helper.insert(contentName, new JSONObject(json)));
                case Post:
                    return helper.update(contentName, new JSONObject(json));
                // Covers Delete; Get never reaches the switch because it returned above.
                default:
                    return helper.delete(contentName, new JSONObject(json));
            }
        }
    }

    private String select(String contentName, String json) throws Exception {
        try (NewGenericDBHelper helper = new NewGenericDBHelper(ConfigurationController.AppSettings(connectionStringName))) {
            JSONObject result = helper.selectToJson(contentName, new JSONObject(json));
            // No rows reach toList as no data, so a find that matches nothing answers null.
            if (result.getJSONArray("data").getJSONArray(0).isEmpty()) {
                result.put("data", new JSONArray());
            }
            // Returned as text, so a cached entry holds this String.
            return result.toString();
        }
    }
}

package SolroRen.Core.ContentManager;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Core.ContentManager.ContentEvent.IContentEvent;
import SolroRen.Core.ContentManager.ContentResource.ContentBaseResource;
import SolroRen.Core.ContentManager.ContentResource.IContentResource;
import SolroRen.Core.ContentManager.Model.AddCycleType;
import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.AddParameterInfo;
import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultInfo;
import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Core.ContentManager.Model.ResourceInfo;
import SolroRen.Core.ContentManager.Model.ResourceRunningInfo;
import SolroRen.Core.ContentManager.Model.ResponseType;
import SolroRen.Core.ContentManager.ContentSelector.ContentSelectorController;
import SolroRen.Init.ConfigurationManager.ConfigurationController;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * Runs database resources described by Meta XML against a PostgreSQL table and stored function
 * created once for the class. The tests check defaults, required parameters, response formats,
 * caching, conditions, selectors and completed events. Each run builds a fresh ResourceRunningInfo
 * from a ResourceInfo and an optional AddInfo, then reads rows from the JSON result.
 * RecordingEvent keeps what it receives in a static list that tests clear before use, and the
 * cache test edits a row and then restores it.
 */
class ContentResourceTest {
    /**
     * Referred to by name because Type holds a class name that is resolved when the resource is
     * created.
     */
    static final String DB_RESOURCE = "SolroRen.Core.ContentManager.ContentResource.DBContentResource";

    public static class RecordingEvent implements IContentEvent {
        static final List<Object> results = new ArrayList<>();

        @Override
        public void OnTrigger(AddInfo addInfo, Object result, ContentParameterCollectionInfo parameters) {
            // The result arrives as an array whose first element is the ContentResultInfo; tests
            // compare it with assertSame to the returned result.
            results.add(((Object[]) result)[0]);
        }
    }

    /**
     * Returns its failure in Error instead of throwing, so the tests can follow how a failed
     * result reaches the completed event.
     */
    public static class FailedResource extends ContentBaseResource {
        public FailedResource(ResourceRunningInfo runningInfo) {
            super(runningInfo);
        }

        @Override
        public ContentResultInfo RetrieveResource(ContentItemInfo content, ContentParameterCollectionInfo parameters) {
            ContentResultInfo result = new ContentResultInfo();
            result.Error = new IllegalStateException("service down");
            return result;
        }

        @Override
        public String BuildResourceIdentity(ContentItemInfo content, ContentParameterCollectionInfo parameters) {
            return "$FailedResource$";
        }

        @Override
        public void Verify(ResourceInfo currentResource) {
        }
    }

    private static void sql(String sql) throws Exception {
        // Opens a fresh connection for each statement, using the PostgreSQL connection string from
        // the application settings.
        try (Connection c = DriverManager.getConnection(ConfigurationController.AppSettings("PostgreSQL"));
             Statement s = c.createStatement()) {
            s.execute(sql);
        }
    }

    @BeforeAll
    static void createTable() throws Exception {
        // Dropped and recreated so each run starts from rows 1 apple, 2 pear and 3 nut;
        // content_find returns the rows whose name equals its argument.
        sql("DROP TABLE IF EXISTS content_item; CREATE TABLE content_item(id int primary key, name text);"
                + "INSERT INTO content_item VALUES (1, 'apple'), (2, 'pear'), (3, 'nut');"
                + "CREATE OR REPLACE FUNCTION content_find(p_name text) RETURNS TABLE(id int, name text)"
                + " LANGUAGE sql AS $$ SELECT id, name FROM content_item WHERE name = p_name $$");
    }

    static ResourceInfo resource(String name, String meta) {
        ResourceInfo resource = new ResourceInfo();
        resource.Name = name;
        resource.Type = DB_RESOURCE;
        resource.Meta = meta;
        return resource;
    }

    /**
     * $id is filled from the id parameter, which defaults to 1 when the caller passes none.
     */
    static final String BY_ID = "<Meta ConnectionStringName=\"PostgreSQL\" CommandType=\"TSQL\">"
            + "<CommandText>select id, name from content_item where id = $id</CommandText>"
            + "<Parameters><Parameter Name=\"id\" DefaultValue=\"1\"/></Parameters></Meta>";

    static ContentResultInfo run(ResourceInfo resource, AddInfo add, ContentParameterCollectionInfo parameters) throws Exception {
        return new ResourceRunningInfo(resource, add).getContentResource().GerResource(new ContentItemInfo(), parameters);
    }

    static String firstName(ContentResultInfo result) {
        // Result is a JSONObject whose data array holds one array of row objects; this reads the
        // name of the first row.
        return ((JSONObject) result.Result).getJSONArray("data").getJSONArray(0).getJSONObject(0).getString("name");
    }

    @Test
    void commandRunsWithDefaultsAndParametersAsJsonOrXml() throws Exception {
        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        // No id is given, so the default 1 applies and the row is apple.
        assertEquals("apple", firstName(run(resource("byId", BY_ID), null, parameters)));

        // Upper-case ID still fills the id parameter, so this selects pear; LF_ResponseType
        // switches the result to XML.
        parameters.put("ID", 2);
        parameters.put("LF_ResponseType", ResponseType.Xml);
        ContentResultInfo xml = run(resource("byId", BY_ID), null, parameters);
        assertEquals("<Response><data><array><name>pear</name><id>2</id></array></data></Response>", xml.Result);
        assertEquals(200, xml.ErrorCode);
    }

    @Test
    void requiredParameterOfAStoredFunction() throws Exception {
        ResourceInfo resource = resource("find", "<Meta ConnectionStringName=\"PostgreSQL\"><CommandText>content_find</CommandText>"
                + "<Parameters><Parameter Name=\"p_name\" Required=\"true\"/></Parameters></Meta>");
        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        parameters.put("p_name", "nut");
        assertEquals("nut", firstName(run(resource, null, parameters)));

        // Without the required parameter, the run throws when no AddInfo asks to ignore
        // exceptions.
        assertEquals("p_name is required", assertThrows(IllegalArgumentException.class,
                () -> run(resource, null, new ContentParameterCollectionInfo())).getMessage());
        AddInfo add = new AddInfo();
        add.IgnoreException = true;
        add.OnCompletedEvent = RecordingEvent.class.getName();
        RecordingEvent.results.clear();
        // With IgnoreException, the same failure comes back as a result with Success false, and
        // the completed event still receives it.
        ContentResultInfo failed = run(resource, add, new ContentParameterCollectionInfo());
        assertFalse(failed.Success);
        assertSame(failed, RecordingEvent.results.get(0));
    }

    @Test
    void failedResultFiresTheCompletedEventOnce() throws Exception {
        ResourceInfo resource = resource("failed", null);
        resource.Type = FailedResource.class.getName();
        AddInfo add = new AddInfo();
        add.IgnoreException = true;
        add.OnCompletedEvent = RecordingEvent.class.getName();
        RecordingEvent.results.clear();
        assertEquals("service down", run(resource, add, new ContentParameterCollectionInfo()).Error.getMessage());
        // Exactly one event is expected for one failed result; a second firing would make the size
        // 2.
        assertEquals(1, RecordingEvent.results.size());
    }

    @ParameterizedTest
    @ValueSource(strings = {"Local", "Redis"})
    void secondCallIsServedFromTheCache(String setting) throws Exception {
        // The added condition is always true, so the rows match BY_ID, but the command text and
        // the resource name differ for each setting.
        ResourceInfo resource = resource("cached" + setting, BY_ID.replace("where id", "where 'cache" + setting + "' != '' and id"));
        resource.CacheSettingKey = setting;
        ContentResultInfo first = run(resource, null, new ContentParameterCollectionInfo());
        // Changes the row between the two calls, so a result read from the database would say
        // green apple.
        sql("UPDATE content_item SET name = 'green apple' WHERE id = 1");
        ContentResultInfo second = run(resource, null, new ContentParameterCollectionInfo());
        // Restored before the assertions, so a failing assertion cannot leave the changed name for
        // other tests.
        sql("UPDATE content_item SET name = 'apple' WHERE id = 1");
        assertEquals("apple", firstName(second));
        // An equal CachedTime shows the second result came from the cache, and that entry must
        // expire after the time it was cached.
        assertEquals(first.CachedTime, second.CachedTime);
        assertTrue(second.ExpiredTime > second.CachedTime);
    }

    @Test
    void conditionSelectorsAndCompletedEventOfTheAdd() throws Exception {
        AddInfo add = new AddInfo();
        add.Condition = "kind == 'fruit'";
        add.OnCompletedEvent = RecordingEvent.class.getName();
        add.Selector = new ArrayList<>();
        AddParameterInfo xpath = new AddParameterInfo();
        xpath.Name = "id";
        // The prefix XPath is followed by the parameter holding the XML and then the path; this
        // reads id 3 from the request parameter, which selects nut.
        xpath.Value = "XPath:request:/request/item/@id";
        add.Selector.add(xpath);
        AddParameterInfo context = new AddParameterInfo();
        context.Name = "home";
        // OutName makes the value land under folder instead of home; Context:user.home is expected
        // to give that system property.
        context.OutName = "folder";
        context.Value = "Context:user.home";
        add.Selector.add(context);

        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        parameters.put("kind", "vegetable");
        parameters.put("request", "<request><item id=\"3\"/></request>");
        IContentResource resource = new ResourceRunningInfo(resource("selected", BY_ID), add).getContentResource();
        // kind is vegetable, so the condition kind == 'fruit' is false.
        assertFalse(resource.MatchCondition(new ContentItemInfo(), parameters));
        parameters.put("kind", "fruit");
        assertTrue(resource.MatchCondition(new ContentItemInfo(), parameters));

        RecordingEvent.results.clear();
        ContentResultInfo result = resource.GerResource(new ContentItemInfo(), parameters);
        assertEquals("nut", firstName(result));
        // Selectors write into the caller's parameter collection, so the value is visible here
        // after the run.
        assertEquals(System.getProperty("user.home"), parameters.get("folder"));
        assertSame(result, RecordingEvent.results.get(0));
    }

    @Test
    void selectorDefaultsAndIgnoredExceptions() throws Exception {
        AddInfo add = new AddInfo();
        add.Selector = new ArrayList<>();
        AddParameterInfo missing = new AddParameterInfo();
        missing.Name = "missing";
        missing.Value = "Context:no.such.context.value";
        // Used because the context value does not exist.
        missing.DefaultValue = "fallback";
        add.Selector.add(missing);
        AddParameterInfo broken = new AddParameterInfo();
        broken.Name = "broken";
        broken.Value = "XPath:request:/request";
        // Cycle After keeps this selector out of the Before pass, so the first call below succeeds
        // even though the request is not XML.
        broken.Cycle = AddCycleType.After;
        add.Selector.add(broken);

        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        parameters.put("request", "not xml");
        ContentSelectorController.BuilderSelector(add, parameters, AddCycleType.Before);
        assertEquals("fallback", parameters.get("missing"));
        // In the After pass, the XPath on non-XML input throws.
        assertThrows(Exception.class, () -> ContentSelectorController.BuilderSelector(add, parameters, AddCycleType.After));
        broken.IgnoreException = true;
        ContentSelectorController.BuilderSelector(add, parameters, AddCycleType.After);
        // With IgnoreException the failure is swallowed, and no value is stored for broken.
        assertFalse(parameters.containsKey("broken"));
    }

    @Test
    void applicationAndConfigurationParameters() throws Exception {
        ParameterInfo application = new ParameterInfo();
        application.Type = "SolroRen.Core.ContentManager.ContentParameter.ApplicationParameter";
        assertEquals(System.getProperty("user.dir"),
                application.getContentParameter().GerParameter(new ContentParameterCollectionInfo()).get("lf_apppath"));

        ParameterInfo configuration = new ParameterInfo();
        configuration.Type = "SolroRen.Core.ContentManager.ContentParameter.ConfigurationParameter";
        configuration.CacheSettingKey = "Redis";
        CaseInsensitiveMap<Object> settings = configuration.getContentParameter().GerParameter(new ContentParameterCollectionInfo());
        assertEquals("MemoryCache.xml", settings.get("memorycatchfilepath"));
        // A second call with the Redis cache setting must return an equal map.
        assertEquals(settings, configuration.getContentParameter().GerParameter(new ContentParameterCollectionInfo()));
    }
}

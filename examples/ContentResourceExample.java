/*
 * Builds one ResourceInfo by hand, with DBContentResource as its class and its command as Meta
 * XML, then runs it through ResourceRunningInfo and prints the Result field of what comes back.
 * The run sits between Application.Start and Application.End, so the resource is created and run
 * only after the start call and before the end call. The only input is the optional first
 * argument, passed to the resource as a request parameter.
 */
import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultInfo;
import SolroRen.Core.ContentManager.Model.ResourceInfo;
import SolroRen.Core.ContentManager.Model.ResourceRunningInfo;
import SolroRen.Init.Application;

/**
 * Runs a database content resource on the PostgreSQL that Configuration.xml names and prints its
 * JSON: the tables of the schema given as the first argument (public by default).
 */
public class ContentResourceExample {
    public static void main(String[] args) throws Exception {
        Application.Start();
        ResourceInfo resource = new ResourceInfo();
        resource.Name = "tables";
        resource.Type = "SolroRen.Core.ContentManager.ContentResource.DBContentResource";
        // The $schema token in the command text matches the Parameter the Meta declares, so a
        // request value under "schema" is what fills it.
        resource.Meta = "<Meta ConnectionStringName=\"PostgreSQL\" CommandType=\"TSQL\">"
                + "<CommandText>select table_name from information_schema.tables where table_schema = $schema"
                + " order by table_name</CommandText>"
                + "<Parameters><Parameter Name=\"schema\" DefaultValue=\"public\"/></Parameters></Meta>";
        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        // With no argument the parameter map stays empty, and the resource gets no request value
        // for schema.
        if (args.length > 0) {
            parameters.put("schema", args[0]);
        }
        // A new AddInfo leaves every field unset: no condition, no selectors and no completed
        // event.
        ContentResultInfo result = new ResourceRunningInfo(resource, new AddInfo()).getContentResource()
                .GerResource(new ContentItemInfo(), parameters);
        System.out.println(result.Result);
        Application.End();
    }
}

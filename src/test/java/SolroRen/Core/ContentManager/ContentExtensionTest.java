package SolroRen.Core.ContentManager;

import static org.junit.jupiter.api.Assertions.*;

import SolroRen.Core.ContentManager.ContentParameter.ContentBeanBaseParameter;
import SolroRen.Core.ContentManager.ContentParameter.PropertiesParameterMetaInfo;
import SolroRen.Core.ContentManager.ContentProcessor.ContentBeanBaseProcessor;
import SolroRen.Core.ContentManager.ContentProcessor.IContentProcessor;
import SolroRen.Core.ContentManager.ContentProcessor.XsltContentProcessorMetaInfo;
import SolroRen.Core.ContentManager.ContentSecurity.ContentBasicMetaInfo;
import SolroRen.Core.ContentManager.ContentSecurity.ContentBeanBaseSecurity;
import SolroRen.Core.ContentManager.ContentValidator.ContentBaseValidator;
import SolroRen.Core.ContentManager.Model.AddInfo;
import SolroRen.Core.ContentManager.Model.ContentItemInfo;
import SolroRen.Core.ContentManager.Model.ContentParameterCollectionInfo;
import SolroRen.Core.ContentManager.Model.ContentResultCollectionInfo;
import SolroRen.Core.ContentManager.Model.ParameterInfo;
import SolroRen.Core.ContentManager.Model.ProcessorInfo;
import SolroRen.Core.ContentManager.Model.ProcessorRunningInfo;
import SolroRen.Core.ContentManager.Model.SecurityInfo;
import SolroRen.Core.ContentManager.Model.ValidatorInfo;
import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

import org.junit.jupiter.api.Test;

/**
 * Defines one subclass for each extension point (processor, security, parameter and validator) and
 * checks that the model classes create them from the class name in Type. The attributes of the
 * Meta XML are expected to be bound onto the typed Meta object each base class is given, and the
 * subclasses then read it. Case-insensitive parameter lookup and reuse of a built identity are
 * checked along the way.
 */
class ContentExtensionTest {
    public static class XsltProcessor extends ContentBeanBaseProcessor<XsltContentProcessorMetaInfo> {
        public XsltProcessor(ProcessorRunningInfo runningInfo) throws Exception {
            // Passing the meta class lets the base class bind the XsltUri attribute of the Meta
            // XML into Meta before any override runs.
            super(runningInfo, XsltContentProcessorMetaInfo.class);
        }

        @Override
        public void Transformer(ContentResultCollectionInfo resultCollection, ContentParameterCollectionInfo parameters) {
        }

        @Override
        public String BuildProcessorIdentity(ContentParameterCollectionInfo parameters) {
            // With XsltUri page.xslt and page 2, this builds $XsltProcessor$page.xslt2.
            return "$XsltProcessor$" + Meta.XsltUri + parameters.get("page");
        }

        @Override
        public void Verify(ProcessorInfo currentProcessor) {
            // Runs while the processor is being obtained, which is why the test expects
            // getContentProcessor itself to throw when Meta has no XsltUri.
            if (Meta.XsltUri == null) {
                throw new IllegalArgumentException("Invalid XsltUri");
            }
        }
    }

    public static class BasicSecurity extends ContentBeanBaseSecurity<ContentBasicMetaInfo> {
        public BasicSecurity(SecurityInfo security) throws Exception {
            super(security, ContentBasicMetaInfo.class);
        }

        @Override
        public void Verify(ContentItemInfo content, ContentParameterCollectionInfo parameters) {
            // The parameter named by UserName must equal Password. With UserName user and Password
            // secret, a parameter USER=secret passes because the collection ignores case, and any
            // other value throws.
            if (!Meta.Password.equals(parameters.get(Meta.UserName))) {
                throw new SecurityException("denied");
            }
        }
    }

    public static class PropertiesParameter extends ContentBeanBaseParameter<PropertiesParameterMetaInfo> {
        public PropertiesParameter(ParameterInfo parameter) throws Exception {
            super(parameter, PropertiesParameterMetaInfo.class);
        }

        @Override
        public CaseInsensitiveMap<Object> GerResource(ContentParameterCollectionInfo parameters) {
            CaseInsensitiveMap<Object> result = new CaseInsensitiveMap<>();
            // Stored under lower-case path; the test reads it back as PATH through the
            // case-insensitive map.
            result.put("path", Meta.RelativePath);
            return result;
        }

        @Override
        public String GerParameterIdentity(ContentParameterCollectionInfo parameters) {
            return "$PropertiesParameter$" + Meta.RelativePath;
        }
    }

    public static class RequiredValidator extends ContentBaseValidator {
        public RequiredValidator(ContentItemInfo content, ValidatorInfo validator) {
            super(content, validator);
        }

        @Override
        public void Valid(ContentParameterCollectionInfo parameters) {
            // Reads the name of the content item given to the base constructor. A parameter with
            // that name must be present, otherwise the message is "<name> is required".
            if (!parameters.containsKey(ContentItem.Name)) {
                throw new IllegalArgumentException(ContentItem.Name + " is required");
            }
        }
    }

    @Test
    void processorMetaIsBoundAndVerified() throws Exception {
        ProcessorInfo processor = new ProcessorInfo();
        processor.Type = XsltProcessor.class.getName();
        processor.Meta = "<Meta XsltUri=\"page.xslt\"/>";
        AddInfo add = new AddInfo();
        // The condition is evaluated against the parameters when MatchCondition is called, so the
        // same instance answers true for page 2 and false for page 1.
        add.Condition = "page > 1";
        IContentProcessor instance = new ProcessorRunningInfo(new ContentItemInfo(), processor, add).getContentProcessor();
        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        parameters.put("page", 2);
        assertTrue(instance.MatchCondition(new ContentItemInfo(), parameters));
        assertEquals("$XsltProcessor$page.xslt2", instance.GerProcessorIdentity(parameters));
        parameters.put("page", 1);
        assertFalse(instance.MatchCondition(new ContentItemInfo(), parameters));
        // Still ends in 2 although page is now 1: the identity built on the first call is expected
        // to be reused, not rebuilt from the new parameters.
        assertEquals("$XsltProcessor$page.xslt2", instance.GerProcessorIdentity(parameters));

        processor.Meta = "<Meta/>";
        assertEquals("Invalid XsltUri", assertThrows(IllegalArgumentException.class,
                () -> new ProcessorRunningInfo(new ContentItemInfo(), processor, add).getContentProcessor()).getMessage());
    }

    @Test
    void securityParameterAndValidatorGetTheirMeta() throws Exception {
        SecurityInfo security = new SecurityInfo();
        security.Type = BasicSecurity.class.getName();
        security.Meta = "<Meta UserName=\"user\" Password=\"secret\"/>";
        ContentParameterCollectionInfo parameters = new ContentParameterCollectionInfo();
        parameters.put("USER", "secret");
        // Passes because USER matches the UserName attribute user regardless of case.
        security.getContentSecurity().Verify(new ContentItemInfo(), parameters);
        // Same key as USER under case-insensitive rules, so this replaces the value and Verify
        // must throw.
        parameters.put("user", "wrong");
        assertThrows(SecurityException.class, () -> security.getContentSecurity().Verify(new ContentItemInfo(), parameters));

        ParameterInfo parameter = new ParameterInfo();
        parameter.Type = PropertiesParameter.class.getName();
        parameter.Meta = "<Meta RelativePath=\"conf/app.properties\"/>";
        parameter.CacheSettingKey = "Local";
        // GerParameter is expected to return the map built by GerResource, read back here by the
        // key PATH.
        assertEquals("conf/app.properties", parameter.getContentParameter().GerParameter(parameters).get("PATH"));

        ContentItemInfo content = new ContentItemInfo();
        content.Name = "id";
        ValidatorInfo validator = new ValidatorInfo();
        validator.Type = RequiredValidator.class.getName();
        // The parameters hold only USER, so validating the content named id fails with the
        // validator's message.
        assertEquals("id is required", assertThrows(IllegalArgumentException.class,
                () -> validator.getContentValidator(content).Valid(parameters)).getMessage());
    }
}

package SolroRen.Core.ContentManager.Model;

import SolroRen.Init.ObjectExtend.CaseInsensitiveMap;

/**
 * The parameters of one request, keyed without regard to case.
 */
public class ContentParameterCollectionInfo extends CaseInsensitiveMap<Object> {
}

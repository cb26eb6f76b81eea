package SolroRen.Core.ContentManager.Model;

import java.util.ArrayList;

/**
 * The results of a content item's resources, in the order they ran.
 */
public class ContentResultCollectionInfo extends ArrayList<ContentResultInfo> {
}

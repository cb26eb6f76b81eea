package SolroRen.Core.ContentManager.Model;

/**
 * Lists the formats a content result can take.
 */
public enum ContentResultType {
	Xml, Html, Json, Binary, Text, Bean
}

package SolroRen.Core.ContentManager.Model;

/**
 * The response a request asks for through LF_ResponseType.
 */
public enum ResponseType {
	Xml, Json, JsonP, Text, Binary, Html
}

/*
 * Binds an Import element naming a resource and an integer version, which reads as zero when
 * absent.
 */
package SolroRen.Core.ContentManager.Model;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "Import")
public class ContentImportFileInfo {
	@XmlAttribute(name = "Resource")
	public String Resource;
	@XmlAttribute(name = "Version")
	public int Version;
}

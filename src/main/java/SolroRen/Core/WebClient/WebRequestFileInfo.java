/*
 * Describes one file to upload: field name, file name, type, stream and length.
 */
package SolroRen.Core.WebClient;

import java.io.InputStream;

public class WebRequestFileInfo {
    public String Name;
    public String FileName;
    public String ContentType;
    public InputStream FileStream;
    public long Length;
}

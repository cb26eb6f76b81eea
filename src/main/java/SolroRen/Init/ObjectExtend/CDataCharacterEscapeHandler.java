package SolroRen.Init.ObjectExtend;

import java.io.IOException;
import java.io.Writer;

import org.eclipse.persistence.oxm.CharacterEscapeHandler;

/**
 * Supports the use of XmlCDATA label.
 *
 * @ClassName: CDataCharacterEscapeHandler
 *
 */
public class CDataCharacterEscapeHandler implements CharacterEscapeHandler
{
    public CDataCharacterEscapeHandler()
    {
    }

    /**
     * Every character is written unescaped so CDATA markup survives. Any other text containing <
     * or & is also written raw.
     */
    public void escape(char[] chars,int start,int length,
                       boolean isAttributeValue,Writer writer) throws IOException
    {
        // Written as-is, without escaping
        writer.write(chars,start,length);
    }
}

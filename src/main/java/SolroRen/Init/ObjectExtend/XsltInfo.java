package SolroRen.Init.ObjectExtend;

import java.util.ArrayList;

/**
 * For some data conversion.
 *
 * @ClassName: XsltInfo
 */
public class XsltInfo
{
    /**
     * @fieldName: XsltFilePath
     * @fieldType: String
     * @Description: Xslt设定档路径
     */
    public String XsltFilePath;

    /**
     * @fieldName: XsltContent
     * @fieldType: String
     * @Description: Xslt设定档的原始内容
     */
    public String XsltContent;

    /**
     * @fieldName: ParameterList
     * @fieldType: ArrayList<String>
     */
    public ArrayList<String> ParameterList;
}

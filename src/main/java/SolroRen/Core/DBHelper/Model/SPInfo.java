package SolroRen.Core.DBHelper.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * The parameters a command declares, in the order it declares them.
 */
public class SPInfo {
    public List<SPParameterInfo> parameterList = new ArrayList<>();
}

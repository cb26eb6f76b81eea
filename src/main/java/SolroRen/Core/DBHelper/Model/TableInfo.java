package SolroRen.Core.DBHelper.Model;

import java.util.ArrayList;
import java.util.List;

/**
 * A table or composite type with its columns in declared order.
 */
public class TableInfo {
    public String name;
    public List<ColumnInfo> columnList = new ArrayList<>();
}

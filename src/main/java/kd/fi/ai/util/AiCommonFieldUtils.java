package kd.fi.ai.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.ai.CommonAssistItem;

/**
 * Reads the common assist settings of an account table.
 */
public class AiCommonFieldUtils {

    /**
     * The common assists of the account table (entry comassistentry of bd_accounttable) in seq
     * order; none for an unknown table.
     */
    public static List<CommonAssistItem> getComAssist(Long accountTableId) {
        List<CommonAssistItem> items = new ArrayList<>();
        DynamicObject accountTable = BusinessDataServiceHelper.loadSingleFromCache(accountTableId, "bd_accounttable");
        if (accountTable != null && accountTable.getDynamicObjectCollection("comassistentry") != null) {
            for (DynamicObject row : accountTable.getDynamicObjectCollection("comassistentry")) {
                items.add(new CommonAssistItem((int) row.getLong("seq"), row.getString("comassistname"),
                        row.getString("valuesource"), row.getString("valuesourcetype"), row.getString("comassistnumber")));
            }
        }
        items.sort(Comparator.comparingInt(CommonAssistItem::getSeq));
        return items;
    }
}

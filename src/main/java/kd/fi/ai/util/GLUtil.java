package kd.fi.ai.util;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;

/**
 * Helpers on general-ledger data: serialized strings that carry data between forms, and the kind
 * of an account.
 */
public class GLUtil {

    public static String toSerializedString(Object value) {
        return SerializationUtils.serializeToBase64(value);
    }

    public static Object fromSerializedString(String text) {
        return SerializationUtils.deSerializeFromBase64(text);
    }

    /**
     * Cash, bank and cash-equivalent accounts are cash accounts.
     */
    public static boolean isCashAcct(DynamicObject account) {
        return account.getBoolean("iscash") || account.getBoolean("isbank") || account.getBoolean("iscashequivalent");
    }

    /**
     * An account whose profit-and-loss type is set, and not "0", is a profit-and-loss account.
     */
    public static boolean isPLAcct(DynamicObject account) {
        String plType = account.getString("pltype");
        return StringUtils.isNotBlank(plType) && !"0".equals(plType);
    }
}

// Stand-in for the rate service (outside code), not its code: reads the rate type from the
// exchange rates of the store, entity bd_exrate (orgcur, tocur, quotetype, effectdate).
package kd.fi.bd.rate;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class RateServiceHelper {

    /** The quotation of the latest rate in force on the date; same currency or no rate: direct. */
    public static RateType getRateType(long orgCurId, long toCurId, Date date) {
        DynamicObject latest = null;
        if (orgCurId != toCurId) {
            for (DynamicObject rate : BusinessDataServiceHelper.load("bd_exrate", "quotetype,effectdate",
                    new QFilter[] { new QFilter("orgcur", "=", orgCurId), new QFilter("tocur", "=", toCurId) })) {
                Date from = (Date) rate.get("effectdate");
                if (!from.after(date) && (latest == null || from.after((Date) latest.get("effectdate")))) {
                    latest = rate;
                }
            }
        }
        return latest != null && "1".equals(latest.getString("quotetype")) ? RateType.INDIRECT_RATE
                : RateType.DIRECT_RATE;
    }
}

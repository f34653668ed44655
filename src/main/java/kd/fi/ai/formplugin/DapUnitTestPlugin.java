/*
 * List plugin that, on the batchadddata toolbar item, writes a large batch of test bills directly
 * into t_ai_dapunittest and its entry table. It looks up enabled orgs, customers, suppliers,
 * currencies, expense items and users to fill the reference columns. The bill org comes from the
 * page cache entry currorg. filterContainerInit writes that entry from the org filter's default
 * value, and filterContainerSearchClick overwrites it whenever a search carries an org condition,
 * so the generated bills follow the org the list is filtered by.
 */
package kd.fi.ai.formplugin;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.filter.FilterColumn;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.FilterContainerInitArgs;
import kd.bos.form.events.FilterContainerSearchClickArgs;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class DapUnitTestPlugin extends AbstractListPlugin {

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        addClickListeners("batchadddata");
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        if(evt.getItemKey().equals("batchadddata")) {
            // Up to three enabled orgs are read because indexes 1 and 2 are used below; fewer than
            // three, or no enabled record in any other lookup, makes get throw before anything is
            // inserted.
            List<Object> orgIds = QueryServiceHelper.queryPrimaryKeys("bos_org",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 3);

            List<Object> customerIds = QueryServiceHelper.queryPrimaryKeys("bd_customer",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 1);

            List<Object> supplierIds = QueryServiceHelper.queryPrimaryKeys("bd_supplier",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 1);

            List<Object> currencyIds = QueryServiceHelper.queryPrimaryKeys("bd_currency",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 1);

            List<Object> expenseItemIds = QueryServiceHelper.queryPrimaryKeys("er_expenseitemedit",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 1);

            List<Object> userIds = QueryServiceHelper.queryPrimaryKeys("bos_user",
                    new QFilter[] {
                            new QFilter("enable", "=", "1")
                    }, null, 1);

            // Capacities are presized for the batch: 1001 header rows, and 99 plus 1000 times 2,
            // that is 2099, entry rows.
            List<Object[]> params_h = new ArrayList<>(10000);
            List<Object[]> params_e = new ArrayList<>(100000);

            String cachedOrgId = getPageCache().get("currorg");
            // Without a cached org the fixed id 100000 is used.
            Long orgId = cachedOrgId != null ? Long.parseLong(cachedOrgId) : 100000L;
            //生成1个订单
            long bigEntriesBillId = get_id("t_ai_dapunittest");
            params_h.add(new Object[] {
                    bigEntriesBillId, // fid
                    bigEntriesBillId + "_bigentries", //fbillno
                    userIds.get(0), //fcreatorid
                    orgId, //forgid
                    orgIds.get(1), //fbasedatafield
                    customerIds.get(0), //fbasedatafield1
                    supplierIds.get(0), //fbasedatafield2
                    currencyIds.get(0), //fcurrencyfield
                    orgIds.get(2) //fitemclassfield
            });
            for (int j = 1; j < 100; j ++) {
                long entryId = get_id("t_ai_dapunittest");
                params_e.add(new Object[] {
                        bigEntriesBillId, // fid
                        entryId, // fentryid
                        j, // fseq
                        expenseItemIds.get(0) // fbasedatafield3
                });
            }

            //单据
            for (int i = 0; i < 1000; i ++) {
                // Each of the 1000 ordinary bills uses its id as bill number and gets two entries
                // with fseq 1 and 2.
                long billId = get_id("t_ai_dapunittest");
                params_h.add(new Object[] {
                        billId, // fid
                        billId, // fbillno
                        userIds.get(0), //fcreatorid
                        orgId, //forgid
                        orgIds.get(1), //fbasedatafield
                        customerIds.get(0), //fbasedatafield1
                        supplierIds.get(0), //fbasedatafield2
                        currencyIds.get(0), //fcurrencyfield
                        orgIds.get(2) //fitemclassfield
                });
                //分录
                for (int j = 1; j < 3; j ++) {
                    long entryId = get_id("t_ai_dapunittest");
                    params_e.add(new Object[] {
                            billId, // fid
                            entryId, // fentryid
                            j, // fseq
                            expenseItemIds.get(0) // fbasedatafield3
                    });
                }
            }
            //insert 单据头
            String sql_h = "INSERT INTO t_ai_dapunittest (fid,fbillno,fbillstatus,fcreatorid,fmodifierid,fauditorid,fauditdate,fmodifytime,fcreatetime,forgid,fcombofield,fbasedatafield,fbasedatafield1,fbasedatafield2,fcurrencyfield,famountfield,fitemclasstypefield,fitemclassfield) VALUES (?,?,'B',?,0,0,NULL,NULL,NULL,?,'A',?,?,?,?,1000.0000000000,'bos_org',?)";
            //insert 单据体
            String sql_e = "INSERT INTO t_ai_dapunittestentry (fid,fentryid,fseq,fmodifierfield,fmodifydatefield,fbasedatafield3,famountfield1,famountfield2,ftextfield) VALUES (?,?,?,0,NULL,?,111.0000000000,222.0000000000,'123');";

            // Headers are inserted before entries. Status B, combo value A, amount 1000 and item
            // class type bos_org are fixed in the header SQL, and each parameter array fills the
            // placeholders in column order.
            DB.executeBatch(DBRoute.of("fi"), sql_h, params_h);
            DB.executeBatch(DBRoute.of("fi"), sql_e, params_e);

            // Refreshes the list so the new bills appear.
            getView().updateView();
        }
    }

    /**
     * Every header and entry id is drawn from the generator keyed by the same table name.
     */
    private Long get_id(String table_name) {
        return DB.genLongId(table_name);
    }

    public void filterContainerSearchClick(FilterContainerSearchClickArgs args) {
        super.filterContainerSearchClick(args);
        // FieldName and Value are parallel lists, so index j pairs a field with its value; if
        // several org.id conditions are present, the last one seen stays in the cache.
        Map<String,List<Map<String,List<Object>>>> map = args.getFilterValues();
        List<Map<String,List<Object>>> customlist = map.get("customfilter");
        if(customlist != null && customlist.size() > 0){
            for(Map<String,List<Object>> cl : customlist) {
                List<Object> listValue = cl.get("Value");
                List<Object> listFieldName = cl.get("FieldName");
                for(int j = 0; j < listFieldName.size(); j++){
                    if(listFieldName.get(j).equals("org.id")) {
                        String orgid = listValue.get(j).toString();
                        getPageCache().put("currorg", orgid);
                    }
                }
            }
        }
    }

    public void filterContainerInit(FilterContainerInitArgs args) {
        super.filterContainerInit(args);
        // Only the common filter's org.id column is inspected; its first default value must be a
        // String, and with no default the cache is left unchanged.
        List<FilterColumn> listFilterColumns = args.getCommonFilterColumns();
        for(FilterColumn fc : listFilterColumns) {
            String fieldName = fc.getFieldName();
            if (fieldName.equals("org.id")) {
                List<Object> defaultValues = fc.getDefaultValues();
                if(defaultValues.size() > 0)
                    getPageCache().put("currorg", (String)defaultValues.get(0));
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        // Only delegates to the base class.
        super.click(evt);
    }
}

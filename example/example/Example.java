// The host's part: loads a data file, opens the three forms through their plug-ins, clicks and
// prints what each form shows. Arguments: [data file] [org filter default, - for none]
// [business voucher id] [org of a search on the list].
package example;

import java.io.File;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.bill.BillShowParameter;
import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.servicehelper.DataStore;

public class Example {

    /**
     * Runs the three forms in a fixed order: the list and its batch adds, then voucher 2001 or the
     * third argument, then the voucher's description dialog, its GL voucher and its operations.
     * Later steps read the state that earlier ones leave.
     */
    public static void main(String[] args) throws Exception {
        // The data file is loaded before any form opens, so the plug-ins and the SQL counts below
        // read its rows.
        DataStore.load(new File(args.length > 0 ? args[0] : "example/data.json"));
        FormShowParameter list = new FormShowParameter();
        list.setFormId("ai_dapunittest");
        // A "-" leaves the org.id default unset. The tests show that a batch add then uses the
        // fixed org 100000.
        if (args.length > 1 && !"-".equals(args[1])) {
            // The default is a list of org id strings, the same form the tests use with
            // List.of("100002").
            list.setCustomParam("org.id", List.of(args[1]));
        }
        IFormView listView = IFormView.open(list);
        batchAdd(listView);
        // A fourth argument searches on org.id and runs a second batch add, so the second printed
        // "org of the last" shows the searched org in place of the default.
        if (args.length > 3) {
            listView.search(Map.of("customfilter", List.of(Map.of("FieldName", List.of("org.id"), "Value",
                    List.of(Long.valueOf(args[3]))))));
            batchAdd(listView);
        }

        BillShowParameter bill = new BillShowParameter();
        bill.setFormId("ai_bizvoucher");
        // Voucher 2001 is the one the tests open. It has a GL voucher and three entry rows.
        bill.setPkId(Long.valueOf(args.length > 2 ? args[2] : "2001"));
        IFormView view = IFormView.open(bill);
        System.out.println("voucher: label " + ((Label) view.getControl("glbillnolabel")).getText() + ", generate "
                + view.isVisible("bizgeneratevoucher") + ", delete " + view.isVisible("bizdeletevoucher"));
        for (String key : new String[] { "comassist1", "comassist2", "businessnum", "measureunit", "quantity", "price",
                "expiredate", "vouchertype" }) {
            Control c = view.getControl(key);
            System.out.println("  column " + key + ": visible " + view.isVisible(key) + ", caption " + c.getCaption());
        }
        // Each rowClick moves the cash flow fields to that row, so the values printed after it
        // belong to the clicked row and not the previous one.
        for (int row = 0; row < view.getModel().getEntryRowCount("entryentity"); row++) {
            view.rowClick("entryentity", row);
            System.out.println("row " + row + ": " + view.getModel().getValue("businessmsgdesc") + " | oriamount "
                    + view.getModel().getValue("oriamount") + " | ratetype " + view.getModel().getValue("ratetype"));
            System.out.print("  cash flow:");
            for (String key : new String[] { "cashtotal", "cashunused", "pltotal", "plunused", "maincf", "maincfamt",
                    "suppcf", "suppcfamt" }) {
                Object v = view.getModel().getValue(key);
                // Base data values print as their number and plain values print as they are.
                // "(hidden)" and "(disabled)" mark the field's state for the current row.
                System.out.print(" " + key + (view.isVisible(key) ? "" : "(hidden)") + (view.isEnabled(key) ? "" : "(disabled)")
                        + "=" + (v instanceof kd.bos.dataentity.entity.DynamicObject ? ((kd.bos.dataentity.entity.DynamicObject) v).getString("number") : v));
            }
            System.out.println();
        }
        // Row 0 is clicked again so that the description dialog opens with that row's assist
        // values and not the last row's.
        view.rowClick("entryentity", 0);
        view.click("businessmsgdesc");
        // getShownForms keeps the order of opening. Index 0 is this description dialog and index 1
        // is the GL voucher opened below, so the order of these clicks matters.
        IFormView dialog = view.getShownForms().get(0);
        for (Control c : ((Container) dialog.getControl("flexpanelap")).getItems()) {
            System.out.println("dialog: " + c.getCaption() + " = " + dialog.getModel().getValue(c.getKey()));
        }
        // The OK button closes the dialog. The parent's closed callbacks then hold the dialog's
        // form id.
        dialog.click("btnok");
        System.out.println("dialog closed " + dialog.isClosed() + ", callbacks " + view.getClosedCallBacks());
        view.click("glbillnolabel");
        IFormView gl = view.getShownForms().get(1);
        System.out.println("opened " + gl.getFormShowParameter().getFormId() + " id "
                + ((BillShowParameter) gl.getFormShowParameter()).getPkId() + " " + gl.getFormShowParameter().getOpenStyle().getShowType());
        // The tests expect one message from delete while a GL voucher is linked.
        view.doOperation("delete", true);
        System.out.println("delete: messages " + view.getMessages());
        // bizdeletevoucher empties the label, sets glvoucherid to 0 and swaps the generate and
        // delete buttons. bizgeneratevoucher then reads the GL voucher number again.
        view.doOperation("bizdeletevoucher", true);
        System.out.println("bizdeletevoucher: label '" + ((Label) view.getControl("glbillnolabel")).getText()
                + "', glvoucherid " + view.getModel().getValue("glvoucherid") + ", generate "
                + view.isVisible("bizgeneratevoucher") + ", delete " + view.isVisible("bizdeletevoucher"));
        view.doOperation("bizgeneratevoucher", true);
        System.out.println("bizgeneratevoucher: label " + ((Label) view.getControl("glbillnolabel")).getText());
    }

    /**
     * Both tables are counted before and after the click, so the printed numbers are only the rows
     * this click added. The test expects 1001 bills and 2099 entries. The last bill is taken by
     * the highest fid because fids come from one rising sequence.
     */
    private static void batchAdd(IFormView listView) {
        long before = count("t_ai_dapunittest");
        long entries = count("t_ai_dapunittestentry");
        listView.itemClick("batchadddata");
        System.out.println("list: bills added " + (count("t_ai_dapunittest") - before) + ", entries added "
                + (count("t_ai_dapunittestentry") - entries) + ", org of the last "
                + DB.queryDataSet("", null, "SELECT forgid FROM t_ai_dapunittest ORDER BY fid DESC LIMIT 1").next()
                        .getLong("forgid") + ", messages " + listView.getMessages());
    }

    private static long count(String table) {
        // The count is aliased n so that Row.getLong("n") finds it. The table name is joined in as
        // text, and only the two fixed names are passed.
        DataSet ds = DB.queryDataSet("", null, "SELECT count(*) AS n FROM " + table);
        return ds.next().getLong("n");
    }
}

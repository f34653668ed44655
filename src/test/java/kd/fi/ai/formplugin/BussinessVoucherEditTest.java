/*
 * Tests the ai_bizvoucher edit form on voucher 2001, which has three entry rows and GL voucher
 * 3001, and on voucher 2002, which has no rows. Each test loads example/data.json first. Two tests
 * change database rows with DB.execute to set up their case before or during the form's use. open
 * passes only the primary key, so the bill opens in the BillShowParameter default status. label
 * reads the GL voucher number shown on the form.
 */
package kd.fi.ai.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.property.BasedataProp;
import kd.bos.entity.property.EntryProp;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.servicehelper.DataStore;

class BussinessVoucherEditTest {

    @BeforeEach
    void load() throws Exception {
        DataStore.load(new File("example/data.json"));
    }

    private static IFormView open(long id) {
        BillShowParameter p = new BillShowParameter();
        p.setFormId("ai_bizvoucher");
        p.setPkId(id);
        return IFormView.open(p);
    }

    private static String label(IFormView view) {
        return ((Label) view.getControl("glbillnolabel")).getText();
    }

    @Test
    void commonAssistColumnsFollowTheAccountTable() {
        IFormView view = open(2001);
        assertEquals("Client", ((BasedataEdit) view.getControl("comassist1")).getCaption().getLocaleValue());
        // The alias is read from the entry's property type, not from the control. Here "cust"
        // names the first common assist column.
        BasedataProp prop = view.getModel().getDataEntityType().<EntryProp>getProperty("entryentity")
                .getDynamicCollectionItemPropertyType().getProperty("comassist1");
        assertEquals("cust", prop.getAlias());
        assertEquals("Acme", ((DynamicObject) view.getModel().getValue("comassist1", 1)).getString("name"));
        // The second assist column is both hidden and disabled for this voucher.
        assertFalse(view.isVisible("comassist2"));
        assertFalse(view.isEnabled("comassist2"));
    }

    @Test
    void rowsGetDescriptionOriginalAmountAndRateType() {
        IDataModel m = open(2001).getModel();
        // The description joins caption:value pairs with ";". Row 2 keeps every caption but has
        // empty values.
        assertEquals("Customer:C01:Acme;Region:R01;Memo:paid", m.getValue("businessmsgdesc", 0));
        assertEquals("Customer:;Region:;Memo:", m.getValue("businessmsgdesc", 2));
        assertEquals(new BigDecimal("50"), m.getValue("oriamount", 1));
        // Row 1 gets rate type "0" and row 2 gets "1".
        assertEquals("0", m.getValue("ratetype", 1));
        assertEquals("1", m.getValue("ratetype", 2));
        IDataModel event = open(2002).getModel();
        // Voucher 2002 opens with no entry rows.
        assertEquals(0, event.getEntryRowCount("entryentity"));
    }

    @Test
    void emptyColumnsAreHidden() {
        IFormView view = open(2001);
        // Columns with no value on any row are hidden, as businessnum and price are. quantity has
        // values and stays visible.
        assertFalse(view.isVisible("businessnum"));
        assertFalse(view.isVisible("price"));
        assertTrue(view.isVisible("quantity"));
        assertEquals("凭证字号", ((BasedataEdit) view.getControl("vouchertype")).getCaption().getLocaleValue());
    }

    @Test
    void cashFlowPanelFollowsTheClickedRow() {
        IFormView view = open(2001);
        IDataModel m = view.getModel();
        // Before any row is clicked, the header shows cashtotal 100, cashunused 70 and pltotal
        // -50, and maincf is hidden.
        assertEquals(new BigDecimal("100"), m.getValue("cashtotal"));
        assertEquals(new BigDecimal("70"), m.getValue("cashunused"));
        assertEquals(new BigDecimal("-50"), m.getValue("pltotal"));
        assertFalse(view.isVisible("maincf"));
        // Row 1 shows maincf with 30 and hides suppcf. Row 2 shows suppcf with 10 but disabled.
        view.rowClick("entryentity", 1);
        assertTrue(view.isVisible("maincf"));
        assertEquals(new BigDecimal("30"), m.getValue("maincfamt"));
        assertFalse(view.isVisible("suppcf"));
        view.rowClick("entryentity", 2);
        assertTrue(view.isVisible("suppcf"));
        assertFalse(view.isEnabled("suppcf"));
        assertEquals(new BigDecimal("10"), m.getValue("suppcfamt"));
    }

    @Test
    void descriptionAndLabelOpenTheirForms() {
        IFormView view = open(2001);
        view.rowClick("entryentity", 1);
        view.click("businessmsgdesc");
        IFormView dialog = view.getShownForms().get(0);
        // The description dialog opens modal. Its btnok adds the callback under the dialog's form
        // id.
        assertEquals(ShowType.Modal, dialog.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("C01:Acme", dialog.getModel().getValue("f1"));
        dialog.click("btnok");
        assertEquals("ai_business_msgshow", view.getClosedCallBacks().get(0));
        view.click("glbillnolabel");
        BillShowParameter gl = (BillShowParameter) view.getShownForms().get(1).getFormShowParameter();
        assertEquals("gl_voucher", gl.getFormId());
        assertEquals(3001L, gl.getPkId());
        // The GL voucher opens for viewing, unlike the EDIT default of open.
        assertEquals(OperationStatus.VIEW, gl.getStatus());
    }

    @Test
    void operationsWarnAndSwapTheVoucherButtons() {
        IFormView view = open(2001);
        assertEquals("GL-0001", label(view));
        assertFalse(view.isVisible("bizgeneratevoucher"));
        view.doOperation("delete", true);
        assertEquals(1, view.getMessages().size());
        view.doOperation("bizdeletevoucher", true);
        assertEquals("", label(view));
        assertEquals(0L, view.getModel().getValue("glvoucherid"));
        assertTrue(view.isVisible("bizgeneratevoucher"));
        // GL voucher 3001 is renumbered before generating. The label "GL-0002" then proves that
        // generate reads the number from t_gl_voucher again instead of keeping the old text.
        DB.execute(null, "UPDATE t_gl_voucher SET fnumber = ? WHERE fid = ?", new Object[] { "GL-0002", 3001 });
        view.doOperation("bizgeneratevoucher", true);
        assertEquals("GL-0002", label(view));
    }

    @Test
    void withoutGlVoucherTheLabelIsEmpty() {
        // Removing the t_ai_bizvoucher row of 2001 leaves the voucher without a GL voucher. The
        // label is then empty, generate is shown and delete is hidden.
        DB.execute(null, "DELETE FROM t_ai_bizvoucher WHERE fid = ?", new Object[] { 2001 });
        IFormView view = open(2001);
        assertEquals("", label(view));
        assertTrue(view.isVisible("bizgeneratevoucher"));
        assertFalse(view.isVisible("bizdeletevoucher"));
    }
}

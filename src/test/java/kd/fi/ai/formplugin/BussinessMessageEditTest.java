/*
 * Tests the ai_business_msgshow dialog. open turns flexfield/value pairs into entry rows, passes
 * them serialized as the "info" parameter together with a bill type, and opens the form. shown
 * reads back each control of flexpanelap as caption to model value. Each test loads
 * example/data.json first.
 */
package kd.fi.ai.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.servicehelper.DataStore;
import kd.fi.ai.util.GLUtil;

class BussinessMessageEditTest {

    @BeforeEach
    void load() throws Exception {
        DataStore.load(new File("example/data.json"));
    }

    /**
     * flexValues alternate field key and value and must have an even count. An odd count reads
     * past the end of the array. The rows are untyped, so they accept any property name.
     */
    private static IFormView open(String billType, String... flexValues) {
        DynamicObjectCollection rows = new DynamicObjectCollection();
        for (int i = 0; i < flexValues.length; i += 2) {
            DynamicObject row = new DynamicObject(null);
            row.set("flexfield", flexValues[i]);
            row.set("value", flexValues[i + 1]);
            rows.add(row);
        }
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ai_business_msgshow");
        p.setCustomParam("info", GLUtil.toSerializedString(rows));
        p.setCustomParam("asstactType_Cache", billType);
        return IFormView.open(p);
    }

    private static Map<String, Object> shown(IFormView view) {
        Map<String, Object> shown = new HashMap<>();
        for (Control c : ((Container) view.getControl("flexpanelap")).getItems()) {
            // Results are keyed by caption text, so two fields with the same caption would
            // collapse into one entry.
            shown.put(c.getCaption().getLocaleValue(), view.getModel().getValue(c.getKey()));
        }
        return shown;
    }

    @Test
    void showsEachAssistTypeResolvedByItsDatatype() {
        IFormView view = open("ar_finarbill", "f1", "201", "f2", "801", "f3", "paid");
        // Each assist is resolved by its own datatype: 201 becomes "C01:Acme" (number and name),
        // 801 becomes "R01", and the text "paid" is kept as it is.
        assertEquals(Map.of("Customer", "C01:Acme", "Region", "R01", "Memo", "paid"), shown(view));
    }

    @Test
    void missingRecordLeavesTheFieldEmptyAndOkCloses() {
        // Id 999 has no record. The Customer field stays empty, but all three fields still appear.
        IFormView view = open("ar_finarbill", "f1", "999");
        Map<String, Object> shown = shown(view);
        assertEquals(null, shown.get("Customer"));
        assertEquals(3, shown.size());
        view.click("btnok");
        assertTrue(view.isClosed());
    }

    @Test
    void missingBillTypeOrEventRowsOpensWithoutFields() {
        // Without a bill type, or for ap_finapbill, no fields are built and the panel is empty.
        assertEquals(List.of(), ((Container) open(null, "f1", "201").getControl("flexpanelap")).getItems());
        assertEquals(List.of(), ((Container) open("ap_finapbill", "f1", "201").getControl("flexpanelap")).getItems());
    }
}

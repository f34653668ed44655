/*
 * Tests the batchadddata item of the ai_dapunittest list. openList loads example/data.json and
 * opens the list with the given org.id default, where null means none. Each test measures inserts
 * by counting table rows before and after a click. lastOrg reads the org of the newest bill.
 */
package kd.fi.ai.formplugin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.DataStore;

class DapUnitTestPluginTest {

    private static long count(String sql) {
        // Every query passed here must alias its count as n.
        return DB.queryDataSet("", null, sql).next().getLong("n");
    }

    private static IFormView openList(Object orgDefaults) throws Exception {
        DataStore.load(new File("example/data.json"));
        FormShowParameter p = new FormShowParameter();
        p.setFormId("ai_dapunittest");
        p.setCustomParam("org.id", orgDefaults);
        return IFormView.open(p);
    }

    /**
     * The newest bill is the one with the highest fid, since fids come from one rising sequence.
     * forgid is aliased n so that Row finds it.
     */
    private static long lastOrg() {
        return DB.queryDataSet("", null, "SELECT forgid AS n FROM t_ai_dapunittest ORDER BY fid DESC LIMIT 1").next()
                .getLong("n");
    }

    @Test
    void batchAddInsertsBillsOfTheFilterOrg() throws Exception {
        IFormView view = openList(List.of("100002"));
        long bills = count("SELECT count(*) AS n FROM t_ai_dapunittest");
        long entries = count("SELECT count(*) AS n FROM t_ai_dapunittestentry");
        view.itemClick("batchadddata");
        // One click adds 1001 bills and 2099 entries. Of these entries, 99 belong to the newest
        // "_bigentries" bill checked below.
        assertEquals(1001, count("SELECT count(*) AS n FROM t_ai_dapunittest") - bills);
        assertEquals(2099, count("SELECT count(*) AS n FROM t_ai_dapunittestentry") - entries);
        assertEquals(100002, lastOrg());
        assertEquals(99, count("SELECT count(*) AS n FROM t_ai_dapunittestentry e JOIN t_ai_dapunittest h ON h.fid = e.fid"
                + " WHERE h.fbillno = h.fid || '_bigentries' AND h.fid = (SELECT max(fid) FROM t_ai_dapunittest"
                + " WHERE fbillno LIKE '%_bigentries')"));
        // The count of 1 shows that bills with base data 100002, item class 100003 and creator 501
        // exist as exactly one distinct pair.
        assertEquals(1, count("SELECT count(DISTINCT fbasedatafield || '/' || fitemclassfield) AS n FROM t_ai_dapunittest"
                + " WHERE fbasedatafield = 100002 AND fitemclassfield = 100003 AND fcreatorid = 501"));
        // The list is refreshed once per batch add.
        assertEquals(1, view.getUpdateCount());
    }

    @Test
    void searchReplacesTheOrgAndNoneGivesTheFixedOrg() throws Exception {
        // With no default org the batch uses 100000. A search on org.id 100003 then replaces it
        // for the next click.
        IFormView view = openList(null);
        view.itemClick("batchadddata");
        assertEquals(100000, lastOrg());
        view.search(Map.of("customfilter", List.of(Map.of("FieldName", List.of("org.id"), "Value", List.of(100003L)))));
        view.itemClick("batchadddata");
        assertEquals(100003, lastOrg());
    }

    @Test
    void fewerThanThreeEnabledOrgsInsertNothing() throws Exception {
        IFormView view = openList(null);
        // The few-orgs data is loaded after the list opens, so the click sees fewer than three
        // enabled orgs. It inserts no bill and reports a message starting with "error:".
        DataStore.load(new File("src/test/resources/few-orgs.json"));
        long bills = count("SELECT count(*) AS n FROM t_ai_dapunittest");
        view.itemClick("batchadddata");
        assertEquals(bills, count("SELECT count(*) AS n FROM t_ai_dapunittest"));
        assertTrue(view.getMessages().get(0).startsWith("error:"));
    }
}

/*
 * Tests of the settlement work pages: the inter-org query, the exception bill page, the settle
 * log, the process center, the function check page and two pop-ups. setUp loads settle-data.json
 * into the memory store and settles transfer bill 5001, leaving one settle log that most tests
 * read. Each test opens a form view and sets model values. It then runs operations, clicks or
 * hyperlinks, and checks entry rows, forms the view asked to show, notifications, messages or
 * stored records.
 */
package kd.scmc.ism.formplugin.dynpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.botp.CRValByConditions;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ICloseCallBack;
import kd.bos.form.control.EntryGrid;
import kd.bos.standin.DataFile;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.lang.ModelLang;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;
import kd.scmc.ism.report.form.ReportsTest;

/** The work pages query and show the settled bills of the settle log. */
public class WorkPagesTest {
    /**
     * The settle log written in setUp. Its first entry row carries the id and number of the
     * generated sales out bill, which several assertions compare against.
     */
    private DynamicObject log;

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        DataFile.load(JSON.parseObject(getClass().getResourceAsStream("/settle-data.json"), JSONObject.class));
        // The cache is cleared after the data is loaded. The process center test near the end
        // reloads without this step to see records as a fresh process holds them.
        EntityMetadataCache.clear();
        ReportsTest.map(8002L, "status", "billstatus");
        // Settling transfer bill 5001 writes the sales out bill and the settle log that the tests
        // read back.
        new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        log = MemoryStore.stored("ism_settlelog").get(0);
    }

    @Test
    public void interOrgQueryFindsTodaysSettlementOfTheChosenOrg() {
        // the settle date range opens as a month up to today 00:00; the log made just now counts as today
        DynamicObject row = log.getDynamicObjectCollection("entryentity").get(0);
        FormView view = FormView.open("ism_interorgsettleform");
        IDataModel model = view.getModel();
        // The query org filter is multi-valued, so it takes an array of org ids even for a single
        // org.
        model.setValue("balanceorg_q", new Object[] { 1001L });

        view.invokeOperation("dorefresh");

        DynamicObjectCollection rows = model.getEntryEntity("entryentity");
        // Passing the notifications as the assertion message makes a failed query show its reason.
        // Two rows come back, and the first matches the log's first entry.
        assertEquals(String.valueOf(view.getNotifications()), 2, rows.size());
        assertEquals(row.getLong("settlebillid"), rows.get(0).getLong("settlebillid"));
        assertEquals(log.get("sourcenum"), rows.get(0).get("sourcenum"));
    }
    @Test
    public void exceptionPageListsTodaysLogWhoseBillWasDeletedAndLinksItsBills() {
        // Deleting the sales out bill that the log's first entry points at turns the log into an
        // exception case.
        MemoryStore.delete("im_saloutbill", log.getDynamicObjectCollection("entryentity").get(0).get("settlebillid"));
        FormView view = FormView.open("ism_exceptionbill");

        view.invokeOperation("queryap");

        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        assertEquals(1, rows.size());
        assertEquals(log.getPkValue(), rows.get(0).getDynamicObject("settlelogid").getPkValue());
        // The exception type code is compared exactly as the page stores it.
        assertEquals("SE-VANE", rows.get(0).getString("excptype"));

        // The source number link on row 0 asks the view to show transfer bill 5001 as a bill form.
        view.hyperLinkClick("entryentity", "scrnum", 0);

        kd.bos.bill.BillShowParameter shown = (kd.bos.bill.BillShowParameter) view.getShownForms().get(0);
        assertEquals("im_transdirbill", shown.getFormId());
        assertEquals(5001L, shown.getPkId());

        // the reason link lists the log's bills with their statuses as they are now
        view.hyperLinkClick("entryentity", "excptype", 0);
        // openShown gives a view of the form the reason link asked for. Its first row has source
        // status C and bill status DELETE.
        DynamicObject bills = view.openShown().getModel().getEntryEntity("entryentity").get(0);
        assertEquals("C", bills.get("srcbillstatus"));
        assertEquals("DELETE", bills.get("vbillstatus"));
    }

    @Test
    public void settleLogLinksToItsSettlementBill() {
        DynamicObject row = log.getDynamicObjectCollection("entryentity").get(0);
        // ConfigFormsTest.openRecord opens the stored log in its edit form.
        FormView view = kd.scmc.ism.formplugin.config.ConfigFormsTest.openRecord("ism_settlelog", log.getPkValue());

        // The settlement bill number link shows the sales out bill whose id is in the log's first
        // entry.
        view.hyperLinkClick("entryentity", "settlebillno", 0);

        kd.bos.bill.BillShowParameter shown = (kd.bos.bill.BillShowParameter) view.getShownForms().get(0);
        assertEquals("im_saloutbill", shown.getFormId());
        assertEquals(row.get("settlebillid"), shown.getPkId());
    }
    @Test
    public void processCenterUnsettlesTheSelectedSourceBill() {
        Object settleBillId = log.getDynamicObjectCollection("entryentity").get(0).get("settlebillid");
        FormView view = FormView.open("ism_processcenter");
        IDataModel model = view.getModel();
        // The process center row is built by hand: bill type, id 5001 and number TD-1. Only the
        // selected row is unsettled.
        model.createNewEntryRow("entryentity");
        model.setValue("billnum", "im_transdirbill", 0);
        model.setValue("billid", 5001L, 0);
        model.setValue("number", "TD-1", 0);
        ((kd.bos.form.control.EntryGrid) view.getControl("entryentity")).selectRows(0);

        view.invokeOperation("unsettle");

        assertEquals("success", view.getNotifications().get(0)[0]);
        // A successful unsettle removes the generated sales out bill from the store.
        assertTrue(MemoryStore.find("im_saloutbill", settleBillId) == null);
    }

    /**
     * Opens the function check page for one bill type, adds one billlist row per number and
     * selects them all. Values are written to row i, so the list must start empty for row i to be
     * the row just created.
     */
    private static FormView openFunctionCheck(String billType, String... billNos) {
        FormView view = FormView.open("ism_funcvalidate");
        IDataModel model = view.getModel();
        model.setValue("billtype", billType);
        int[] rows = new int[billNos.length];
        for (int i = 0; i < billNos.length; i++) {
            rows[i] = model.createNewEntryRow("billlist");
            model.setValue("billno", billNos[i], i);
        }
        ((kd.bos.form.control.EntryGrid) view.getControl("billlist")).selectRows(rows);
        return view;
    }

    @Test
    public void functionCheckShowsWhatTheSourceBillMatches() {
        FormView view = openFunctionCheck("im_transdirbill", "TD-0001");
        IDataModel model = view.getModel();

        // The source judgment fills row 0 with TD-0001 and the first stored inter-org settle
        // config and settle relation it matched.
        view.click("btnsource");

        assertEquals(String.valueOf(view.getNotifications()), "TD-0001", model.getValue("judgebillno", 0));
        assertEquals(MemoryStore.stored("ism_interorgsettlecfg").get(0).getPkValue(),
                ((DynamicObject) model.getValue("interorgsettleconfig", 0)).getPkValue());
        assertEquals(MemoryStore.stored("ism_settlerelations").get(0).getPkValue(),
                ((DynamicObject) model.getValue("matchedrelation", 0)).getPkValue());
    }

    @Test
    public void functionCheckButtonsRunTheirServices() {
        FormView view = openFunctionCheck("im_transdirbill", "TD-0001");

        // The clicks run in order: price view, bill price, delete settlement, then generate again.
        // The delete leaves no sales out bill in the store before regeneration.
        view.click("btnprice");
        view.click("dobillprice");
        view.click("deletesettle");
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
        view.click("generatesettle");

        DynamicObjectCollection priced = view.getModel().getEntryEntity("pricingentity");
        // Pricing row 0 carries the number of the settlement bill that setUp recorded in the log.
        assertEquals(log.getDynamicObjectCollection("entryentity").get(0).get("settlebillno"),
                priced.get(0).get("pricingbllno"));
        // The first message is both checked and printed on failure; it must mention price rule
        // 9401.
        assertTrue(view.getMessages().get(0), view.getMessages().get(0).contains("priceruleid=9401"));
        // Regeneration leaves exactly one sales out bill.
        assertEquals(1, MemoryStore.stored("im_saloutbill").size());
        assertEquals("success", view.getNotifications().get(view.getNotifications().size() - 1)[0]);
    }

    @Test
    public void functionCheckToolbarItemsRunAgain() {
        FormView view = openFunctionCheck("im_transdirbill", "TD-0001");
        IDataModel model = view.getModel();
        // Each pair is a toolbar key and an item key on that toolbar.
        String[][] items = { { "bizdirectbar", "bizjudge" }, { "settlejudgebar", "judgesettle" },
                { "relationmatchbar", "relationmatch" }, { "parammatchbar", "parammatch" } };
        for (String[] item : items) {
            // Clearing the judge entry before each click makes row 0 come from that click alone.
            model.deleteEntryData("judgesettleentry");
            view.itemClick(item[0], item[1]);
            // The item key is the assertion message, so a failure names the toolbar item.
            assertEquals(item[1], "TD-0001", model.getValue("judgebillno", 0));
        }

        view.itemClick("advcontoolbarap", "pricing");
        assertEquals(log.getDynamicObjectCollection("entryentity").get(0).get("settlebillno"),
                model.getEntryEntity("pricingentity").get(0).get("pricingbllno"));
    }

    @Test
    public void priceCheckRefusesARowWithoutBillNoByItsNumber() {
        // The third row is left blank, so both price buttons must refuse it.
        FormView view = openFunctionCheck("im_transdirbill", "TD-0001", "TD-0002", "");
        for (String button : new String[] { "dobillprice", "dobatchprice" }) {
            try {
                view.click(button);
                // fail runs only if the click did not throw, and names the button that let the
                // blank row through.
                org.junit.Assert.fail(button);
            } catch (kd.bos.exception.KDBizException e) {
                // The message names the blank row by its 1-based number, "3".
                assertEquals(kd.scmc.ism.lang.FormLang.plsInputBillNo("3"), e.getMessage());
            }
        }
    }

    @Test
    public void generateBillPushesTheSelectedBillsAlongThePathPlan() {
        FormView view = openFunctionCheck("im_transdirbill", "TD-0001", "TD-0404");
        IDataModel model = view.getModel();
        model.setValue("generaterelation", 9301L);
        model.setValue("generatepath", "0");
        // Links already stored are counted so that only links made by this push are checked.
        int links = MemoryStore.stored("botp_link").size();

        view.click("generatebill");

        Set<Object> targets = new HashSet<>();
        // Every new link must come from source bill 5001. The set then shows they all go to a
        // single target bill.
        for (DynamicObject link : MemoryStore.stored("botp_link").subList(links, MemoryStore.stored("botp_link").size())) {
            assertEquals(5001L, link.getLong("sbillid"));
            targets.add(link.get("tbillid"));
        }
        assertEquals(1, targets.size());
        // The form shown after the push lists TD-0404 in its first row.
        assertEquals("TD-0404", view.openShown().getModel().getEntryEntity("entryentity").get(0).get("billno"));

        // no plan row of the path starts from a sales out bill
        String salOutNo = log.getDynamicObjectCollection("entryentity").get(0).getString("settlebillno");
        // The push is repeated from a sales out bill, using the number of the bill the settlement
        // generated.
        model.setValue("billtype", "im_saloutbill");
        model.setValue("billno", salOutNo, 0);
        view.click("generatebill");

        DynamicObject failed = view.openShown().getModel().getEntryEntity("entryentity").get(0);
        assertEquals(salOutNo, failed.get("billno"));
        // The result row reports the failure cause from ModelLang.generateTypeNotConfig.
        assertEquals(ModelLang.generateTypeNotConfig(), failed.get("failcause"));
    }

    /** The process center lists a settled source bill once, whatever its rows. */
    @Test
    public void processCenterListsEachSourceBillOnce() throws Exception {
        // the records as a fresh process holds them: their types not built again since they were loaded
        MemoryStore.clear();
        // Unlike setUp, the metadata cache is not cleared after loading.
        DataFile.load(JSON.parseObject(getClass().getResourceAsStream("/settle-data.json"), JSONObject.class));
        new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        FormView view = FormView.open("ism_processcenter");
        view.getModel().setValue("balanceorg_q", new Object[] { 1001L });

        view.invokeOperation("dorefresh");

        DynamicObjectCollection rows = view.getModel().getEntryEntity("entryentity");
        // One row named TD-0001 is expected for the settled bill.
        assertEquals(String.valueOf(view.getNotifications()), 1, rows.size());
        assertEquals("TD-0001", rows.get(0).getString("number"));
    }

    /**
     * Builds show parameters for a pop-up whose close callback appends its return data to the
     * shared list. The list therefore collects each pop-up's return in the order the pop-ups
     * close.
     */
    private static FormShowParameter popup(String form, List<Object> returned) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(form);
        parameter.setCloseCallBack(new CloseCallBack((ICloseCallBack) e -> returned.add(e.getReturnData()), form));
        return parameter;
    }

    /** The multi-select combo and value-by-condition pop-ups return their values to their opener. */
    @Test
    public void popupsReturnTheirValuesToTheOpener() {
        List<Object> returned = new ArrayList<>();
        FormShowParameter combo = popup("ism_comboitemsmulselect", returned);
        Map<String, Object> item = new HashMap<>();
        item.put("Name", "Audited");
        item.put("Value", "C");
        // The combo pop-up takes its items as a list of maps with Name and Value keys.
        combo.setCustomParam("comboProp", Arrays.asList(item));
        FormView comboView = FormView.open(combo, null);
        ((EntryGrid) comboView.getControl("entryentity")).selectRows(0);
        // OK returns the selected row as JSON, with the item's Name as exprTran and its Value as
        // expression.
        comboView.click("btnok");

        FormView byCondition = FormView.open(popup("ism_valbycondition", returned), null);
        IDataModel model = byCondition.getModel();
        model.createNewEntryRow("entryentity");
        // Row 0 is marked as a constant: its expression JSON, its description and the ifconstant
        // flag 1.
        model.setValue("constant", "{\"expression\":\"5\",\"exprTran\":\"5\"}", 0);
        model.setValue("constantdesc", "5", 0);
        model.setValue("ifconstant", 1, 0);
        // Clicking the condition description opens the condition editor. Returning JSON to the
        // parent and then closing it hands the condition back to the value-by-condition page.
        byCondition.click("conditiondesc");
        FormView condition = byCondition.openShown();
        condition.returnDataToParent("{\"exprTran\":\"qty > 1\"}");
        condition.close();
        byCondition.click("btnok");

        assertEquals("[{\"exprTran\":\"Audited\",\"expression\":\"C\"}]", returned.get(0));
        // The second return is a serialized CRValByConditions. Its first item holds the condition
        // "qty > 1" and the formula "5".
        CRValByConditions value = SerializationUtils.fromJsonString((String) returned.get(1), CRValByConditions.class);
        assertEquals("qty > 1", value.getItems().get(0).getCondition().getExprTran());
        assertEquals("5", value.getItems().get(0).getFormula().getExpression());
        // reopened on that value, OK returns it unchanged
        FormShowParameter again = popup("ism_valbycondition", returned);
        // The earlier return is passed back as the crvalbyconditions parameter to reopen the page
        // on that value.
        again.setCustomParam("crvalbyconditions", returned.get(1));
        FormView.open(again, null).click("btnok");
        assertEquals(returned.get(1), returned.get(2));
    }
}

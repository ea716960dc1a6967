/*
 * Tests three report forms, for unsettled source bills, settled source bills and exception virtual
 * bills, together with the toolbar buttons, links and bill pickers on them. setUp loads
 * /settle-data.json, adds status and virtual-flag column mappings to two field mappings, generates
 * settlement bills for transfer bill 5001 and marks the generated sales-out bill virtual. Each
 * test therefore starts with one settled source bill, its settle log and one virtual bill.
 * openReport opens a report and fills its bill-type and status filters. count walks the report's
 * DataSet and checks that every row names bill 5001. Tests then delete the log, the settlement
 * bills or the source bill and refresh, so rows appear or vanish.
 */
package kd.scmc.ism.report.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxResult;
import kd.bos.list.ListShowParameter;
import kd.bos.report.ReportList;
import kd.bos.standin.DataFile;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.mservice.settlebill.SettleBillServiceImpl;

/** The reports, and the bill pickers on their filters, read the settled bills through the field mappings. */
public class ReportsTest {
    private DynamicObject salOut;

    @Before
    public void setUp() throws Exception {
        MemoryStore.clear();
        // The metadata cache is cleared on both sides of the load so no entity type cached before
        // or during it is reused.
        EntityMetadataCache.clear();
        DataFile.load(JSON.parseObject(getClass().getResourceAsStream("/settle-data.json"), JSONObject.class));
        EntityMetadataCache.clear();
        // Mapping ids 8001 and 8002 must already exist in the loaded data, since map looks them
        // up.
        map(8001L, "status", "billstatus");
        map(8002L, "status", "billstatus", "isvirtualbill", "isvirtual");
        // Generation for 5001 stores the settle log and exactly one im_saloutbill, which the next
        // line takes.
        new SettleBillServiceImpl().batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        salOut = MemoryStore.stored("im_saloutbill").get(0);
        salOut.set("isvirtual", Boolean.TRUE);
        // The flag is set after generation and saved again; mapping 8002 reads it through the
        // isvirtualbill column.
        MemoryStore.save(new DynamicObject[] { salOut });
    }

    /** Adds column mappings (settle bill model field, bill field) to a bill field mapping. */
    public static void map(long mappingId, String... cols) {
        DynamicObject mapping = MemoryStore.find("sbs_billfieldmapping", mappingId);
        for (int i = 0; i < cols.length; i += 2) {
            DynamicObject col = mapping.getDynamicObjectCollection("colsmap").addNew();
            col.set("targetobjcol", cols[i]);
            col.set("sourcebillcol", cols[i + 1]);
        }
        MemoryStore.save(new DynamicObject[] { mapping });
    }

    /**
     * The source flag fills the source bill type and status filters; the virtual flag fills the
     * virtual bill ones. ",C," is a comma-wrapped list holding the single status C.
     */
    private static FormView openReport(String form, boolean source, boolean virtual) {
        FormView view = FormView.open(form);
        IDataModel model = view.getModel();
        if (virtual) {
            model.setValue("vbillobjsfilter", new Object[] { entityObject("im_saloutbill") });
            model.setValue("vbillstatusfilter", ",C,");
        }
        if (source) {
            model.setValue("srcbillobjfilter", new Object[] { entityObject("im_transdirbill") });
            model.setValue("srcbillstatusfilter", ",C,");
        }
        return view;
    }

    /**
     * The multi-select filters take primary keys, so this returns the key of the stored bill type
     * with the given number. It throws AssertionError naming the number when none matches.
     */
    private static Object entityObject(String number) {
        for (DynamicObject obj : MemoryStore.stored("bos_entityobject")) {
            if (number.equals(obj.getString("number"))) {
                return obj.getPkValue();
            }
        }
        throw new AssertionError(number);
    }

    /**
     * The exception report names its bill column srcbillid and the others billid. Every row must
     * point at bill 5001, the only source bill in the data.
     */
    private static int count(FormView view) {
        DataSet data = (DataSet) view.getReportData();
        int rows = 0;
        for (Row row : data) {
            rows++;
            assertEquals(row.toString(), 5001L, (long) row.getLong(view.getModel().getDataEntityType().getName()
                    .equals("ism_exceptionvbillrpt") ? "srcbillid" : "billid"));
        }
        return rows;
    }

    @Test
    public void unsettledReportListsTheJudgedSourceBillWithoutASettleLog() {
        FormView view = openReport("ism_unsettlesrcbillrpt", true, false);
        view.invokeOperation("refresh");
        // The bill still has its settle log from setUp, so the report lists nothing. Notifications
        // are the assertion text.
        assertEquals(String.valueOf(view.getNotifications()), 0, count(view));

        // Without its settle log the judged bill counts as unsettled again.
        MemoryStore.delete("ism_settlelog", MemoryStore.stored("ism_settlelog").get(0).getPkValue());
        view.invokeOperation("refresh");

        assertEquals(1, count(view));
    }

    @Test
    public void settledReportCountsTheVirtualBillsOfSettledSourceBills() {
        FormView view = openReport("ism_settledsrcbillrpt", true, true);

        view.invokeOperation("refresh");

        // The source bill is listed once even though both filters are set.
        assertEquals(String.valueOf(view.getNotifications()), 1, count(view));
        // Row -1 addresses the head filter field. The picker's list filter offers the source type
        // and the settled type, the two mapped bill types.
        String bills = String.valueOf(((ListShowParameter) view.beforeF7Select("vbillobjsfilter", -1)
                .getFormShowParameter()).getListFilterParameter().getFilter());
        assertEquals("number in ('im_transdirbill','im_saloutbill')", bills);
        // The source picker offers only the judged bill type.
        String judged = String.valueOf(((ListShowParameter) view.beforeF7Select("srcbillobjfilter", -1)
                .getFormShowParameter()).getListFilterParameter().getFilter());
        assertEquals("number in ('im_transdirbill')", judged);
    }

    @Test
    public void exceptionReportListsVirtualBillsWhoseSourceIsGone() {
        // The exception report needs only the virtual bill filters.
        FormView view = openReport("ism_exceptionvbillrpt", false, true);
        view.invokeOperation("refresh");
        assertEquals(0, count(view));

        // The virtual bill now has no source, which makes it an exception.
        MemoryStore.delete("im_transdirbill", 5001L);
        view.invokeOperation("refresh");

        assertEquals(1, count(view));
    }

    /**
     * The toolbar and link actions act on the selected report row, so the list is refreshed before
     * row 0 is selected.
     */
    private static ReportList refreshAndSelectFirstRow(FormView view) {
        view.invokeOperation("refresh");
        ReportList list = view.getControl("reportlistap");
        list.getEntryState().setSelectedRows(new int[] { 0 });
        return list;
    }

    /** The unsettled report settles the bill selected in its list, which it then lists no more. */
    @Test
    public void unsettledReportSettlesTheSelectedBill() {
        // Removing the settlement bills leaves 5001 unsettled, so the report has a row to settle.
        new SettleBillServiceImpl().batchDeleteSettleBill(Arrays.asList(5001L), "im_transdirbill");
        FormView view = openReport("ism_unsettlesrcbillrpt", true, false);
        ReportList list = refreshAndSelectFirstRow(view);
        assertEquals(1, list.getReportModel().getRowCount());

        view.itemClick("toolbarap", "settle");

        // The first notification's type field reports the outcome.
        assertEquals("success", view.getNotifications().get(0)[0]);
        // Settling created one virtual bill again.
        assertEquals(1, MemoryStore.stored("im_saloutbill").size());
        // The list model is queried again after settling, and the settled bill drops out.
        assertEquals(0, list.getReportModel().getRowCount());
    }

    /** The settled report shows the selected bill's virtual bills; the exception report links the source bill and removes the selected one. */
    @Test
    public void settledAndExceptionReportsActOnTheSelectedRows() {
        FormView settled = openReport("ism_settledsrcbillrpt", true, true);
        refreshAndSelectFirstRow(settled);
        // These actions open forms in order: the info form (index 0), the count link (1) and the
        // bill number link (2).
        settled.itemClick("toolbarap", "checkbillinfo");
        settled.hyperLinkClick("reportlistap", "vbillcount", 0);
        settled.hyperLinkClick("reportlistap", "billno", 0);

        FormShowParameter info = settled.getShownForms().get(0);
        // The info form receives its data as JSON text naming the virtual bill's id.
        assertTrue(info.<String>getCustomParam("vbillinfo").contains("\"vbillid\":" + salOut.getPkValue()));
        // The count link opens the same info view with identical parameters.
        assertEquals(info.getCustomParams(), settled.getShownForms().get(1).getCustomParams());
        // The bill number link opens source bill 5001.
        assertEquals(5001L, ((BillShowParameter) settled.getShownForms().get(2)).getPkId());
        // the report lets its count column filter
        settled.filterColumn("vbillcount", ">", 1);
        // The only row has a count of 1, so "> 1" filters it out.
        assertEquals(0, ((ReportList) settled.getControl("reportlistap")).getReportModel().getRowCount());

        // Deleting the source turns the settled report's virtual bill into an exception row.
        MemoryStore.delete("im_transdirbill", 5001L);
        FormView exception = openReport("ism_exceptionvbillrpt", false, true);
        refreshAndSelectFirstRow(exception);
        exception.hyperLinkClick("reportlistap", "srcbillno", 0);
        assertEquals(5001L, ((BillShowParameter) exception.getShownForms().get(0)).getPkId());
        // Deleting asks for confirmation first; only the Yes answer removes the selected virtual
        // bill.
        exception.itemClick("toolbarap", "handledeletebill");
        exception.answerConfirm(MessageBoxResult.Yes);

        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }
}

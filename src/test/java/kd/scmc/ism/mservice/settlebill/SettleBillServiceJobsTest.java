/*
 * Runs the settle bill service on the fixture loaded before each test: settling source bill 5001,
 * unsettling it, checking whether it may settle, reading the bills it produced, regenerating a
 * sales out bill from its log, and matching settle relations. The helper settle asserts that the
 * batch settle succeeded and returns the first stored sales out bill. unjoinOrgs swaps the bill's
 * orgs so that no settle path matches. The last tests call lower helpers directly: generate plan
 * rows, the tax recalculation of a sales out bill and the payable amount recalculation.
 */
package kd.scmc.ism.mservice.settlebill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.DataFile;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.business.helper.algorithm.TaxAlgorithmForBotp;
import kd.scmc.ism.business.helper.recalprice.arap.ApBillAmountReCalHelper;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.billgenerator.BillGenerator;
import kd.scmc.ism.model.match.unit.impl.GeneratePlanMatchUnit;

/** The services of SettleBillServiceImpl on settle-data.json (1001 East supplies 1002 West, source bill 5001). */
public class SettleBillServiceJobsTest {
    /**
     * JUnit creates a new test object for each test method, so this service instance carries
     * nothing between tests.
     */
    private final SettleBillServiceImpl service = new SettleBillServiceImpl();

    @Before
    public void load() throws Exception {
        MemoryStore.clear();
        EntityMetadataCache.clear();
        // Clearing first means each test starts from the fixture records alone, not from those of
        // an earlier test.
        DataFile.load(JSON.parseObject(getClass().getResourceAsStream("/settle-data.json"), JSONObject.class));
    }

    /** Settles 5001 and gives the id of the sales out bill it made. */
    private Long settle() {
        Map<String, Object> result = service.batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        // The result map is the failure message, so a failed settle shows its errors; get(0) below
        // relies on this being the only stored sales out bill.
        assertEquals(result.toString(), Boolean.TRUE, result.get("isSuccess"));
        return MemoryStore.stored("im_saloutbill").get(0).getLong("id");
    }

    /**
     * Points inorg at 1001 and org at 1002 and saves the bill; checksFailForUnjoinedOrgs shows
     * that no settle path matches afterwards.
     */
    private void unjoinOrgs() {
        DynamicObject bill = MemoryStore.find("im_transdirbill", 5001L);
        bill.set("inorg", MemoryStore.find("bos_org", 1001L));
        bill.set("org", MemoryStore.find("bos_org", 1002L));
        MemoryStore.save(new DynamicObject[] { bill });
    }

    @Test
    public void generateHandsTheBillToThePlanBizFlow() {
        // A workflow model with key flow01 is stored under id 77, and the first row of generate
        // plan 9201 points at it through bizflow.
        DynamicObject flow = new DynamicObject(EntityMetadataCache.getDataEntityType("wf_model"));
        flow.set("id", 77L);
        flow.set("key", "flow01");
        DynamicObject plan = MemoryStore.find("ism_botpconfig", 9201L);
        plan.getDynamicObjectCollection("botpconfig").get(0).set("bizflow", 77L);
        MemoryStore.save(new DynamicObject[] { flow, plan });

        // Settling must start an execution of that flow whose business key is the new sales out
        // bill's id.
        Long bill = settle();

        DynamicObject run = MemoryStore.stored("wf_execution_tree").get(0);
        assertEquals(String.valueOf(bill), run.getString("businesskey"));
        assertEquals("flow01", run.getString("procnumber"));
    }

    @Test
    public void unsettleDeletesBillAndMarksLog() {
        settle();
        Map<String, Object> result = service.batchDeleteSettleBill(Arrays.asList(5001L), "im_transdirbill");
        assertEquals(Boolean.TRUE, result.get("isSuccess"));
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
        // the log stays, marked unsettled (D) with its bill row deleted (5)
        DynamicObject log = MemoryStore.stored("ism_settlelog").get(0);
        assertEquals("D", log.getString("createstatus"));
        assertEquals("5", log.getDynamicObjectCollection("entryentity").get(0).getString("billstatus"));
        // With the log unsettled, reading generated bills gives null, the same as before any
        // settle.
        assertNull(service.getGenerateSettleBill(5001L, "im_transdirbill"));
        // settles again after the unsettle, then the single-bill form unsettles it too
        settle();
        // This form takes the source bill object instead of an id list.
        service.deleteSettleBill(MemoryStore.find("im_transdirbill", 5001L));
        assertTrue(MemoryStore.stored("im_saloutbill").isEmpty());
    }

    @Test
    public void checksPassForJoinedOrgs() {
        Set<Long> ids = Collections.singleton(5001L);
        Map<String, Set<Long>> entityMap = Collections.singletonMap("im_transdirbill", ids);
        // an unsettled inter-org bill is reported as not settled yet, then nothing once settled
        Map<String, Set<Long>> result = service.validateSettle(entityMap);
        assertEquals(ids, result.get(SettleBillServiceImpl.NOSETTLE));
        assertTrue(result.get(SettleBillServiceImpl.SETTLEFAIL).isEmpty());
        assertEquals(entityMap, service.validateSettle("im_transdirbill", ids));
        // Each can-settle form gives an empty result when nothing stops 5001 from settling.
        assertTrue(service.checkCanSettleByIds("im_transdirbill", ids).isEmpty());
        assertTrue(service.checkCanSettleByDynamicObjects(
                Arrays.asList(MemoryStore.find("im_transdirbill", 5001L))).isEmpty());
        assertTrue(service.batchCanGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill").isEmpty());
        // A blank entity type gives null rather than an empty result.
        assertNull(service.batchCanGenerateSettleBill(Arrays.asList(5001L), " "));
        assertTrue(service.canGenerateSettleBill(MemoryStore.find("im_transdirbill", 5001L)).isEmpty());
        settle();
        result = service.validateSettle(entityMap);
        assertTrue(result.get(SettleBillServiceImpl.NOSETTLE).isEmpty());
        assertTrue(result.get(SettleBillServiceImpl.SETTLEFAIL).isEmpty());
    }

    @Test
    public void checksFailForUnjoinedOrgs() {
        unjoinOrgs();
        Set<Long> ids = Collections.singleton(5001L);
        // The reason recorded for 5001 must contain the settle path match failure text.
        Map<Long, String> reasons = service.checkCanSettleByIds("im_transdirbill", ids);
        assertEquals(ids, reasons.keySet());
        assertTrue(reasons.get(5001L), reasons.get(5001L).contains("匹配结算路径失败"));
        // a settle that failed to match leaves the bill unsettled, not failed
        service.batchGenerateSettleBill(Arrays.asList(5001L), "im_transdirbill");
        Map<String, Set<Long>> entityMap = Collections.singletonMap("im_transdirbill", ids);
        Map<String, Set<Long>> result = service.validateSettle(entityMap);
        assertEquals(ids, result.get(SettleBillServiceImpl.NOSETTLE));
        assertTrue(result.get(SettleBillServiceImpl.SETTLEFAIL).isEmpty());
        // a log left failed by a bill operation (B) marks it failed
        DynamicObject log = MemoryStore.stored("ism_settlelog").get(0);
        // The failed match still wrote a log, with status U.
        assertEquals("U", log.getString("createstatus"));
        // The log is changed in place without a save, and the next validateSettle already reads B.
        log.set("createstatus", "B");
        result = service.validateSettle(entityMap);
        assertEquals(ids, result.get(SettleBillServiceImpl.SETTLEFAIL));
        assertTrue(result.get(SettleBillServiceImpl.NOSETTLE).isEmpty());
    }

    @Test
    public void readsGeneratedSettlementBills() {
        // Before any settle, no generated bills are reported for 5001.
        assertNull(service.getGenerateSettleBill(5001L, "im_transdirbill"));
        Long outId = settle();
        Map<String, Set<Object>> bills = service.getGenerateSettleBill(5001L, "im_transdirbill");
        assertEquals(Collections.singletonMap("im_saloutbill", Collections.singleton((Object) outId)), bills);
        // 5002 gets no entry, so the batch form maps only 5001 to the same bills.
        assertEquals(Collections.singletonMap(5001L, bills),
                service.getGenerateSettleBills(Arrays.asList(5001L, 5002L), "im_transdirbill"));

        // Looked up by the out bill's id, the single result row names that bill's id and type.
        List<Map<String, Object>> all = service.getAllSettleBillBySingle(outId);
        assertEquals(1, all.size());
        assertEquals(outId, all.get(0).get("settlebillid"));
        assertEquals("im_saloutbill", all.get(0).get("settlebilltype"));
        // by entry: the out bill row made from source row 50012 only
        DynamicObject outRow = MemoryStore.find("im_saloutbill", outId).getDynamicObjectCollection("billentry").get(1);
        // Passing one entry id narrows the result to that entry's row, reported under
        // settlebillentryid.
        List<Map<String, Object>> byEntry = service.getAllSettleBillBySingle(outId,
                Collections.singleton(outRow.getPkValue()));
        assertEquals(1, byEntry.size());
        assertEquals(outRow.getPkValue(), byEntry.get(0).get("settlebillentryid"));
        // a partly successful log (B) still has its saved bill
        DynamicObject log = MemoryStore.stored("ism_settlelog").get(0);
        log.set("createstatus", "B");
        MemoryStore.save(new DynamicObject[] { log });
        assertEquals(bills, service.getGenerateSettleBill(5001L, "im_transdirbill"));
    }

    @Test
    public void regeneratesOutBillFromLog() {
        Long first = settle();
        // the rule the settle pushed with, as its log records it (7001)
        String botpId = MemoryStore.stored("ism_settlelog").get(0).getDynamicObjectCollection("entryentity").get(0)
                .getString("botpid");
        // Pushes a second sales out bill from 5001 with the logged rule and leaves the first in
        // place.
        Map<String, Object> result = service.generateOutBill(5001L, botpId);
        assertEquals(result.toString(), Boolean.TRUE, result.get("isSuccess"));
        List<DynamicObject> outs = MemoryStore.stored("im_saloutbill");
        assertEquals(2, outs.size());
        // Picks whichever stored bill is not the one from the first settle, so the order of the
        // store does not matter.
        DynamicObject made = outs.get(0).getLong("id") == first ? outs.get(1) : outs.get(0);
        // The regenerated bill's number starts with *SO-, it is saved audited (C), and it has both
        // source rows.
        assertTrue(made.getString("billno"), made.getString("billno").startsWith("*SO-"));
        assertEquals("C", made.getString("billstatus"));
        assertEquals(2, made.getDynamicObjectCollection("billentry").size());
    }

    @Test
    public void regenerateFailsWithoutLogOrRule() {
        // With no settle log yet, rule 7001 fails; after settling, the unknown rule 7999 fails too
        // and no second out bill is stored.
        assertFalse((Boolean) service.generateOutBill(5001L, "7001").get("isSuccess"));
        settle();
        assertFalse((Boolean) service.generateOutBill(5001L, "7999").get("isSuccess"));
        assertEquals(1, MemoryStore.stored("im_saloutbill").size());
    }

    @Test
    public void matchesRelationOfJoinedOrgsOnly() {
        // The relation is found from 1001 to 1002 only, and the reverse finds none; an empty
        // condition map adds no conditions.
        assertEquals(Collections.singleton(9301L), service.getMatchedSettleRelation(1001L, 1002L, new HashMap<>()));
        assertTrue(service.getMatchedSettleRelation(1002L, 1001L, new HashMap<>()).isEmpty());
    }

    @Test
    public void matchDropsRelationWhoseConditionRulesOutTheValue() {
        DynamicObject relation = MemoryStore.find("ism_settlerelations", 9301L);
        // Adds a condition that limits customer to the listed ids: a customer inside the list
        // keeps 9301, and one outside the list drops it.
        DynamicObject condition = relation.getDynamicObjectCollection("matchconditions").addNew();
        condition.set("conditiondimkey", "customer");
        condition.set("conditionvaluestr_tag", "[3000000003,3000000005]");
        MemoryStore.save(new DynamicObject[] { relation });
        Map<String, Object> conditions = new HashMap<>();
        conditions.put("customer", 3000000005L);
        assertEquals(Collections.singleton(9301L), service.getMatchedSettleRelation(1001L, 1002L, conditions));
        conditions.put("customer", 3000000007L);
        assertTrue(service.getMatchedSettleRelation(1001L, 1002L, conditions).isEmpty());
    }

    /** Two generate plan rows naming one processor class each keep their own bill types. */
    @Test
    public void planRowsOfOneProcessorKeepTheirOwnBillTypes() {
        DynamicObject processor = BusinessDataServiceHelper.newDynamicObject("ism_settlebillprocessor");
        // The processor record refers to the nested Processor class by its name.
        processor.set("processorclass", Processor.class.getName());
        MemoryStore.save(new DynamicObject[] { processor });
        DynamicObjectCollection rows = BusinessDataServiceHelper.newDynamicObject("ism_botpconfig")
                .getDynamicObjectCollection("botpconfig");
        ISMServiceContext context = ISMServiceContext.build();
        List<BillGenerator> generators = new ArrayList<>();
        // Both rows share one processor record, yet getGenerator must give each row a generator
        // with that row's own target bill type.
        for (String target : new String[] { "im_saloutbill", "ism_billmapcfg" }) {
            DynamicObject row = rows.addNew();
            row.set("sourcebilltype", MemoryStore.find("bos_entityobject", "im_transdirbill"));
            row.set("targetbilltype", MemoryStore.find("bos_entityobject", target));
            row.set("billgenerator", processor);
            generators.add(GeneratePlanMatchUnit.build(row).getGenerator(context));
        }
        assertEquals("im_saloutbill", generators.get(0).getTargetBillType());
        assertEquals("ism_billmapcfg", generators.get(1).getTargetBillType());
    }

    /**
     * Empty subclass, so the processor record has a class name to refer to.
     */
    public static class Processor extends BillGenerator {
    }

    /** The recalculation of a generated sales out bill rounds a rate-discounted amount to the settle currency. */
    @Test
    public void recalculationRoundsARateDiscountedAmount() {
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("im_saloutbill");
        // Currency 1 from the fixture is the settle currency whose rounding applies to the amount.
        bill.set("settlecurrency", MemoryStore.find("bd_currency", 1L));
        DynamicObject row = bill.getDynamicObjectCollection("billentry").addNew();
        row.set("price", new BigDecimal("3.33"));
        row.set("qty", new BigDecimal("3"));
        row.set("discounttype", "A");
        row.set("discountrate", new BigDecimal("7"));
        new TaxAlgorithmForBotp(bill).reCalFields();
        // 3.33 x 3 = 9.99, and a 7 % rate discount leaves 9.99 x 0.93 = 9.2907, which rounds to
        // 9.29.
        assertEquals(new BigDecimal("9.29"), row.getBigDecimal("amount"));
    }

    /** The recalculation of a generated payable sums its unsettled amount with tax, also after a discount, and gives it one payment plan row. */
    @Test
    public void payableRecalculationGivesTaxedUnsettledAmountAndAPlanRow() {
        // Declares the payable entity and an init record that gives org 1002 standard currency 1,
        // then builds a payable for org 1002.
        DataFile.load(JSON.parseObject("{'declare': {"
                + "'ap_init': {'kind': 'basedata', 'fields': {'org': 'org:bos_org', 'startdate': 'date',"
                + " 'standardcurrency': 'basedata:bd_currency'}},"
                + "'ap_finapbill': {'kind': 'bill', 'fields': {'org': 'org:bos_org', 'basecurrency': 'basedata:bd_currency',"
                + " 'detailentry': {'fields': {'quantity': 'qty', 'price': 'price', 'taxrate': 'decimal',"
                + " 'discountrate': 'decimal', 'e_unitconvertrate': 'decimal'}},"
                + " 'planentity': {'fields': {'planpricetax': 'amount'}}}}},"
                + "'records': {'ap_init': [{'id': 1, 'org': 1002, 'startdate': '2026-01-01', 'standardcurrency': 1}]}}"));
        DynamicObject bill = BusinessDataServiceHelper.newDynamicObject("ap_finapbill");
        bill.set("org", MemoryStore.find("bos_org", 1002L));
        DynamicObject row = bill.getDynamicObjectCollection("detailentry").addNew();
        row.set("quantity", new BigDecimal("2"));
        row.set("price", new BigDecimal("100"));
        row.set("taxrate", new BigDecimal("13"));
        ApBillAmountReCalHelper.apBillAmountReCal(bill);
        // 2 x 100 = 200 before tax, and 13 % tax makes 226 unsettled; unverifyamount stays at the
        // untaxed 200, and one plan row is made.
        assertEquals(0, new BigDecimal("226").compareTo(bill.getBigDecimal("unsettleamount")));
        assertEquals(0, new BigDecimal("200").compareTo(bill.getBigDecimal("unverifyamount")));
        assertEquals(1, bill.getDynamicObjectCollection("planentity").size());
        // a tax-inclusive line keeps its total under a per-unit discount of 100: 2 x 150 - 2 x 100
        bill.set("isincludetax", true);
        row.set("pricetax", new BigDecimal("150"));
        row.set("discountmode", "PERUNIT");
        row.set("discountrate", new BigDecimal("100"));
        ApBillAmountReCalHelper.apBillAmountReCal(bill);
        assertEquals(0, new BigDecimal("100").compareTo(bill.getBigDecimal("unsettleamount")));
    }
}

/*
 * Saves configuration records through the save operation and checks what each record type's
 * plug-ins and validators do. Settle relations are checked for their org chain and match
 * expression, settle parameters gather column rows into datainfo, generate plans need a generator
 * or a rule on each row, and reset rules refuse a repeated target field. Helpers build objects
 * from entity metadata, store orgs, run the save and join all error and validation messages.
 */
package kd.scmc.ism.opplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.operate.result.IOperateInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.servicehelper.operation.OperationServiceHelper;
import kd.bos.standin.MemoryStore;
import kd.scmc.ism.common.consts.config.settleparam.CommonParamField;
import kd.scmc.ism.common.consts.config.settleparam.ISettleParamField;
import kd.scmc.ism.common.consts.config.settleparam.SupplierParamField;
import kd.scmc.ism.lang.FormLang;
import kd.scmc.ism.lang.ValidateLang;

/** Saving configuration records through their operation plug-ins and validators. */
public class ConfigSaveOperationTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
    }

    static DynamicObject newObj(String entity) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
    }

    static DynamicObject org(long id) {
        DynamicObject org = newObj("bos_org");
        org.set("id", id);
        org.set("number", "ORG" + id);
        MemoryStore.save(new DynamicObject[] {org});
        return org;
    }

    static OperationResult save(DynamicObject obj) {
        // Runs save for the object's own entity with default options; the result carries success,
        // saved ids and messages.
        return OperationServiceHelper.executeOperate("save", obj.getDataEntityType().getName(),
                new DynamicObject[] {obj}, OperateOption.create());
    }

    static String messages(OperationResult result) {
        StringBuilder sb = new StringBuilder();
        // Each message is followed by '|', so a single message compares equal to its text plus
        // '|'.
        for (IOperateInfo info : result.getAllErrorOrValidateInfo()) {
            sb.append(info.getMessage()).append('|');
        }
        return sb.toString();
    }

    /**
     * Builds a fixed-path relation with one detail row from firstSupplier to the owner and one
     * condition limiting supplierorg to the settle org's id; left is the text placed before that
     * condition.
     */
    private DynamicObject relation(DynamicObject settleOrg, DynamicObject owner, DynamicObject firstSupplier,
            String left) {
        DynamicObject relation = newObj("ism_settlerelations");
        relation.set("isdynapath", Boolean.FALSE);
        relation.set("settleorg", settleOrg);
        relation.set("owner", owner);
        DynamicObject row = relation.getDynamicObjectCollection("settlerelationdetail").addNew();
        row.set("seq", 1);
        row.set("supplier", firstSupplier);
        row.set("demand", owner);
        DynamicObject cond = relation.getDynamicObjectCollection("matchconditions").addNew();
        cond.set("left", left);
        cond.set("conditiondimkey", "supplierorg");
        cond.set("comparison", "in");
        cond.set("conditionvaluestr_tag", "[" + settleOrg.getPkValue() + "]");
        cond.set("right", "");
        cond.set("logic", "and");
        return relation;
    }

    /** A relation whose chain runs from its settle org to its owner is saved; others are refused. */
    @Test
    public void settleRelationSaveChecksChainAndMatchExpression() {
        DynamicObject a = org(1L);
        DynamicObject b = org(2L);
        DynamicObject c = org(3L);

        // The good relation's first-row supplier is the settle org a; wrongChain starts from c,
        // and the validator refuses it with the first-row supplier message alone.
        DynamicObject good = relation(a, b, a, "");
        OperationResult ok = save(good);
        assertTrue(messages(ok), ok.isSuccess());
        assertNotNull(MemoryStore.find("ism_settlerelations", good.getPkValue()));

        DynamicObject wrongChain = relation(a, b, c, "");
        OperationResult refused = save(wrongChain);
        assertFalse(refused.isSuccess());
        assertEquals(ValidateLang.FristRowSupIsDifFromHead() + "|", messages(refused));
        assertNull(MemoryStore.find("ism_settlerelations", wrongChain.getPkValue()));

        // an unclosed parenthesis in the match conditions is an illegal expression
        DynamicObject badExpr = relation(a, b, a, "(");
        // The refused relation is not stored, and the parse error message leads the joined
        // messages.
        OperationResult exprRefused = save(badExpr);
        assertFalse(exprRefused.isSuccess());
        assertTrue(messages(exprRefused), messages(exprRefused).startsWith(ValidateLang.matchConditionParseErro()));
        assertNull(MemoryStore.find("ism_settlerelations", badExpr.getPkValue()));
    }

    private static void addParam(DynamicObject param, ISettleParamField field, String key) {
        // Adds one row to the field's own entry with a display name, the field key, value type e
        // and constant key 1.
        DynamicObject row = param.getDynamicObjectCollection(field.entryKey()).addNew();
        row.set(field.targetFieldName(), key + " name");
        row.set(field.targetFieldKey(), key);
        row.set(field.valueType(), "e");
        row.set(field.constantsKey(), "1");
    }

    /** The parameter rows of every column are gathered into "datainfo"; no rows at all refuses the save. */
    @Test
    public void settleParamSaveGathersRowsOrRefusesEmpty() {
        DynamicObject param = newObj("ism_settleparam");
        // One common row and one supplier row; datainfo lists them in that order as com and sup,
        // with the second at seq 2.
        addParam(param, CommonParamField.getInstance(), "price");
        addParam(param, SupplierParamField.getInstance(), "taxrate");
        OperationResult ok = save(param);
        assertTrue(ok.isSuccess());
        DynamicObjectCollection info = MemoryStore.find("ism_settleparam", param.getPkValue())
                .getDynamicObjectCollection("datainfo");
        assertEquals(2, info.size());
        assertEquals("com", info.get(0).getString("columntype"));
        assertEquals("price", info.get(0).getString("targetfieldkey"));
        assertEquals("sup", info.get(1).getString("columntype"));
        assertEquals(2, info.get(1).getInt("seq"));

        DynamicObject empty = newObj("ism_settleparam");
        OperationResult refused = save(empty);
        assertFalse(refused.isSuccess());
        // An empty parameter is refused through the result's overall message, not through a
        // validation row.
        assertEquals(FormLang.plsInsertParamInfo(), refused.getMessage());
        assertNull(MemoryStore.find("ism_settleparam", empty.getPkValue()));
    }

    /** Every generate-plan row needs a bill generator or a conversion rule. */
    @Test
    public void generatePlanSaveNeedsGeneratorOrRule() {
        DynamicObject plan = newObj("ism_botpconfig");
        DynamicObject rule = newObj("botp_crlist");
        rule.set("id", 7L);
        // The first row has only the conversion rule with id 7 and saves.
        plan.getDynamicObjectCollection("botpconfig").addNew().set("botpid", rule);
        plan.getDynamicObjectCollection("botpconfig").get(0).set("seq", 1);
        assertTrue(save(plan).isSuccess());
        assertNotNull(MemoryStore.find("ism_botpconfig", plan.getPkValue()));

        DynamicObject row2 = plan.getDynamicObjectCollection("botpconfig").addNew();
        row2.set("seq", 2);
        OperationResult refused = save(plan);
        assertFalse(refused.isSuccess());
        // Row 2 has neither a generator nor a rule, so the message names row 2 and the stored plan
        // keeps its one saved row.
        assertEquals(FormLang.botpGenAndBOTPCanNotBeNull(2) + "|", messages(refused));
        assertEquals(1, MemoryStore.find("ism_botpconfig", plan.getPkValue())
                .getDynamicObjectCollection("botpconfig").size());
    }

    /** A reset rule may name each target field once. */
    @Test
    public void billFieldResetRuleSaveRefusesDuplicateTargetField() {
        DynamicObject rule = newObj("ism_billfieldresetrule");
        DynamicObjectCollection rows = rule.getDynamicObjectCollection("entryentity");
        rows.addNew().set("targetfiledkey", "price");
        rows.get(0).set("targetfiledname", "Price");
        rows.addNew().set("targetfiledkey", "qty");
        assertTrue(save(rule).isSuccess());

        // A third row that repeats price is refused; the message lists the duplicate's name in
        // brackets.
        DynamicObject dup = rows.addNew();
        dup.set("targetfiledkey", "price");
        dup.set("targetfiledname", "Price");
        OperationResult refused = save(rule);
        assertFalse(refused.isSuccess());
        assertEquals(ValidateLang.targetFieldDuplicate("[Price]") + "|", messages(refused));
    }

    /** An inter-org settle rule is saved with no checks of its own. */
    @Test
    public void interSettleRuleSaveStores() {
        DynamicObject rule = newObj("ism_interorgsettlerule");
        rule.set("number", "R1");
        OperationResult result = save(rule);
        assertTrue(result.isSuccess());
        // getSuccessPkIds gives the single saved key, which is used to read the stored number R1
        // back.
        List<Object> ids = result.getSuccessPkIds();
        assertEquals(1, ids.size());
        assertEquals("R1", MemoryStore.find("ism_interorgsettlerule", ids.get(0)).getString("number"));
    }
}

/*
 * Opens configuration forms and lists over the in-memory store and checks what their plugins
 * compute: entry rows split by column type, F7 filters, fields enabled or visible, values cleared
 * when a related field changes, picks returned from popups, and rules read back from stored
 * records. Entities are declared per test from JSON field maps, and each test starts from a
 * cleared store and metadata cache.
 */
package kd.scmc.ism.formplugin.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.filter.CommonFilterColumn;
import kd.bos.form.FormShowParameter;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.standin.DataFile;
import kd.bos.standin.FormView;
import kd.bos.standin.MemoryStore;
import kd.bos.standin.Registry;
import kd.scmc.ism.common.model.handler.BillFieldResetRuleHandler;
import kd.scmc.ism.model.mapcfg.ModelMatchCfg;

/** The configuration forms and lists compute their rows, filters and states from the data. */
public class ConfigFormsTest {

    @Before
    public void setUp() {
        MemoryStore.clear();
        EntityMetadataCache.clear();
    }

    /**
     * Registers an entity's fields from a JSON map, e.g. 'basedata:bd_customer' for a base-data
     * field on bd_customer, so forms and pickers can list them.
     */
    private static void declare(String entity, String fields) {
        Registry.declareEntity(entity, JSON.parseObject(fields));
    }

    /**
     * Stores a record with the given id and name/value pairs and returns the record as find reads
     * it back from the store.
     */
    static DynamicObject save(String entity, Object id, Object... values) {
        DynamicObject obj = new DynamicObject(EntityMetadataCache.getDataEntityType(entity));
        obj.set("id", id);
        for (int i = 0; i < values.length; i += 2) {
            obj.set((String) values[i], values[i + 1]);
        }
        MemoryStore.save(new DynamicObject[] { obj });
        return MemoryStore.find(entity, id);
    }

    /**
     * Opens the edit form of an existing record, so the form's load logic runs on stored data.
     */
    public static FormView openRecord(String form, Object pkId) {
        BillShowParameter parameter = new BillShowParameter();
        parameter.setFormId(form);
        parameter.setPkId(pkId);
        return FormView.open(parameter, null);
    }

    /**
     * Reads as text the list filter that an F7 event put on its list parameter.
     */
    static String listFilter(BeforeF7SelectEvent pick) {
        return String.valueOf(((ListShowParameter) pick.getFormShowParameter()).getListFilterParameter().getFilter());
    }

    @Test
    public void settleParamSplitsStoredRowsIntoGroupsAndKeepsDemandOffSupplier() {
        DynamicObject param = new DynamicObject(EntityMetadataCache.getDataEntityType("ism_settleparam"));
        param.set("id", 7L);
        // The xyz row has a column type the form does not group; the counts below place it in none
        // of datainfo_c, datainfo_s and datainfo_d.
        String[][] rows = { { "com", "customer" }, { "sup", "groupnumber" }, { "dem", "customer" }, { "xyz", "groupnumber" } };
        for (String[] row : rows) {
            DynamicObject info = param.getDynamicObjectCollection("datainfo").addNew();
            info.set("columntype", row[0]);
            info.set("targetfieldkey", row[1]);
            info.set("valuetype", "e");
        }
        MemoryStore.save(new DynamicObject[] { param });

        FormView view = openRecord("ism_settleparam", 7L);
        IDataModel model = view.getModel();

        // Opening splits datainfo by column type: the com row goes to datainfo_c, the sup row to
        // datainfo_s and the dem row to datainfo_d.
        assertEquals(1, model.getEntryEntity("datainfo_c").size());
        assertEquals("groupnumber", model.getEntryEntity("datainfo_s").get(0).getString("targetfieldkey_s"));
        assertEquals(1, model.getEntryEntity("datainfo_d").size());
        // The value type is editable in the datainfo_c row and locked in the datainfo_s row.
        assertEquals(Boolean.TRUE, view.getEnable("valuetype_c#0"));
        assertEquals(Boolean.FALSE, view.getEnable("valuetype_s#0"));
        // Splitting the rows on load must not mark the record as changed.
        assertTrue(!model.getDataChanged());

        // Demand is set first and supplier after; the supplier change clears demand, and the
        // demand picker then leaves out the supplier's id.
        model.setValue("demand", save("bos_org", 2L, "number", "B"));
        model.setValue("supplier", save("bos_org", 1L, "number", "A"));
        assertNull(model.getValue("demand"));
        assertEquals("id != 1", listFilter(view.beforeF7Select("demand", -1)));

        // The split survives a save: the reopened record still shows a single datainfo_s row with
        // its target field.
        view.invokeOperation("save");
        IDataModel reopened = openRecord("ism_settleparam", 7L).getModel();
        assertEquals(1, reopened.getEntryEntity("datainfo_s").size());
        assertEquals("groupnumber", reopened.getValue("targetfieldkey_s", 0));
    }

    @Test
    public void priceRuleTargetAndGroupRelationPicksFollowSourceFieldBaseData() {
        // The source bill's entry field customer is base data on bd_customer; the group relation
        // filter at the end of the test is derived from it.
        declare("im_transdirbill", "{'fields':{'billentry':{'fields':{'customer':'basedata:bd_customer'}}}}");
        FormView view = FormView.open("ism_priceruleplan");
        IDataModel model = view.getModel();
        model.setValue("srcbillobj", save("bos_entityobject", 11L, "number", "im_transdirbill"));
        // This entity record uses the entity number as its id.
        model.setValue("targetbill", save("bos_entityobject", "ism_billmapcfg", "number", "ism_billmapcfg"));
        model.createNewEntryRow("entryentity");
        model.setValue("sourcefieldkey", "billentry.customer", 0);
        // With definetype 0 the row takes a target field from the picker; switching to 1 further
        // down clears it and enables the group relation.
        model.setValue("definetype", "0", 0);
        // The click opens a field picker whose custom params list the target bill's fields,
        // customer among them.
        view.click("targetfieldname");
        FormShowParameter picker = view.getShownForms().get(0);
        assertTrue(String.valueOf(picker.getCustomParams()).contains("\"id\":\"customer\""));
        // Returns the pick through the close callback under the action id the picker was shown
        // with, as when the picker closes.
        view.getPlugin(PriceRuleConfigEdit.class).closedCallBack(
                new ClosedCallBackEvent(view, picker.getCloseCallBack().getActionId(), "[{'id':'customer','text':'Customer'}]"));
        view.invokeOperation("save");
        // The saved plan feeds the match configuration: its first map for im_transdirbill has
        // customer as model key.
        assertEquals("customer", ModelMatchCfg.build().getMatchMaps("im_transdirbill").get(0).getModelKey());

        model.setValue("definetype", "1", 0);

        assertNull(model.getValue("targetfieldkey", 0));
        assertEquals(Boolean.TRUE, view.getEnable("grouprelation#0"));
        BeforeF7SelectEvent pick = view.beforeF7Select("grouprelation", 0);
        // The group relation picker offers only groups over bd_customer, the base data of the
        // row's source field.
        assertEquals("groupobj = 'bd_customer'", String.valueOf(pick.getCustomQFilters().get(0)));
    }

    @Test
    public void generatePlanPicksJudgedSourceBillsAndRulesOfTheRowBills() {
        DynamicObject src = save("bos_entityobject", 21L, "number", "im_transdirbill");
        DynamicObject target = save("bos_entityobject", 22L, "number", "im_saloutbill");
        // Only entity 21 gets a settle judgement record.
        save("ism_interorgsettlecfg", 1L, "bill", src);
        FormView view = FormView.open("ism_botpconfig");
        IDataModel model = view.getModel();
        model.createNewEntryRow("botpconfig");
        model.setValue("sourcebilltype", src, 0);
        model.setValue("targetbilltype", target, 0);
        model.setValue("botpid", save("botp_crlist", 31L, "number", "R1"), 0);

        // The source bill picker offers only entity 21, the one with a judgement.
        assertEquals("id in (21)", listFilter(view.beforeF7Select("sourcebilltype", 0)));
        // The rule picker matches both the row's source and target entity ids.
        assertEquals("sourceentitynumber = 21 AND (targetentitynumber = 22)", listFilter(view.beforeF7Select("botpid", 0)));
        // Changing the target bill type clears the rule picked for the old pair.
        model.setValue("targetbilltype", src, 0);
        assertNull(model.getValue("botpid", 0));
    }

    @Test
    public void fieldResetRuleTakesPickedColumnAndListOffersRuleBills() {
        declare("im_saloutbill", "{'fields':{'customer':'basedata:bd_customer'}}");
        // Two bills exist, but only 41 is the target of a stored reset rule.
        DynamicObject bill = save("bos_billmainentity", 41L, "number", "im_saloutbill", "name", "Sales out");
        save("bos_billmainentity", 42L, "number", "im_purinbill", "name", "Purchase in");
        save("ism_billfieldresetrule", 1L, "targetbill", bill);
        FormView view = FormView.open("ism_billfieldresetrule");
        IDataModel model = view.getModel();
        model.setValue("targetbill", bill);
        model.createNewEntryRow("entryentity");
        // A constant is entered first so the test can show that picking a field clears it.
        model.setValue("constants", "X", 0);

        view.click("targetfiledname");
        FormShowParameter picker = view.getShownForms().get(0);
        assertTrue(String.valueOf(picker.getCustomParams()).contains("customer"));
        view.getPlugin(kd.scmc.ism.formplugin.generate.BillFieldResetRuleEdit.class).closedCallBack(
                new ClosedCallBackEvent(view, picker.getCloseCallBack().getActionId(), "[{'id':'customer','text':'Customer'}]"));
        // The picked field id becomes the row's field key, and the constant entered before the
        // pick is cleared.
        assertEquals("customer", model.getValue("targetfiledkey", 0));
        assertNull(model.getValue("constants", 0));

        FormView list = FormView.open("ism_billfieldresetrule_list");
        CommonFilterColumn column = (CommonFilterColumn) list.getFilterColumns().get(0);
        // The list's bill filter is an enum column offering one item, the bill a stored rule
        // targets.
        assertEquals(1, column.getComboItems().size());
        assertEquals("enum", column.getType());
    }
    @Test
    public void settleJudgementNamesItsBillFieldsAndAcceptsOnlyReferenceColumns() {
        declare("bos_org", "{'kind':'basedata'}");
        // org is an org field on bos_org, remark plain text and settlerelation base data; the
        // display name set next is what the form shows for org.
        declare("im_transdirbill", "{'fields':{'org':'org:bos_org','remark':'text','settlerelation':'basedata:ism_settlerelations'}}");
        ((kd.bos.dataentity.metadata.dynamicobject.DynamicProperty) EntityMetadataCache.getDataEntityType("im_transdirbill")
                .findProperty("org")).setDisplayName(new kd.bos.dataentity.entity.LocaleString("Stock org"));
        save("ism_interorgsettlecfg", 5L, "bill", save("bos_entityobject", 11L, "number", "im_transdirbill"),
                "ownerorg", "org");

        FormView view = openRecord("ism_interorgsettlecfg", 5L);
        // The stored field key org is shown by its display name.
        assertEquals("Stock org", view.getModel().getValue("ownerorgname"));
        assertEquals(Boolean.TRUE, view.getEnable("balanceorgname"));
        view.click("balanceorgname");
        String action = view.getShownForms().get(0).getCloseCallBack().getActionId();
        SettleBillJudgementEdit page = view.getPlugin(SettleBillJudgementEdit.class);
        // A text field is refused as balance org: the value stays empty and a tip notification is
        // raised.
        page.closedCallBack(new ClosedCallBackEvent(view, action, "[{'id':'remark','text':'Remark'}]"));
        assertNull(view.getModel().getValue("balanceorg"));
        assertEquals("tip", view.getNotifications().get(0)[0]);
        // An org field is accepted and stored by its key.
        page.closedCallBack(new ClosedCallBackEvent(view, action, "[{'id':'org','text':'Stock org'}]"));
        assertEquals("org", view.getModel().getValue("balanceorg"));

        FormView list = FormView.open("ism_interorgsettlecfg_list");
        DynamicObjectCollection rows = list.getListDataProvider().getData(0, 0);
        // The list also shows the owner org by its display name, not by its key.
        assertEquals("Stock org", rows.get(0).getString("ownerorg"));
    }

    @Test
    public void bizDirectionPicksOnlyJudgedBillsAndListOffersItsBills() {
        // These records use the entity number as id, so the filters below compare strings.
        save("ism_interorgsettlecfg", 1L, "bill", save("bos_billmainentity", "im_transdirbill", "number", "im_transdirbill"));
        DynamicObject out = save("bos_billmainentity", "im_saloutbill", "number", "im_saloutbill", "name", "Sales out");
        save("ism_bizdirectjudge", 2L, "bill", out);

        FormView view = openRecord("ism_bizdirectjudge", 2L);
        assertEquals(Boolean.TRUE, view.getEnable("filtergridap"));
        // The bill picker offers only bills with a settle judgement, here im_transdirbill.
        assertEquals("id in ('im_transdirbill')", listFilter(view.beforeF7Select("bill", -1)));

        FormView list = FormView.open("ism_bizdirectjudge_list");
        CommonFilterColumn column = (CommonFilterColumn) list.getFilterColumns().get(0);
        // The list filter offers the bills used by direction judgements, captioned by name, and
        // its F7 restricts to their ids.
        assertEquals("Sales out", column.getComboItems().get(0).getCaption().getLocaleValue());
        assertEquals("id in ('im_saloutbill')", String.valueOf(list.filterF7Select("bill.id").getCustomQFilters().get(0)));
    }
    @Test
    public void settleRuleRowsFollowPriceSourceAndHeaderCurrency() {
        FormView view = FormView.open("ism_interorgsettlerule");
        IDataModel model = view.getModel();
        model.createNewEntryRow("entryentity");
        model.createNewEntryRow("entryentity");
        // Row 1 gets a price before its settle source changes, so the test can show the change
        // resetting it.
        model.setValue("price", new java.math.BigDecimal("9"), 1);

        model.setValue("settlesource", "6", 0);
        model.setValue("settlesource", "5", 1);
        // The header currency source and the currency set next are set after both rows exist and
        // are copied into the rows.
        model.setValue("currencysrc", "6");
        DynamicObject cny = save("bd_currency", 3L, "number", "CNY");
        model.setValue("currency", cny);

        // Row 0, settle source 6, keeps its price editable; row 1, settle source 5, locks the
        // price, resets it to zero and enables the custom price plugin field.
        assertEquals(Boolean.TRUE, view.getEnable("price#0"));
        assertEquals(Boolean.FALSE, view.getEnable("price#1"));
        assertEquals(0, ((java.math.BigDecimal) model.getValue("price", 1)).signum());
        assertEquals(Boolean.TRUE, view.getEnable("custompriceplugin#1"));
        // Row 1 picks up the header's currency source and currency in currencysource and
        // currencyinfo.
        assertEquals("6", model.getValue("currencysource", 1));
        assertEquals(cny, model.getValue("currencyinfo", 1));
        assertEquals(Boolean.TRUE, view.getVisible("currency"));
        model.setValue("supplier", save("bos_org", 1L, "number", "A"));
        // As on the settle param form, the demand picker leaves out the chosen supplier.
        assertEquals("id != 1", String.valueOf(view.beforeF7Select("demand", -1).getCustomQFilters().get(0)));
    }
    @Test
    public void planOpensRulePreviewLockedAndConditionOnHeadFields() {
        // One head field and one entry field, so the condition grid check below can tell them
        // apart.
        declare("im_transdirbill", "{'fields':{'org':'text','billentry':{'fields':{'qty':'qty'}}}}");
        DynamicObject src = save("bos_entityobject", "im_transdirbill", "number", "im_transdirbill");
        // A conversion rule from im_transdirbill to itself, found through the plan row's source
        // bill type.
        save("botp_crlist", 31L, "sourceentitynumber", src, "targetentitynumber", src);
        FormView view = FormView.open("ism_botpconfig");
        view.getModel().createNewEntryRow("botpconfig");
        view.getModel().setValue("sourcebilltype", src, 0);

        // Viewing the rule cancels the default open and shows a preview form instead, which
        // openShown opens.
        assertTrue(view.viewDetail("botpid", 31L).isCancel());
        FormView rule = view.openShown();
        // The preview hides save and disables design, so the rule opens read-only.
        assertEquals(Boolean.FALSE, rule.getVisible("btnsave"));
        assertEquals(Boolean.FALSE, rule.getEnable("tbctrl_design"));

        view.click("condition");
        FormView condition = view.openShown();
        // The condition grid is built on the row's source bill and offers its head field org but
        // not the entry field qty.
        kd.bos.form.control.FilterGrid grid = condition.getControl("ffiltergrid");
        assertEquals("im_transdirbill", grid.getEntityNumber());
        assertTrue(String.valueOf(grid.getFilterColumns()), String.valueOf(grid.getFilterColumns()).contains("org")
                && !String.valueOf(grid.getFilterColumns()).contains("qty"));
    }
    @Test
    public void resetRuleConstantComesBackFromTheInputPopup() {
        declare("im_saloutbill", "{'fields':{'billentry':{'fields':{'price':'price'}}}}");
        FormView view = FormView.open("ism_billfieldresetrule");
        IDataModel model = view.getModel();
        model.setValue("targetbill", save("bos_billmainentity", 41L, "number", "im_saloutbill"));
        model.createNewEntryRow("entryentity");
        // The target is an entry price field, and its type decides which input the popup shows.
        model.setValue("targetfiledkey", "billentry.price", 0);

        view.click("constantsdesc");
        FormView popup = view.openShown();
        // A price field gets the decimal input, and the text input is hidden.
        assertEquals(Boolean.TRUE, popup.getVisible("decimal"));
        assertEquals(Boolean.FALSE, popup.getVisible("text"));
        popup.getModel().setValue("decimal", new java.math.BigDecimal("12.50"));
        popup.click("btnok");

        assertTrue(popup.isClosed());
        // The constant is kept as text with the entered scale, 12.50, in both the value and its
        // description.
        assertEquals("12.50", model.getValue("constants", 0));
        assertEquals("12.50", model.getValue("constantsdesc", 0));
    }

    /** A reset rule as the database holds it reopens locked while a plan uses it, and resets a bill's fields. */
    @Test
    public void storedResetRuleReopensLockedWhileUsedAndResetsBillFields() {
        declare("im_saloutbill", "{'fields':{'istax':'boolean','billentry':{'fields':{'price':'price'}}}}");
        // Records in the data file layout: the reset rule targets im_saloutbill with a price row
        // and an istax row, and plan 2 has a row that uses rule 1.
        DataFile.load(JSON.parseObject("{'records':{'bos_entityobject':[{'id':'im_saloutbill','number':'im_saloutbill'}],"
                + "'ism_billfieldresetrule':[{'id':1,'targetbill':'im_saloutbill','entryentity':["
                + "{'targetfiledkey':'billentry.price','constants':'9.5'},{'targetfiledkey':'istax','constants':'true'}]}],"
                + "'ism_botpconfig':[{'id':2,'botpconfig':[{'billfieldresetrule':1}]}]}}"));
        // Because plan 2 uses the rule, its target bill is locked.
        assertEquals(Boolean.FALSE, openRecord("ism_billfieldresetrule", 1L).getEnable("targetbill"));

        DynamicObject bill = new DynamicObject(EntityMetadataCache.getDataEntityType("im_saloutbill"));
        bill.getDynamicObjectCollection("billentry").addNew();
        // Loads the rule from the store and applies it to the bill; the constants are stored as
        // text and converted by the target field's type.
        BillFieldResetRuleHandler.build(BusinessDataServiceHelper.loadSingle(1L, "ism_billfieldresetrule")).resetBillField(bill);

        // The entry field is set on the bill's row, and the header field is set as a Boolean.
        assertEquals(new java.math.BigDecimal("9.5"), bill.getDynamicObjectCollection("billentry").get(0).get("price"));
        assertEquals(Boolean.TRUE, bill.get("istax"));
    }

    /** A stored rule keeps its currency source on its rows; it reopens with it on the header. */
    @Test
    public void storedSettleRuleReopensWithItsCurrencySource() {
        DynamicObject rule = new DynamicObject(EntityMetadataCache.getDataEntityType("ism_interorgsettlerule"));
        rule.set("id", 51L);
        // The row value keeps its surrounding commas, and the header reads it back unchanged.
        rule.getDynamicObjectCollection("entryentity").addNew().set("currencysource", ",6,");
        MemoryStore.save(new DynamicObject[] { rule });

        FormView view = openRecord("ism_interorgsettlerule", 51L);

        assertEquals(",6,", view.getModel().getValue("currencysrc"));
        // With a currency source on the header, the currency field is shown.
        assertEquals(Boolean.TRUE, view.getVisible("currency"));
    }
}

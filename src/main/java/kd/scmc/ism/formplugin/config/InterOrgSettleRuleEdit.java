/*
 * Edit plugin for an internal settlement rule with a header and an "entryentity" grid. The header
 * "currencysrc" and "currency" are copied down to every row's "currencysource" and "currencyinfo"
 * on bind, on header change and after a row is added. After an import, the header currency source
 * is taken from the first row instead. Each row's "settlesource" and "taxsource" enable, or clear,
 * the dependent plugin, price and tax-rate cells. The supplier and demand F7s each exclude the
 * record already chosen on the other side, so both sides cannot be the same.
 */
package kd.scmc.ism.formplugin.config;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.ImportDataEventArgs;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.orm.query.QFilter;
import kd.scmc.ism.common.consts.enums.CurrencySrcEnum;
import kd.scmc.ism.common.consts.enums.SettlePriceSrcEnum;
import kd.scmc.ism.common.consts.enums.TaxSrcEnum;
import kd.scmc.ism.common.utils.CommonUtils;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.common.utils.control.FormUtils;
import kd.scmc.ism.formplugin.template.AbstractISMBaseFormPlugin;

/**
 * 内部交易结算规则编辑插件
 */
public class InterOrgSettleRuleEdit extends AbstractISMBaseFormPlugin implements BeforeF7SelectListener {

    /**
     * Only the header currency source is restored after an import, and it comes from row 0. If
     * imported rows disagree, the first row wins.
     */
    @Override
    public void afterImportData(ImportDataEventArgs e) {
        super.afterImportData(e);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (CommonUtils.collectionIsNotEmpty(entryEntity)) {
            Object entryCurValue = entryEntity.get(0).get("currencysource");
            this.getModel().getDataEntity().set("currencysrc", entryCurValue);
        }
    }

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        if (!(entryEntity == null) && entryEntity.size() > 0) {
            // The check uses contains, so a cell is enabled whenever the enum value appears
            // anywhere in the stored string. Rows with a blank settle source keep their current
            // enable state.
            for (int i = 0; i < entryEntity.size(); i++) {
                String settleSrc = entryEntity.get(i).getString("settlesource");
                if (StringUtils.isNotBlank(settleSrc)) {
                    this.getView().setEnable(Boolean.valueOf(settleSrc.contains(SettlePriceSrcEnum.PLUGIN_CUSTOM.getValue())), i, new String[]{"custompriceplugin"});
                    this.getView().setEnable(Boolean.valueOf(settleSrc.contains(SettlePriceSrcEnum.SPECIFY.getValue())), i, new String[]{"price"});
                }
            }
        }

        Long value = (Long) this.getModel().getValue("id");
        // A null or zero id means a record that has not been saved yet, so the header is left as
        // created.
        if (value == null || value.longValue() == 0) {
            // 新增
        } else {
            // 不是新建的情况
            this.getModel().setValue("currencysrc", this.getModel().getValue("currencysource"), 0);
            getModel().setDataChanged(false);// 设置标识
        }

        // Runs for both new and existing records, so the visibility of the currency fields and
        // every row's "currencyinfo" match the header once loading ends.
        change4SrcCurrency((String) this.getModel().getValue("currencysrc"));
        change4Currency((DynamicObject) this.getModel().getValue("currency"));
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        String key = e.getProperty().getName();
        // Only the first change in the set is read, so the row index and new value come from that
        // entry alone.
        ChangeData[] changeSet = e.getChangeSet();
        Object newValue = changeSet[0].getNewValue();
        int row = changeSet[0].getRowIndex();
        switch (key) {
        case "settlesource":
            change4SrcPrice(newValue, row);
            break;
        case "currencysrc":
            // Pushes the new header currency source into every row before the header currency
            // fields are shown or hidden.
            int rows = this.getModel().getEntryRowCount("entryentity");
            for (int i = 0; i < rows; i++) {
                this.getModel().setValue("currencysource", this.getModel().getValue("currencysrc"), i);
            }
            change4SrcCurrency((String) newValue);
            break;
        case "currency":
            change4Currency((DynamicObject) newValue);
            break;
        case "taxsource":
            String taxSrc = (String) newValue;
            // The tax rate is editable only when the tax source contains the SPECIFY value.
            // Otherwise it is cleared so a stale rate is not kept.
            boolean isSpecify = StringUtils.isNotBlank(taxSrc)
                    && taxSrc.contains(TaxSrcEnum.SPECIFY.getValue());
            getView().setEnable(isSpecify, row, new String[]{"taxrate"});
            if (!isSpecify) {
                getModel().setValue("taxrate", null, row);
            }
            break;
        default:
            break;
        }

    }

    /**
     * The two checks are independent: a value containing both enum values enables both cells, and
     * a blank value disables and clears both.
     */
    private void change4SrcPrice(Object newValue, int row) {
        // 结算单价来源 是 插件自定义
        String settleSrc = (String) newValue;
        boolean isPluginCustom = StringUtils.isNotBlank(settleSrc)
                && settleSrc.contains(SettlePriceSrcEnum.PLUGIN_CUSTOM.getValue());
        this.getView().setEnable(isPluginCustom, row, "custompriceplugin");
        if (!isPluginCustom) {
            this.getModel().setValue("custompriceplugin", null, row);
        }

        boolean isSpecify = StringUtils.isNotBlank(settleSrc)
                && settleSrc.contains(SettlePriceSrcEnum.SPECIFY.getValue());
        this.getView().setEnable(isSpecify, row, "price");
        if (!isSpecify) {
            this.getModel().setValue("price", null, row);
        }
    }

    @Override
    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        super.afterDoOperation(afterDoOperationEventArgs);
        String key = afterDoOperationEventArgs.getOperateKey();
        // After "newentry", every row, not only the new one, is refilled from the header currency
        // source and currency.
        if ("newentry".equals(key)) {
            int rows = this.getModel().getEntryRowCount("entryentity");
            for (int i = 0; i < rows; i++) {
                this.getModel().setValue("currencysource", this.getModel().getValue("currencysrc"), i);
                this.getModel().setValue("currencyinfo", this.getModel().getValue("currency"), i);
            }
        }
    }

    @Override
    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
        String itemKey = evt.getItemKey();
        if ("newentry".equals(itemKey)) {
            DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
            if (!(entryEntity == null)) {
                // Disables the plugin and price cells on the last row when the toolbar's
                // "newentry" is clicked. These cells stay locked until that row's settle source
                // enables them.
                this.getView().setEnable(Boolean.FALSE, entryEntity.size() - 1, new String[]{"custompriceplugin", "price"});
            }
        }
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        // 注册单击事件
        this.addItemClickListeners("advcontoolbarap");
        // Routes the F7s for "supplier" and "demand" to beforeF7Select below.
        FormUtils.addF7Listener(this, "supplier", "demand");
    }

    /**
     * Anything other than a value containing SPECIFY, including blank, clears the header currency
     * and hides both the header and row currency fields.
     */
    private void change4SrcCurrency(String currencySrc) {
        boolean isSpecify = StringUtils.isNotBlank(currencySrc) && currencySrc.contains(CurrencySrcEnum.SPECIFY.getValue());
        if (!isSpecify) {
            this.getModel().setValue("currency", null);
        }
        this.getView().setVisible(isSpecify, new String[]{"currency"});
        this.getView().setVisible(isSpecify, new String[]{"currencyinfo"});
    }

    /**
     * Overwrites "currencyinfo" on every row with the given currency, including null.
     */
    private void change4Currency(DynamicObject currency) {
        int rowCount = this.getModel().getEntryRowCount("entryentity");
        for (int i = 0; i < rowCount; i++) {
            this.getModel().setValue("currencyinfo", currency, i);
        }
    }

    @Override
    public void beforeF7Select(BeforeF7SelectEvent e) {
        String property = e.getProperty().getName();
        switch (property) {
        case "demand":
            beforeSelectDemand(e);
            break;
        case "supplier":
            beforeSelectSupplier(e);
            break;
        default:
            break;
        }
    }

    /**
     * For example, if demand has primary key 100, the supplier F7 lists only records whose id is
     * not 100. With no demand chosen, no extra filter is added.
     */
    private void beforeSelectSupplier(final BeforeF7SelectEvent e) {
        DynamicObject demand = (DynamicObject) getModel().getValue("demand");
        if (demand == null) {
            return;
        }
        QFilter filter = new QFilter("id", "!=", DynamicObjectUtil.getPkValue(demand));
        e.addCustomQFilter(filter); // 需要自定义的过滤
    }

    /**
     * Mirror of beforeSelectSupplier: the chosen supplier is excluded from the demand F7.
     */
    private void beforeSelectDemand(BeforeF7SelectEvent e) {
        DynamicObject supplier = (DynamicObject) getModel().getValue("supplier");
        if (supplier == null) {
            return;
        }
        QFilter filter = new QFilter("id", "!=", DynamicObjectUtil.getPkValue(supplier));
        e.addCustomQFilter(filter); // 需要自定义的过滤
    }
}

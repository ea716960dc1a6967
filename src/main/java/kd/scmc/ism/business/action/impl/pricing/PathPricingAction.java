/*
 * Propagates prices down the path pricing tree kept in the request context. Starting from each
 * root, a node's calculated prices, settlement currency and unit become each child's input price,
 * price currency and price unit. handlePrcie then converts these into the child's currency and
 * unit, and the child becomes the parent for its own sub nodes. After every root is processed, the
 * bill model owning each sub node is written back to its bill.
 */
package kd.scmc.ism.business.action.impl.pricing;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.entity.PathPricingTree;
import kd.scmc.ism.common.model.log.PricingTypeLogHandler;
import kd.scmc.ism.common.model.mapper.ExRateCacheMapper;
import kd.scmc.ism.common.model.tree.InfoTreeNode;
import kd.scmc.ism.common.utils.DynamicObjectUtil;
import kd.scmc.ism.lang.PricingLang;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillEntriesModel;
import kd.scmc.ism.model.bill.impl.CoupleSettleBillsModel;

/**
 * <br>
 * 根据上下游价格传导关系自动定价
 */
public class PathPricingAction extends AbstractPriceAdditionAction {
    @Override
    protected boolean isSkipAction() {
        return getReqContext().getPathPrirce().isEmpty();
    }
    @Override
    protected void doAction() {
        // 根节点遍历寻找子节点，逐个定价
       PathPricingTree pathPrirce = getReqContext().getPathPrirce();
       List<InfoTreeNode<CoupleSettleBillEntriesModel>> roots = pathPrirce.getRoot();
       for (InfoTreeNode<CoupleSettleBillEntriesModel> root : roots) {
           doNodePrice(root);
       }
       
       // Keyed by bill id so a bill with several priced entries is written only once.
       Map<Long, CoupleSettleBillsModel> needWriteToBill = new HashMap<>(16);
       for (InfoTreeNode<CoupleSettleBillEntriesModel> infoTreeNode : pathPrirce.getSubNodes()) {
           CoupleSettleBillsModel billModel = infoTreeNode.getValue().getBillModel();
           needWriteToBill.put(billModel.getId(), billModel);
       }
       
       for (CoupleSettleBillsModel infoTreeNode : needWriteToBill.values()) {
           infoTreeNode.writeToBill();
       }
    }
    
    /**
     * 执行节点取价。不断下钻取定价，下层定价必须等待上层处理完后才能进行。
     * 
     * @param node
     */
    private void doNodePrice(InfoTreeNode<CoupleSettleBillEntriesModel> node) {
        // The parent's settlement currency and unit become every child's price currency and price
        // unit, so each conversion starts from the parent's terms.
        ExRateCacheMapper exRateCacheMapper = getServiceContext().getService(ExRateCacheMapper.class);
        
        CoupleSettleBillEntriesModel preEntryModel = node.getValue();
        long preSettleCurrencyId = preEntryModel.getBillModel().getSettleCurrencyId();
        long preUnitId = DynamicObjectUtil.getPkValue((DynamicObject)preEntryModel.getValue("unit"));
        
        for (InfoTreeNode<CoupleSettleBillEntriesModel> infoTreeNode : node.getAllSubNodes()) {
            CoupleSettleBillEntriesModel curPriceNode = infoTreeNode.getValue();
            CoupleSettleBillsModel billModel = curPriceNode.getBillModel();
            // A settlement currency already set on the bill model takes precedence; otherwise the
            // bill's "settlecy" field is used. The exchange-rate date below is chosen the same
            // way.
            Long settleCurrencyId = billModel.getSettleCurrencyId();
            if (settleCurrencyId == null) {
                settleCurrencyId = DynamicObjectUtil.getPkValue((DynamicObject)billModel.getValue("settlecy"));
            }
            
            Date exrateDate = billModel.getExRateDate();
            if (exrateDate == null) {
                exrateDate = (Date) billModel.getValue("exratedate");
            }

            // Both calculated prices of the parent must be non-null before a child can be priced.
            if (preEntryModel.getCalPrice() == null || preEntryModel.getCalPriceWithTax() == null) {
                PricingTypeLogHandler pricingLogHandler = getReqContext().getPricingLogHandler().getTypeLogHandler("price");
                pricingLogHandler.markSucceededFail(curPriceNode.getId(), PricingLang.priceFail());
                // 标记失败，保持原先取价。此处不退出往下取价，忽略下游取价。
                continue;
            }
            
            curPriceNode.setPriceCurrencyId(preSettleCurrencyId);
            curPriceNode.setPriceUnit(preUnitId);
            curPriceNode.setRePrice(preEntryModel.getCalPrice());
            curPriceNode.setRePriceWithTax(preEntryModel.getCalPriceWithTax());
            // 执行同上游取价
            handlePrcie(exRateCacheMapper, settleCurrencyId, exrateDate, curPriceNode);
            if (!infoTreeNode.getAllSubNodes().isEmpty()) {
                doNodePrice(infoTreeNode);
            }
        }
    }
    
}

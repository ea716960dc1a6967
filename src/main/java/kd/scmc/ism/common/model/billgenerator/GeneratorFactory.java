/*
 * Chooses the bill generator for one plan entry. A BOTP rule wins, then a configured processor
 * class, and otherwise an error-message generator. The entry's source and target bill type numbers
 * are always copied onto the chosen generator.
 */
package kd.scmc.ism.common.model.billgenerator;

import kd.bos.dataentity.TypesContainer;
import kd.bos.dataentity.entity.DynamicObject;
import kd.scmc.ism.common.model.ISMServiceContext;
import kd.scmc.ism.common.model.billgenerator.impl.BOTPBillGenerator;
import kd.scmc.ism.common.model.billgenerator.impl.ErroMessageBillGenerator;
import kd.scmc.ism.common.model.mapper.DynamicObjectCacheMapper;
import kd.scmc.ism.lang.ModelLang;

/**
 * 
 * desc: 生单factory
 */
public class GeneratorFactory {

	public static BillGenerator build(final ISMServiceContext serviceContext, final DynamicObject planEntry) {
		BillGenerator generator = null;

		DynamicObject sourcetype = planEntry.getDynamicObject("sourcebilltype");
		DynamicObject targettype = planEntry.getDynamicObject("targetbilltype");
		// Both bill type references are read without a null check, so the plan entry must have
		// them set.
		String sourcebilltype = sourcetype.getString("number");
		String targetbilltype = targettype.getString("number");
		DynamicObject botpRule = planEntry.getDynamicObject("botpid");
		DynamicObject billgenerator = planEntry.getDynamicObject("billgenerator");

		// When both a BOTP rule and a generator are configured, the rule is used.
		if (botpRule != null) {
			BOTPBillGenerator botpBillGenerator = new BOTPBillGenerator();
			botpBillGenerator.setBotpid(botpRule.getString("id"));
			generator = botpBillGenerator;
		} else if (billgenerator != null) {
			DynamicObjectCacheMapper doservice = serviceContext.getService(DynamicObjectCacheMapper.class);
			// Reloads the processor record through the context's cache mapper so that its
			// processorclass field can be read.
			billgenerator = doservice.get("ism_settlebillprocessor", billgenerator.getPkValue());
			String clazz = billgenerator.getString("processorclass");
			try {
				// A new instance is created for each plan entry through TypesContainer. Any
				// lookup or cast failure is wrapped in an error-message generator that carries the
				// exception.
				generator = (BillGenerator) TypesContainer.createInstance(TypesContainer.getOrRegister(clazz));
			} catch (Exception e) {
				generator = new ErroMessageBillGenerator(e);
			}
		} else {
			generator = new ErroMessageBillGenerator(ModelLang.generateTypeNotConfig());
		}
		// Runs on every path, including the error generators, so each result reports its bill
		// types.
		generator.setSourceBillType(sourcebilltype);
		generator.setTargetBillType(targetbilltype);
		return generator;
	}
	
}

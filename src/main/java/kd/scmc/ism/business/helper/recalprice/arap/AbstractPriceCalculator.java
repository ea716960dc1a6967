/*
 * Holds the shared inputs and results of one line's price calculation behind IPriceCalculate: tax
 * flag, quantity, unit prices, tax rate, discount mode and rate, the derived actual prices,
 * discount, tax and amounts, and a currency precision. The class computes nothing itself. The
 * fields are protected and this class has no setters or constructors, so only subclasses or
 * same-package code fill them, and the public getters read them back. Until then a getter returns
 * the defaults: zero amounts, tax-inclusive true, discount mode NULL and precision 2.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

import java.math.BigDecimal;

public abstract class AbstractPriceCalculator implements IPriceCalculate {
	
	public static final BigDecimal ONE = new BigDecimal("1");						//意义1
	/**
	 * Per the mode comments below, PERCENT scales the price by rate/100, so rate 95 on a
	 * tax-inclusive price of 200 gives 190, while PERUNIT subtracts the rate as an amount, so 200
	 * minus 5 gives 195.
	 */
	public static final BigDecimal ONE_HUNDRED = new BigDecimal("100");				//意义100
	
	//////////////////////////价税合计相关参数////////////////////
	/**
	 * 分录[含税单价]是单头 [含税单价]快照
	 */
	public static final String DISCOUNTMODE_NULL = "NULL";						//不改变含税单价，折扣单独出两栏 [含税单价]
	/**
	 * 分录[含税单价]是单头 [含税单价]快照*(折扣率/100)
	 */
	public static final String DISCOUNTMODE_PERCENT = "PERCENT";						//分录[含税单价]是单头 [含税单价]*(折扣率/100)
	/**
	 * 分录[含税单价]是单头 [含税单价]快照-折扣金额(每折扣单位)
	 */
	public static final String DISCOUNTMODE_PERUNIT = "PERUNIT";						//分录[含税单价]是单头 [含税单价]快照-折扣金额(每折扣单位)
	
	
	
	/**
	 * 含税标识
	 */
	protected boolean isTax = true;				
	
	/**
	 * 输入数量 或 计价数量
	 */
	protected BigDecimal quantity = BigDecimal.ZERO;							
	
	/**
	 * 不含税单价 录入
	 */
	protected BigDecimal unitprice = BigDecimal.ZERO;
	
	/**
	 * 含税单价 录入
	 */
	protected BigDecimal taxunitprice = BigDecimal.ZERO;
	
	/**
	 * 分录税率
	 */
	protected BigDecimal taxrate = BigDecimal.ZERO;	
	
	/**
	 * 分录折扣方式
	 */
	protected String discountmode = DISCOUNTMODE_NULL;	
	
	/**
	 * 折扣率/折扣金额
	 */
	protected BigDecimal discountrate = BigDecimal.ZERO;	
	
	/**
	 * 实际不含税单价 = 不含税单价 -（折扣率/折扣金额）
	 */
	protected BigDecimal actunitprice = BigDecimal.ZERO;	
	
	/**
	 * 实际含税单价 = 含税单价 - （折扣率/折扣金额）
	 */
	protected BigDecimal acttaxunitprice = BigDecimal.ZERO;
	
	/**
	 * 分录折扣额
	 */
	protected BigDecimal discountamount = BigDecimal.ZERO;	 
	
	/**
	 * 税额
	 */
	protected BigDecimal tax = BigDecimal.ZERO;	
	
	/**
	 * 原币不含税金额
	 */
	protected BigDecimal amount = BigDecimal.ZERO;	
	
	/**
	 * 原币含税金额
	 */
	protected BigDecimal pricetaxtotal = BigDecimal.ZERO;	
	
	
	////////////////////////汇率相关参数//////////////////////
	/**
	 * 币别精度：单据币种精度;比如是美元2,人民币2,日元0;默认为2
	 */
	protected int currencyPrecision = 2;	//币别精度
	
	
	
	//////////////////////////////////getter//////////////////////////
	public boolean isTax() {
		return isTax;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getUnitprice() {
		return unitprice;
	}

	public BigDecimal getTaxunitprice() {
		return taxunitprice;
	}

	public BigDecimal getTaxrate() {
		return taxrate;
	}

	public String getDiscountmode() {
		return discountmode;
	}

	public BigDecimal getDiscountrate() {
		return discountrate;
	}

	public BigDecimal getActunitprice() {
		return actunitprice;
	}

	public BigDecimal getActtaxunitprice() {
		return acttaxunitprice;
	}

	public BigDecimal getDiscountamount() {
		return discountamount;
	}

	public BigDecimal getTax() {
		return tax;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public BigDecimal getPricetaxtotal() {
		return pricetaxtotal;
	}

	/**
	 * Nothing in this class changes the default of 2 decimals, so any other precision has to be
	 * assigned by a subclass.
	 */
	public int getCurrencyPrecision() {
		return currencyPrecision;
	}
	
	//////////////////////////////////////////////////////////////////////////////
	@Override
	public String toString()
	{
		 // Debug text of the tax flag, both entered prices, quantity, discount settings and four
		 // computed amounts, each followed by a comma and space, the last one included; actual
		 // unit prices, tax rate and precision are not printed.
		 StringBuilder strBuilder = new StringBuilder();
		 strBuilder.append("includeTax = ").append(isTax).append(", ");
		 strBuilder.append("unitPrice = ").append(unitprice).append(", ");
		 strBuilder.append("taxunitprice = ").append(taxunitprice).append(", ");
		 strBuilder.append("quantity = ").append(quantity).append(", ");         
		 strBuilder.append("discountmode = ").append(discountmode).append(", ");         
		 strBuilder.append("discountrate = ").append(discountrate).append(", ");
		 strBuilder.append("amount = ").append(amount).append(", ");
		 strBuilder.append("tax = ").append(tax).append(", ");
		 strBuilder.append("pricetaxtotal = ").append(pricetaxtotal).append(", ");         
		 strBuilder.append("discountamount = ").append(discountamount).append(", ");
		 return strBuilder.toString();
	}
	
}

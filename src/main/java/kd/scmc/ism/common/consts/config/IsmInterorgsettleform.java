package kd.scmc.ism.common.consts.config;

/**
 * ism_interorgsettleform 内部协同订单结算表单（虚拟单据）
 *
 */
public interface IsmInterorgsettleform {

    // ism_interorgsettleform
    String P_name = "ism_interorgsettleform";

    //settlescheme
    String F_settlescheme = "settlescheme";
    //cashtype
    String F_cashtype = "cashtype";
    //daterange_startdate
    String F_daterange_startdate = "daterange_startdate";
    //daterange_enddate
    String F_daterange_enddate = "daterange_enddate";
    //materialto
    String F_materialto = "materialto";
    //materialtype
    String F_materialtype = "materialtype";

    //entryentity
    String E_entryentity = "entryentity";
    //entry_bizdate
    String EF_bizdate = "bizdate";
    //entry_billno
    String EF_billno = "billno";
    //entry_count
    String EF_count = "count";
    //entry_price
    String EF_price = "price";
    //entry_taxprice
    String EF_taxprice = "taxprice";
    //entry_taxrate
    String EF_taxrate = "taxrate";
    //entry_disrate
    String EF_disrate = "disrate";
    //entry_amount
    String EF_amount = "amount";
    //entry_taxamount
    String EF_taxamount = "taxamount";
    //entry_disamount
    String EF_disamount = "disamount";
    //entry_taxpricetotal
    String EF_taxpricetotal = "taxpricetotal";
    //entry_currencysettle
    String EF_currencysettle = "currencysettle";
    //entry_billtype
    String EF_billtype = "billtype";
    //entry_biztype
    String EF_biztype = "biztype";
    //entry_billnum
    String EF_billnum = "billnum";
    //entry_balanceorg
    String EF_balanceorg = "balanceorg";
    //entry_oppositeorg
    String EF_oppositeorg = "oppositeorg";
    //entry_billid
    String EF_billid = "billid";
    //entry_material
    String EF_material = "material";
    //entry_srcbillnumber
    String EF_srcbillnumber = "srcbillnumber";
    //entry_createtime
    String EF_createtime = "createtime";


    //materialfrom_q
    String MF_materialfrom_q = "materialfrom_q";
    //balanceorg_q
    String MF_balanceorg_q = "balanceorg_q";
    //oppositeorg_q
    String MF_oppositeorg_q = "oppositeorg_q";


}

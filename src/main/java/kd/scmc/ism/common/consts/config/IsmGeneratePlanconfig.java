package kd.scmc.ism.common.consts.config;

/**
 * @deprecated ism_botpconfig 这个实体已经废弃，禁止再实现、使用此类
 */
@Deprecated
public interface IsmGeneratePlanconfig {

    // ism_botpconfig
    String P_name = "ism_botpconfig";

    //number
    String F_number = "number";
    //name
    String F_name = "name";
    //status
    String F_status = "status";
    //creator
    String F_creator = "creator";
    //modifier
    String F_modifier = "modifier";
    //enable
    String F_enable = "enable";
    //createtime
    String F_createtime = "createtime";
    //modifytime
    String F_modifytime = "modifytime";
    //masterid
    String F_masterid = "masterid";
    //isdefault是否默认
    String F_isdefault = "isdefault";
    //issysinit是否系统预置
    String F_issysinit = "issysinit";
    //plantype计划类型
    String F_plantype = "plantype";
    //A公共
    String F_plantype_common = "A";
    //B供应侧
    String F_plantype_supplier = "B";
    //C需求侧
    String F_plantype_demand = "C";
    //D对外供应
    String F_plantype_toouter = "D";


    //botpconfig
    String E_botpconfig = "botpconfig";
    //entry_targetbilltype
    String EF_targetbilltype = "targetbilltype";
    //entry_sourcebilltype
    String EF_sourcebilltype = "sourcebilltype";
    //entry_billgenerator
    String EF_billgenerator = "billgenerator";
    //entry_botpid
    String EF_botpid = "botpid";
    //entry_settlerelationmap
    String EF_settlerelationmap = "settlerelationmap";


}

/*
 * Keys for the inter-org settle config form: number, name, bill, balance and owner organisations
 * with their display names, a bill filter string and the settle relation.
 */
package kd.scmc.ism.common.consts.config;

public interface IsmInterorgsettlecfg {

    String P_name = "ism_interorgsettlecfg";
    String F_number = "number";
    String F_bill = "bill";
    String F_balanceorgname = "balanceorgname";
    String F_balanceorg = "balanceorg";
    String F_ownerorgname = "ownerorgname";
    String F_ownerorg = "ownerorg";
    String F_name = "name";
    String F_billfilterstr = "billfilterstr";
    String F_settlerelationname = "settlerelationname";
    String F_settlerelation = "settlerelation";

}

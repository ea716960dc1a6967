/*
 * Contract for a price calculator whose calculate() fills derived amounts in place.
 */
package kd.scmc.ism.business.helper.recalprice.arap;

public interface IPriceCalculate {

    public void calculate();

}

// Stand-in for the platform class AbstractFormDataModel.
package kd.bos.entity.datamodel;

public class AbstractFormDataModel {
}

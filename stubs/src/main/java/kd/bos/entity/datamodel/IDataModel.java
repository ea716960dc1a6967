// Stand-in for the platform interface IDataModel.
package kd.bos.entity.datamodel;

public interface IDataModel {
}

// Stand-in for the platform interface IRefrencedataProvider.
package kd.bos.entity.datamodel;

public interface IRefrencedataProvider {
}

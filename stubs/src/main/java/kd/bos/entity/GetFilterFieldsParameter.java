// Stand-in for the platform class GetFilterFieldsParameter.
package kd.bos.entity;

public class GetFilterFieldsParameter {
}

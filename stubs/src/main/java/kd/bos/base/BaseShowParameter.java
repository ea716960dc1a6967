// Stand-in for the platform class BaseShowParameter.
package kd.bos.base;

public class BaseShowParameter {
}

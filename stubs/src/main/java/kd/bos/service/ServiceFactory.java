// Stand-in for the platform class ServiceFactory.
package kd.bos.service;

public class ServiceFactory {
}

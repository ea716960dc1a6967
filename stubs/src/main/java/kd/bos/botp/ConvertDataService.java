// Stand-in for the platform class ConvertDataService.
package kd.bos.botp;

public class ConvertDataService {
}

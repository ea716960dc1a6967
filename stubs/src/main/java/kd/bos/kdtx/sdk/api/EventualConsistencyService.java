// Stand-in for the platform class EventualConsistencyService.
package kd.bos.kdtx.sdk.api;

public class EventualConsistencyService {
}

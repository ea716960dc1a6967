/*
 * Application start hook that only runs the platform's default start-up.
 */
package kd.scmc.ism.mservice.sdk;

import kd.bos.framework.lifecycle.appstart.AppStarterService;

public class ISMAppStarter extends AppStarterService {
	@Override
	public void start() {
		super.start();
	}
}

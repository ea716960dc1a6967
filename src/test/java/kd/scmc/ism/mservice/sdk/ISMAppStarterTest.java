/*
 * Starts the app starter once; the test passes if start throws nothing.
 */
package kd.scmc.ism.mservice.sdk;

import org.junit.Test;

public class ISMAppStarterTest {

    @Test
    public void appStarts() {
        new ISMAppStarter().start();
    }
}

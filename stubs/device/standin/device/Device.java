/*
 * Device stand-in: runs the app under Robolectric as a phone would, from its launcher activity,
 * with the server stand-in on loopback, and takes a person's touches as typed commands.
 * Start: bash stubs/device/start.sh
 */
package standin.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

public class Device {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(DeviceSession.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}

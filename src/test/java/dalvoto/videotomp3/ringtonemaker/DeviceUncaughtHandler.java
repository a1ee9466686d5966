package dalvoto.videotomp3.ringtonemaker;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Gives the test JVM the default uncaught-exception handler a device has, before Crashlytics wraps
 * it: a stray failure on a background thread, or a coroutine an earlier test left behind, is then
 * reported instead of Crashlytics' handler throwing into whichever test runs next.
 */
public class DeviceUncaughtHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> error.printStackTrace());
    }
}

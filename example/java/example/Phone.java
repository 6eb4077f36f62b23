// The example: one phone, as a host app of the SDK runs it, under Robolectric. One JVM plays one
// phone (the SDK's services are process-wide singletons). main() hands its arguments to the
// Robolectric sandbox through a system property and runs run() there as a JUnit test, the way the
// server stand-in's MakerServerHost does; run() is the host app (PhoneApp).
//   java -cp ... example.Phone --role sender|receiver|alone --out DIR [options]   (see Options)
package example;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Starts one phone under Robolectric by running itself as a JUnit test. main checks the arguments,
 * passes them through the system property ARGS joined by newlines, runs the test through
 * JUnitCore, and exits with 0 on success, 1 on a failure or 2 on bad arguments. run parses the
 * property again inside the sandbox and starts PhoneApp with the options.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class Phone {

    static final String ARGS = "example.phone.args";

    public static void main(String[] args) {
        try {
            Options.parse(args); // fail fast, before the sandbox starts
        } catch (IllegalArgumentException e) {
            System.err.println(e.getMessage());
            System.err.println(Options.USAGE);
            System.exit(2);
        }
        // An argument must not contain a newline, since run splits the property on newlines.
        System.setProperty(ARGS, String.join("\n", args));
        Result result = new JUnitCore().run(Phone.class);
        // Each failure's stack trace goes to standard error before the exit code is set.
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        String joined = System.getProperty(ARGS);
        // An empty property gives no arguments instead of one empty argument.
        Options options = Options.parse(joined.isEmpty() ? new String[0] : joined.split("\n"));
        new PhoneApp(options).run();
    }
}

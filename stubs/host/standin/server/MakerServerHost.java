// Stand-in for the maker's servers, run on its own: a Robolectric host (the project's EncryptTool
// needs the libSync stand-in, a Robolectric shadow) that starts MakerServer and serves until the
// process is ended.
//   java ... standin.server.MakerServerHost <data.json> <keep folder> [address [port [url file]]]
// address defaults to 127.0.0.1 and port to 0 (any free port); the server's URL, the value for the
// phones' -Dbeebee.server.url, is printed and, when a url file is named, written there.
package standin.server;

import com.tencent.qqpim.sdk.appcontext.AppContextHolder;
import com.tencent.tccsync.ShadowTccTeaEncryptDecrypt;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowTccTeaEncryptDecrypt.class)
public class MakerServerHost {

    private static final String ARGS = "standin.server.args";

    public static void main(String[] args) {
        if (args.length < 2) {
            System.err.println("usage: MakerServerHost <data.json> <keep folder> [address [port [url file]]]");
            System.exit(2);
        }
        // The host runs in Robolectric's sandbox; the arguments cross over as a system property.
        System.setProperty(ARGS, String.join("\n", args));
        boolean ok = new JUnitCore().run(MakerServerHost.class).wasSuccessful();
        System.exit(ok ? 0 : 1);
    }

    @Test
    public void serve() throws Exception {
        String[] args = System.getProperty(ARGS).split("\n");
        AppContextHolder.appContext = RuntimeEnvironment.getApplication();
        MakerServer server = MakerServer.start(new File(args[0]), new File(args[1]),
                args.length > 2 ? args[2] : "127.0.0.1", args.length > 3 ? Integer.parseInt(args[3]) : 0);
        if (args.length > 4) {
            File tmp = new File(args[4] + ".tmp");
            Files.write(tmp.toPath(), (server.url() + "\n").getBytes(StandardCharsets.UTF_8));
            tmp.renameTo(new File(args[4]));
        }
        System.out.println("server stand-in at " + server.url() + ", keeping requests in " + args[1]);
        Thread.sleep(Long.MAX_VALUE);
    }
}

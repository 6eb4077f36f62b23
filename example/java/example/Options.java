// The example phone's command line (see Phone). Nothing of a run is fixed in the example: the data,
// the types, the names and every path of the flow come from here.
package example;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Parses the phone's command line into fields that start at their defaults, then checks the
 * combination. --sender-exit and --receiver-exit take no value; every other option takes the next
 * argument, and numbers go through number so that a bad value names its option. After the loop, an
 * empty type list becomes all types, the role must be one of the three, --out is always needed,
 * and --air is needed unless the role is alone. Every error is an IllegalArgumentException whose
 * message is meant for the user.
 */
final class Options {

    /**
     * Printed by Phone.main under the error message whenever parsing fails.
     */
    static final String USAGE = String.join("\n",
            "usage: example.Phone --role sender|receiver|alone --out DIR [options]",
            "  --data DIR            seed this phone from a data folder (README: the data folder)",
            "  --air DIR             the air shared with the other phones (Wi-Fi stand-in)",
            "  --model NAME          the phone's model, the name other phones see",
            "  --timeout SEC         give up after this long (default 300)",
            " sender:",
            "  --types LIST          data types to send (default all): contact,sms,calllog,calendar,bookmark,photo,music,video,app",
            "  --receivers N         receivers to wait for before asking the first one (default 1)",
            "  --max-receivers N     refuse receivers beyond N (setMaxReceiverNum)",
            "  --option-request T    send option request T to the receiver before asking (1, 2 or 3)",
            "  --sender-exit         leave (callBackBee) once the receivers have joined, instead of sending",
            "  --receiver-exit       the receiver will leave by itself: ask nothing, wait for it to go",
            "  --cancel-after N      interrupt the transfer after N progress messages",
            "  --drop-link-after N   drop the data link once, after N progress messages",
            " receiver:",
            "  --sender NAME         join the sender of this name (default: the first one found)",
            "  --receiver-exit       leave (HoneyComb.reset) once joined, instead of receiving",
            "  --cancel-after N      interrupt the transfer after N progress messages",
            "  --drop-link-after N   drop the data link once, after N progress messages",
            " alone:",
            "  --jobs LIST           jobs 19-25 to run (default all): 19,20,21,22,23,24,25",
            "  --product ID          the host's product id for the new-phone check (job 19)",
            "  --tips-style N        the host's tips style for the new-phone check (default 1)",
            "  --wake-key TEXT       the key another app wakes the SDK with (job 24)");

    /**
     * The accepted data types, which are also the default when --types is not given.
     */
    static final List<String> TYPES = Arrays.asList("contact", "sms", "calllog", "calendar", "bookmark", "photo",
            "music", "video", "app");

    String role;
    File out;
    File data;
    File air;
    String model;
    int timeoutSec = 300;
    List<String> types = new ArrayList<String>();
    int receivers = 1;
    /**
     * Here and below, -1 stands for an option that was not given.
     */
    int maxReceivers = -1;
    int optionRequest = -1;
    boolean senderExit;
    boolean receiverExit;
    int cancelAfter = -1;
    int dropLinkAfter = -1;
    String sender;
    List<Integer> jobs = new ArrayList<Integer>();
    String product;
    /**
     * Defaults to 1, as the usage text says.
     */
    int tipsStyle = 1;
    String wakeKey;

    static Options parse(String[] args) {
        Options o = new Options();
        for (int i = 0; i < args.length; i++) {
            String a = args[i];
            switch (a) {
                // Flags are handled before the value check, so a flag at the end of the line needs
                // nothing after it.
                case "--sender-exit": o.senderExit = true; continue;
                case "--receiver-exit": o.receiverExit = true; continue;
                default: break;
            }
            // Every other option needs a value: "--model" as the last argument fails with "missing
            // value after --model".
            if (i + 1 >= args.length) {
                throw new IllegalArgumentException("missing value after " + a);
            }
            // The value is consumed here, and the loop continues after it. A value that looks like
            // an option is still taken as the value: "--out --air" sets out to a folder named
            // --air.
            String v = args[++i];
            switch (a) {
                case "--role": o.role = v; break;
                // Paths are made absolute against the working directory at parse time.
                case "--out": o.out = new File(v).getAbsoluteFile(); break;
                case "--data": o.data = new File(v).getAbsoluteFile(); break;
                case "--air": o.air = new File(v).getAbsoluteFile(); break;
                case "--model": o.model = v; break;
                case "--timeout": o.timeoutSec = number(a, v); break;
                case "--types":
                    // Each listed type is trimmed and must be in TYPES. Repeats are kept, so
                    // "sms,sms" adds sms twice.
                    for (String t : v.split(",")) {
                        if (!TYPES.contains(t.trim())) {
                            throw new IllegalArgumentException("unknown data type " + t + " (one of " + TYPES + ")");
                        }
                        o.types.add(t.trim());
                    }
                    break;
                case "--receivers": o.receivers = number(a, v); break;
                case "--max-receivers": o.maxReceivers = number(a, v); break;
                case "--option-request": o.optionRequest = number(a, v); break;
                case "--cancel-after": o.cancelAfter = number(a, v); break;
                case "--drop-link-after": o.dropLinkAfter = number(a, v); break;
                case "--sender": o.sender = v; break;
                case "--product": o.product = v; break;
                case "--tips-style": o.tipsStyle = number(a, v); break;
                case "--wake-key": o.wakeKey = v; break;
                case "--jobs":
                    for (String j : v.split(",")) {
                        // Job numbers are not range-checked here; AlonePhone.run prints a notice
                        // for any outside 19-25.
                        o.jobs.add(number(a, j.trim()));
                    }
                    break;
                default: throw new IllegalArgumentException("unknown option " + a);
            }
        }
        if (o.types.isEmpty()) {
            o.types.addAll(TYPES);
        }
        // A missing --role fails here too, since equals on a literal is false for null.
        if (!"sender".equals(o.role) && !"receiver".equals(o.role) && !"alone".equals(o.role)) {
            throw new IllegalArgumentException("--role must be sender, receiver or alone");
        }
        if (o.out == null) {
            throw new IllegalArgumentException("--out is needed");
        }
        // role is known to be non-null here, because the check above passed.
        if (!o.role.equals("alone") && o.air == null) {
            throw new IllegalArgumentException("--air is needed for a sender or a receiver");
        }
        return o;
    }

    /**
     * Turns a non-numeric value into an IllegalArgumentException that names the option, so main
     * can print it with the usage text.
     */
    private static int number(String option, String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException(option + " takes a number, not " + v);
        }
    }
}

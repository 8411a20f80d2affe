/*
 * Device stand-in: the session behind stubs/device/start.sh. It starts the server stand-in on a
 * loopback port (this phone's last one, else a free one), points the app's server setting at it,
 * starts the app's launcher activity and reads commands from standard input, one a line:
 *   screen | tap <id|text> | type <id|text> [text] | enter <id|text> | scroll <id|text> <dy> | pull <id|text>
 *   back | wait <seconds> | shot <file.png> | launch [uri] | quit
 * While it waits for the next line, and before each line, the phone's main looper runs, its clock keeping the time of day.
 */
package standin.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// a phone's screen, 1080x1920 px at 480 dpi (the host's default is 320x470 px at 160 dpi)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DeviceSession {
    /** What the reader hands on at the end of the input. */
    private static final String END = new String("end");

    @Test
    public void run() throws Exception {
        StubServer server;
        try {
            server = StubServer.start(Storage.serverPort());
        } catch (java.net.BindException e) {
            server = StubServer.start(0);
        }
        Storage.keepServerPort(server.port());
        System.setProperty("api.base.url", server.baseUrl());
        System.out.println("server stand-in on " + server.baseUrl());
        Phone phone = new Phone();
        phone.launch(System.getProperty("device.uri"));
        report(phone);
        // A reader thread hands the typed lines over; this (the main) thread runs the looper meanwhile.
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            try {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (java.io.IOException e) {
                System.out.println("error: " + e);
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        System.out.print("> ");
        System.out.flush();
        for (String line; (line = lines.poll(50, TimeUnit.MILLISECONDS)) != END; ) {
            if (line == null) {
                // no command: the phone runs on, and what it shows meanwhile is printed as it comes
                android.app.Activity shown = phone.top();
                try {
                    phone.keepTime();
                } catch (RuntimeException e) {
                    System.out.println("\nerror: " + e);
                    shown = null;
                }
                if (phone.top() != shown || !phone.notices.isEmpty()) {
                    System.out.println();
                    report(phone);
                    System.out.print("> ");
                    System.out.flush();
                }
                continue;
            }
            String[] w = line.trim().split("\\s+", 3);
            try {
                // lines from a file come at once: the phone's clock first catches up with the time the last command took, as between typed lines
                phone.keepTime();
                switch (w[0]) {
                    case "": break;
                    case "screen": System.out.print(phone.screen()); break;
                    case "tap": phone.tap(rest(line, 1)); break;
                    case "type": phone.type(w[1], rest(line, 2)); break;
                    case "enter": phone.enter(rest(line, 1)); break;
                    case "scroll": phone.scroll(w[1], Integer.parseInt(w[2])); break;
                    case "pull": phone.pull(rest(line, 1)); break;
                    case "back": phone.back(); break;
                    case "wait": phone.waitSeconds(Double.parseDouble(w[1])); break;
                    case "shot": phone.screenshot(new File(w[1])); System.out.println("saved " + w[1]); break;
                    case "launch": phone.launch(w.length > 1 ? w[1] : null); break;
                    case "quit": server.stop(); Storage.save(phone); return;
                    default: System.out.println("commands: screen, tap, type, enter, scroll, pull, back, wait, shot, launch, quit");
                }
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            report(phone);
            System.out.print("> ");
            System.out.flush();
        }
        server.stop();
        Storage.save(phone);
    }

    /** What follows the first words of the line; nothing (type <id> clears the field) when nothing follows. */
    private static String rest(String line, int words) {
        String[] w = line.trim().split("\\s+", words + 1);
        return w.length > words ? w[words] : "";
    }

    private static void report(Phone phone) {
        for (String n : phone.notices) System.out.println(n);
        phone.notices.clear();
        System.out.println("[" + (phone.top() == null ? "no activity" : phone.top().getClass().getSimpleName()) + "]");
    }
}

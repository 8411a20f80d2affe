/*
 * Device stand-in: the phone's storage between runs of the start command. When the system
 * property device.storage names a folder, the app's preferences are restored from it at boot and
 * saved to it at the end, as a phone keeps an app's data between launches; and the server's port,
 * so that the addresses the app kept still reach it.
 */
package standin.device;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

class Storage {
    static void restore(Context app) throws IOException {
        String dir = System.getProperty("device.storage");
        if (dir != null) copy(new File(dir, "shared_prefs"), new File(app.getDataDir(), "shared_prefs"));
    }

    static void save(Phone phone) throws IOException {
        String dir = System.getProperty("device.storage");
        if (dir == null) return;
        phone.waitSeconds(0.5); // preferences written with apply() reach the disk
        copy(new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs"), new File(dir, "shared_prefs"));
    }

    /**
     * The server's port in this phone's last run, or 0 (a free one): the addresses the app keeps from
     * the server (an uploaded avatar's) name it. The port of this run is kept for the next.
     */
    static int serverPort() throws IOException {
        String dir = System.getProperty("device.storage");
        File f = new File(dir == null ? "" : dir, "server-port");
        return dir == null || !f.isFile() ? 0 : Integer.parseInt(new String(Files.readAllBytes(f.toPath())).trim());
    }

    static void keepServerPort(int port) throws IOException {
        String dir = System.getProperty("device.storage");
        if (dir == null) return;
        new File(dir).mkdirs();
        Files.write(new File(dir, "server-port").toPath(), String.valueOf(port).getBytes());
    }

    private static void copy(File from, File to) throws IOException {
        File[] files = from.listFiles();
        if (files == null) return;
        to.mkdirs();
        for (File f : files) Files.copy(f.toPath(), new File(to, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}

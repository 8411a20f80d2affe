/*
 * Host part of the device stand-in (and of the tests): the app's real Application, started by
 * Robolectric, after the step that the build's route-registration plugin does on a device:
 * ARouter's route list is written to its SharedPreferences cache before ARouter.init runs, since
 * ARouter can't scan dex files under Robolectric; and each test boots anew in one JVM. ARouter runs
 * the route interceptors on its executor, as on a phone; the host counts what that executor has yet
 * to run, so that the phone (Phone.settle) lets it finish before it runs the main looper.
 */
package standin.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.liulishuo.okdownload.OkDownload;
import com.torvelia.jihe.JApplication;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class HostApplication extends JApplication {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";
    private static final AtomicInteger routing = new AtomicInteger();
    private static final ThreadPoolExecutor ROUTER = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>(), r -> {
        Thread t = new Thread(r, "ARouter");
        t.setDaemon(true);
        return t;
    }) {
        @Override public void execute(Runnable task) {
            routing.incrementAndGet();
            super.execute(task);
        }

        @Override protected void afterExecute(Runnable task, Throwable t) {
            routing.decrementAndGet();
        }
    };

    /** Waits (ten seconds at most) until ARouter's executor has run what it was given: a route's interceptors. */
    static void awaitRouting() {
        try {
            for (int i = 0; i < 1000 && routing.get() > 0; i++) Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void onCreate() {
        try {
            Storage.restore(this);
            // The phone's shared storage is there and has room (2 GB of 4 free), as on a device.
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
            Set<String> names = new HashSet<>();
            Enumeration<URL> dirs = getClass().getClassLoader().getResources(ROUTES);
            while (dirs.hasMoreElements()) {
                File[] files = new File(dirs.nextElement().toURI()).listFiles();
                for (File f : files == null ? new File[0] : files) {
                    if (f.getName().endsWith(".class")) {
                        names.add(ROUTES.replace('/', '.') + "." + f.getName().replace(".class", ""));
                    }
                }
            }
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            SharedPreferences.Editor sp = getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit();
            sp.putStringSet("ROUTER_MAP", names);
            sp.putString("LAST_VERSION_NAME", info.versionName);
            sp.putInt("LAST_VERSION_CODE", info.versionCode);
            sp.commit();
            // A new virtual boot in the same JVM: ARouter's and OkDownload's static state still
            // hold the last one.
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
            // and its route tables (an interceptor's priority may be loaded only once), its interceptors not yet made
            Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
            Field interceptorsMade = Class.forName("com.alibaba.android.arouter.core.InterceptorServiceImpl").getDeclaredField("interceptorHasInit");
            interceptorsMade.setAccessible(true);
            interceptorsMade.set(null, false);
            ARouter.setExecutor(ROUTER);
            // Nor may utilcode's SPUtils answer from the last boot's preferences.
            Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            spUtils.setAccessible(true);
            ((Map<?, ?>) spUtils.get(null)).clear();
            Field downloader = OkDownload.class.getDeclaredField("singleton");
            downloader.setAccessible(true);
            downloader.set(null, null);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

/*
 * Host part of the device stand-in (and of the tests): the app's real Application, started by
 * Robolectric, after the step that the build's route-registration plugin does on a device:
 * ARouter's route list is written to its SharedPreferences cache before ARouter.init runs, since
 * ARouter can't scan dex files under Robolectric; and each test boots anew in one JVM.
 */
package standin.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.torvelia.jihe.JApplication;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class HostApplication extends JApplication {
    private static final String ROUTES = "com/alibaba/android/arouter/routes";

    @Override
    public void onCreate() {
        try {
            Storage.restore(this);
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
            // A new virtual boot in the same JVM: ARouter's static state still holds the last one.
            Field hasInit = ARouter.class.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
            // Nor may utilcode's SPUtils answer from the last boot's preferences.
            Field spUtils = SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            spUtils.setAccessible(true);
            ((Map<?, ?>) spUtils.get(null)).clear();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

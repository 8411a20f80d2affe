// Stand-in for AndroidX AppCompat's AppCompatActivity (androidx.appcompat:appcompat), which this
// support-library app doesn't ship: utilcode 1.30.7 is built on AndroidX, and its transparent
// helper activity (UtilsTransActivity) extends this class, so the JVM loads it whenever utilcode's
// ToastUtils checks the overlay permission. The app never starts that activity.
package androidx.appcompat.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
}

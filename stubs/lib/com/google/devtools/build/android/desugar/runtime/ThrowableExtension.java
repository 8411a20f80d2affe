// Stand-in for the desugar runtime helper (com.google.devtools.build.android.desugar.runtime): the
// desugar tool injects it into builds and no artifact of it is served.
package com.google.devtools.build.android.desugar.runtime;

public final class ThrowableExtension {
    public static void printStackTrace(Throwable throwable) {
        throwable.printStackTrace();
    }

    private ThrowableExtension() {
    }
}

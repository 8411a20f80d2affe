// Stand-in for Anko 0.9.1 (org.jetbrains.anko): no org.jetbrains.anko artifact is served by the
// registries here.
package org.jetbrains.anko

import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById<View>(id) as T

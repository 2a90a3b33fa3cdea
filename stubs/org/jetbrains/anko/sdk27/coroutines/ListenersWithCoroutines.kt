// Stand-in for Anko's click listener (org.jetbrains.anko:anko-sdk27-coroutines, not served):
// only the member the app calls, running the handler on the main thread as a click arrives.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View

/**
 * Runs the handler at once inside the click callback, unlike Anko, which launches it as a
 * coroutine on a given context.
 */
fun View.onClick(handler: (v: View?) -> Unit) {
    setOnClickListener { v -> handler(v) }
}

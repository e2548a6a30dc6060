// Stand-in for Anko's doAsync/uiThread (an outside library no longer served): doAsync runs the task
// on a background thread, uiThread hands a block on to the main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.FutureTask

class AnkoAsyncContext<T>(val receiver: T)

/** Runs task on its own thread; an exception it throws ends up in the returned Future. */
fun <T> T.doAsync(task: AnkoAsyncContext<T>.() -> Unit): Future<Unit> {
    val context = AnkoAsyncContext(this)
    val future = FutureTask<Unit> { context.task() }
    val thread = Thread(future, "doAsync")
    thread.isDaemon = true
    thread.start()
    return future
}

/** Runs f with the receiver of doAsync on the main thread. */
fun <T> AnkoAsyncContext<T>.uiThread(f: (T) -> Unit): Boolean {
    if (Looper.myLooper() == Looper.getMainLooper()) {
        f(receiver)
    } else {
        Handler(Looper.getMainLooper()).post { f(receiver) }
    }
    return true
}

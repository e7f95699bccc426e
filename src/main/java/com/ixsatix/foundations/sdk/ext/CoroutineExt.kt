package com.ixsatix.foundations.sdk.ext

import com.ixsatix.foundations.sdk.log.Logger
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlin.coroutines.Continuation
import kotlinx.coroutines.launch as launchIn

private const val TAG = "CoroutineExt"

/** Logs a failure of a launched coroutine instead of letting it crash the app. */
private val logFailure = CoroutineExceptionHandler { _, e -> Logger.e(TAG, "coroutine failed", e) }

private fun CoroutineScope.start(
    dispatcher: kotlin.coroutines.CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
): Job = launchIn(dispatcher + logFailure, block = block)

/** Launches in this scope (on the scope's dispatcher); a failure is logged. */
fun CoroutineScope.launch(block: suspend CoroutineScope.() -> Unit): Job =
    start(kotlin.coroutines.EmptyCoroutineContext, block)

/** Launches in this scope on the main thread; a failure is logged. */
fun CoroutineScope.launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = start(Dispatchers.Main, block)

/** Launches on the main thread for the whole app; a failure is logged. */
fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.Main, block)

fun CoroutineScope.launchMain(block: suspend CoroutineScope.() -> Unit): Job = start(Dispatchers.Main, block)

fun launchMain(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.Main, block)

/** Launches in the given scope on the main thread. */
fun launchOn(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job = scope.start(Dispatchers.Main, block)

fun CoroutineScope.launchSafely(block: suspend CoroutineScope.() -> Unit): Job = start(Dispatchers.Main, block)

/** Launches background work (IO threads) in this scope. */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = start(Dispatchers.IO, block)

fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

/** Runs the block on the IO threads and returns its result. */
suspend fun <T> runOnIo(block: suspend CoroutineScope.() -> T): T = kotlinx.coroutines.withContext(Dispatchers.IO, block)

/** Runs the block in a child scope that ends when all its children end. */
suspend fun <T> withScope(block: suspend CoroutineScope.() -> T): T = coroutineScope(block)

/**
 * Resumes with value unless the continuation was cancelled or resumed already (then the value is
 * dropped).
 */
fun <T> Continuation<T>.resumeSafely(value: T) = resumeWithSafely(Result.success(value))

@JvmName("resumeSafelyWith")
fun <T> resumeSafely(continuation: Continuation<T>, value: T) = continuation.resumeSafely(value)

fun <T> Continuation<T>.safeResume(value: T) = resumeSafely(value)

/**
 * Resumes with the exception unless the continuation was cancelled or resumed already (then the
 * exception is dropped), like resumeSafely.
 */
fun <T> Continuation<T>.resumeWithExceptionSafely(exception: Throwable) = resumeWithSafely(Result.failure(exception))

private fun <T> Continuation<T>.resumeWithSafely(result: Result<T>) {
    if (this is CancellableContinuation<T> && !isActive) {
        return
    }
    try {
        resumeWith(result)
    } catch (e: IllegalStateException) {
        Logger.w(TAG, "continuation already resumed")
    }
}

/**
 * Coroutine helpers: launching on the main thread or in the background (a failure is logged, not
 * thrown), switching threads inside a coroutine, and resuming a continuation at most once.
 */
object CoroutineExt {

    /** Launches in the scope (the whole app by default) on the main thread. */
    @JvmStatic
    @JvmOverloads
    fun launch(scope: CoroutineScope = GlobalScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.start(Dispatchers.Main, block)

    @JvmStatic
    fun safeLaunch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.start(Dispatchers.Main, block)

    @JvmStatic
    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.Main, block)

    @JvmStatic
    fun launchOnMain(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.Main, block)

    /** Launches background work on the IO threads. */
    @JvmStatic
    fun launchIO(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun launchAsync(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun launchJob(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun launchSafe(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun launchSafeAsync(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun bg(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    @JvmStatic
    fun execute(block: suspend CoroutineScope.() -> Unit): Job = GlobalScope.start(Dispatchers.IO, block)

    /** Runs the block on the IO threads and returns its result. */
    suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T = kotlinx.coroutines.withContext(Dispatchers.IO, block)

    suspend fun <T> withIo(block: suspend CoroutineScope.() -> T): T = withIO(block)

    suspend fun <T> withIOContext(block: suspend CoroutineScope.() -> T): T = withIO(block)

    suspend fun <T> withContext(block: suspend CoroutineScope.() -> T): T = withIO(block)

    suspend fun <T> runInBackground(block: suspend CoroutineScope.() -> T): T = withIO(block)

    suspend fun <T> runInScope(block: suspend CoroutineScope.() -> T): T = withIO(block)

    /** Runs the block on the main thread and returns its result. */
    suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T =
        kotlinx.coroutines.withContext(Dispatchers.Main, block)

    suspend fun <T> withMainContext(block: suspend CoroutineScope.() -> T): T = withMain(block)

    @JvmStatic
    fun <T> resumeSafely(continuation: Continuation<T>, value: T) = continuation.resumeSafely(value)

    @JvmStatic
    fun <T> safeResume(continuation: Continuation<T>, value: T) = continuation.resumeSafely(value)

    @JvmStatic
    fun resumeUnit(continuation: Continuation<Unit>, value: Unit) = continuation.resumeSafely(value)
}

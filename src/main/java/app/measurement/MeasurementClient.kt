/*
 * Runs each supported measurement call on a background coroutine and returns its result as a
 * ListenableFuture. Each of `getMeasurementApiStatus`, `registerSource` and `registerTrigger`
 * starts a new `CoroutineScope` on `Dispatchers.Default` and calls the matching `delegate` method
 * inside `async`. The resulting `Deferred` is then converted for callers that expect Guava
 * futures. Nothing is shared between calls except the `delegate`, and the methods need no
 * particular order.
 */
package app.measurement

import android.net.Uri
import android.view.InputEvent
import app.api.DeletionRequest
import app.api.MeasurementImpl
import app.api.WebSourceRegistrationRequest
import app.api.WebTriggerRegistrationRequest
import app.coroutine.asListenableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

class MeasurementClient(private val delegate: MeasurementImpl) {
  fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Unit> {
    throw NullPointerException()
  }

  /**
   * The future completes with whatever status code the delegate returns.
   */
  fun getMeasurementApiStatus(): ListenableFuture<Int> =
    CoroutineScope(Dispatchers.Default).async { delegate.getMeasurementApiStatus() }.asListenableFuture()

  /**
   * A null `inputEvent` is passed through to the delegate unchanged.
   */
  fun registerSource(
    attributionSource: Uri,
    inputEvent: InputEvent?
  ): ListenableFuture<Unit> =
    CoroutineScope(Dispatchers.Default).async { delegate.registerSource(attributionSource, inputEvent) }.asListenableFuture()

  fun registerTrigger(trigger: Uri): ListenableFuture<Unit> =
    CoroutineScope(Dispatchers.Default).async { delegate.registerTrigger(trigger) }.asListenableFuture()

  fun registerWebSource(request: WebSourceRegistrationRequest): ListenableFuture<Unit> {
    throw NullPointerException()
  }

  fun registerWebTrigger(request: WebTriggerRegistrationRequest): ListenableFuture<Unit> {
    throw NullPointerException()
  }
}

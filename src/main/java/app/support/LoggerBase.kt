/*
 * Wraps one untyped `target` whose meaning depends on the `kind` code chosen at construction. The
 * code is 1 for a `g0_2` operation, 2 for `AnalyticsComponents`, 3 for `MeasurementApp`, 5 for a
 * bounded deque and 6 for no target; any other kind-only code gets an identity set. Each member
 * casts `target` to the type it expects, so calling a member meant for another kind throws
 * `ClassCastException`. All level helpers funnel into `log`, which writes to the system log and,
 * for warnings and above, to the limiter's buffer. Subclasses supply the hooks that
 * `trackMembership` fires and the template that `addCompatExtras` stores.
 */
package app.support

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.fragment.app.g0_2
import app.asset.ResourceParserV1
import app.buffer.CharArrays
import app.cache.LogEntry
import app.collect.AnalyticsComponents
import app.collect.AnalyticsContext
import app.collect.AnalyticsFlags
import app.collect.AnalyticsProtocol
import app.collect.LimiterState
import app.collect.ScreenInfoTracker
import app.consent.ConsentState
import app.core.LoggerApi2
import app.core.MeasurementApp
import app.core.MeasurementDiagnostics
import app.core.MeasurementDispatcher
import app.core.PreferenceStore
import app.core.ServiceDelegate
import app.feature.FeatureSet
import app.host.ComponentHost
import app.host.ResultWriter
import app.host.ResultWriterImpl
import app.host.WriterConfig
import app.host.WriterOptions
import app.util.Preconditions
import app.util.ServiceConnectionHelper
import app.view.ViewStates
import java.io.Serializable
import java.util.ArrayDeque
import java.util.Collections
import java.util.IdentityHashMap

/**
 * The primary constructor accepts any `kind`/`target` pair as given; `toString` relies on this for
 * kind 4, where `target` is a string.
 */
abstract class LoggerBase(kind: Int, target: Any?) : LoggerApi2, ComponentHost {
  val kind = kind
  var target: Any? = target

  constructor(operation: g0_2) : this(1, operation)

  /**
   * Null components fail here, before any accessor can cast them.
   */
  constructor(components: AnalyticsComponents) : this(2, Preconditions.checkNotNull(components))

  constructor(app: MeasurementApp) : this(3, Preconditions.checkNotNull(app))

  /**
   * With kind 6 the target stays null. Any code other than 5 or 6 gets an identity-based set, so
   * two equal but distinct objects are tracked separately.
   */
  constructor(kind: Int) : this(kind, null) {
    when (kind) {
      5 -> {
        val EMPTY = CharArrays.EMPTY
        this@LoggerBase.target = ArrayDeque<Any>(20)
      }
      6 -> {}
      else -> {
        this@LoggerBase.target = Collections.newSetFromMap(IdentityHashMap<Any, Boolean>())
      }
    }
  }

  /**
   * Compares the view's current state (0 when the operation has no view) with the operation's
   * final state `a`. It returns true when they match or when neither is 2: for example, 1 and 3
   * give true, but 2 and 1 give false.
   */
  fun isVisibilityCompatible(): Boolean {
    val operation: g0_2 = target as g0_2
    val view: View? = operation.c.P
    val currentState = if (view != null) ViewStates.stateOf(view) else 0
    val finalState = operation.a
    return currentState == finalState || currentState != 2 && finalState != 2
  }

  /**
   * Keeps only the first 20 entries: once 20 are queued, the 21st and later entries are silently
   * dropped rather than evicting old ones.
   */
  fun enqueueBounded(entry: LogEntry) {
    val entries: ArrayDeque<LogEntry> = target as ArrayDeque<LogEntry>
    if (entries.size < 20) {
      entries.offer(entry)
    }
  }

  /**
   * Fires `onFirstEntry` only when an add starts from an empty set. It fires `onLastExit` only
   * when a removal succeeds from a size of 1. Removing an absent value, or re-adding a present
   * one, triggers nothing.
   */
  fun trackMembership(value: Any?, present: Boolean) {
    val set: MutableSet<Any?> = target as MutableSet<Any?>
    val previousSize = set.size
    if (present) {
      set.add(value)
      if (previousSize == 0) {
        onFirstEntry()
      }
    } else if (set.remove(value)) {
      if (previousSize == 1) {
        onLastExit()
      }
    }
  }

  /**
   * Requires a kind-2 target whose limiter has passed the initialization check.
   */
  val primaryRecord: LimiterState
    get() {
      val state = (target as AnalyticsComponents).limiter
      AnalyticsComponents.checkInitialized(state)
      return state
    }

  /**
   * The level helpers pass their value as the first extra argument of `log`, with no second extra
   * or throwable.
   */
  fun debugWithValue(value: Any?, message: String?) {
    log(Log.DEBUG, message, value, null, null)
  }

  fun error(message: String?) {
    log(Log.ERROR, message, null, null, null)
  }

  override val resourceParser: ResourceParserV1
    get() = (target as MeasurementApp).resourceParser

  fun errorWithValue(value: Any?, message: String?) {
    log(Log.ERROR, message, value, null, null)
  }

  fun verbose(message: String?) {
    log(Log.VERBOSE, message, null, null, null)
  }

  fun verboseWithValue(value: Any?, message: String?) {
    log(Log.VERBOSE, message, value, null, null)
  }

  override val diagnostics: MeasurementDiagnostics
    get() {
      var result = (target as MeasurementApp).diagnostics
      MeasurementApp.checkInitialized(result)
      return result
    }

  fun warn(message: String?) {
    log(Log.WARN, message, null, null, null)
  }

  /**
   * `options` is ignored; the writer is always built with code 2 over the target viewed as a
   * `WriterConfig`.
   */
  override fun createWriter(options: WriterOptions?): ResultWriter {
    return ResultWriterImpl(2, target as WriterConfig)
  }

  fun warnWithValue(value: Any?, message: String?) {
    log(Log.WARN, message, value, null, null)
  }

  /**
   * `details` becomes the second extra argument of `log`, not its throwable slot.
   */
  fun warnWithDetails(msg: String?, tla: Any?, details: Serializable?) {
    log(Log.WARN, msg, tla, details, null)
  }

  override val dispatcher: MeasurementDispatcher
    get() {
      val components = target as MeasurementApp
      val result: MeasurementDispatcher = components.dispatcher
      MeasurementApp.checkInitialized(result)
      return result
    }

  /**
   * If the target is null or has no tracker, only the system log is used. Otherwise warnings and
   * errors also go to the limiter's entries, and lower levels stop after the system log.
   */
  fun log(logLevel: Int, msg: String?, tla: Any?, tlb: Any?, throwable: Serializable?) {
    val components = target as AnalyticsComponents?
    val chan: ScreenInfoTracker? = components?.tracker
    if (chan != null) {
      // The tag is read from the flag on every call, so a changed flag takes effect immediately.
      val systemLogTag = AnalyticsFlags.logTag.current() as String

      /** Log to system. */
      if (Log.isLoggable(systemLogTag, logLevel)) {
        Log.println(logLevel, systemLogTag, formatMessage(msg, tla, tlb, throwable))
      }
      if (logLevel >= Log.WARN) {

        /** Log to diagnostic logs. */
        synchronized(chan) {
          // A null message throws only on this diagnostic path; the system-log path accepts it.
          Preconditions.checkNotNull(msg)
          val trackerComponents = chan.target as AnalyticsComponents
          val originFlag = if (trackerComponents.localSettings.isEnabled()) 'C' else 'c'
          // Compact line: format marker, level letter, origin flag, version, then the message.
          var entry = "3" + "01VDIWEA?"[logLevel] + originFlag + AnalyticsProtocol.VERSION + ":" +
            formatMessage(
              msg,
              ScreenInfoTracker.sanitize(tla),
              ScreenInfoTracker.sanitize(tlb),
              ScreenInfoTracker.sanitize(throwable)
            )
          // Entries are capped at 1024 characters, cutting off the tail of long messages.
          if (entry.length > 1024) {
            entry = entry.substring(0, 1024)
          }
          val record = trackerComponents.limiter
          var activeRecord: LimiterState? = null
          // When the limiter is missing or not yet initialized, the entry is discarded after the
          // system log has already been written.
          if (record != null && record.initialized) {
            activeRecord = record
          }
          if (activeRecord != null) {
            activeRecord.entries.append(entry)
          }
        }
        return
      }
    } else {
      val systemLogTag = AnalyticsFlags.logTag.current() as String

      /** Log to system. */
      if (Log.isLoggable(systemLogTag, logLevel)) {
        Log.println(logLevel, systemLogTag, formatMessage(msg, tla, tlb, throwable))
      }
    }
  }

  /**
   * Uses `checkReady` rather than `checkInitialized`, as `session` does.
   */
  val sessionStore: PreferenceStore
    get() {
      val context = target as MeasurementApp
      val result = context.preferences
      MeasurementApp.checkReady(result)
      return result
    }

  val consent: ConsentState
    get() {
      val result = (target as AnalyticsComponents).settings
      Preconditions.checkNotNull(result)
      return result
    }

  val session: ServiceDelegate
    get() {
      var result: ServiceDelegate = (target as MeasurementApp).serviceDelegate
      MeasurementApp.checkReady(result)
      return result
    }

  val assetProvider: AnalyticsContext
    get() {
      val result = (target as AnalyticsComponents).context
      AnalyticsComponents.checkInitialized(result)
      return result
    }

  /**
   * This is open so subclasses can change flushing; the base version asserts the dispatcher is
   * initialized, then delegates to it.
   */
  open fun flushPending() {
    var components = target as MeasurementApp
    val dispatcher = components.dispatcher
    MeasurementApp.checkInitialized(dispatcher)
    dispatcher.flushPending()
  }

  val channel: ScreenInfoTracker
    get() {
      val components = target as AnalyticsComponents
      val result: ScreenInfoTracker = components.tracker
      AnalyticsComponents.checkInitialized(result)
      return result
    }

  override val context: Context
    get() = (target as MeasurementApp).context

  override val features: FeatureSet
    get() {
      return (target as MeasurementApp).specs
    }

  abstract fun onFirstEntry()

  abstract fun onLastExit()

  abstract fun dispatchEvent(event: ServiceConnectionHelper?)

  abstract fun getCompatTemplate(): String?

  fun addCompatExtras(bundle: Bundle) {
    bundle.putString("androidx.core.app.extra.COMPAT_TEMPLATE", getCompatTemplate())
  }

  override fun toString(): String {
    if (kind == 4) {
      return target as String
    }
    return super.toString()
  }

  companion object {
    /**
     * Null becomes an empty string, which `formatMessage` then skips; every other value uses its
     * own `toString`.
     */
    fun stringOf(primitive: Any?): String {
      if (primitive == null) {
        return ""
      } else if (primitive is String) {
        return primitive as String
      } else if (primitive is Boolean) {
        return if ((primitive as Boolean?) == true) "true" else "false"
      } else if (primitive is Throwable) {
        return (primitive as Throwable).toString()
      } else {
        return primitive.toString()
      }
    }

    /**
     * Joins only non-empty parts: the message is followed by ": ", and later parts are separated
     * by ", ". For example, ("failed", 3, null, null) gives "failed: 3", and ("", "a", "b", null)
     * gives "a, b".
     */
    fun formatMessage(message: String?, tla: Any?, tlb: Any?, throwable: Serializable?): String {
      val mutableTla = stringOf(tla)
      val mutableTlb = stringOf(tlb)
      val mutableThrowable = stringOf(throwable)
      val builder = StringBuilder()
      var separator = ""
      if (!TextUtils.isEmpty(message)) {
        builder.append(message!!)
        separator = ": "
      }
      if (!TextUtils.isEmpty(mutableTla)) {
        builder.append(separator)
        builder.append(mutableTla)
        separator = ", "
      }
      if (!TextUtils.isEmpty(mutableTlb)) {
        builder.append(separator)
        builder.append(mutableTlb)
        separator = ", "
      }
      if (!TextUtils.isEmpty(mutableThrowable)) {
        builder.append(separator)
        builder.append(mutableThrowable)
      }
      return builder.toString()
    }
  }
}

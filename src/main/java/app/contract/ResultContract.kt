/*
 * Declares a typed contract for activity results: input becomes an Intent, and the returned Intent
 * and code become output.
 */
package app.contract

import H.SynchronousResult

import android.content.Context
import android.content.Intent

abstract class ResultContract<Cls, Meta> {
    abstract fun createIntent(context: Context, input: Cls): Intent
    abstract fun parseResult(intent: Intent?, resultCode: Int): Meta
    /**
     * Defaults to null unless a subclass overrides it.
     */
    open fun getSynchronousResult(context: Context, input: Cls): SynchronousResult<Meta>? = null
}

package com.samsung.accessory.goproviders.samusictransfer.basics.list

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Data read from a provider that follows it: while observed, it loads again on every change of uri
 * (and what is under it), off the main thread.
 */
class DbTrackingLiveData<T>(
    private val context: Context,
    private val uri: Uri,
    private val load: suspend () -> T
) : LiveData<T>() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null

    private val observer = object : ContentObserver(Handler(Looper.getMainLooper())) {
        override fun onChange(selfChange: Boolean) {
            reload()
        }
    }

    private fun reload() {
        job?.cancel()
        job = scope.launch {
            val value = load()
            ensureActive()
            postValue(value)
        }
    }

    override fun onActive() {
        context.contentResolver.registerContentObserver(uri, true, observer)
        reload()
    }

    override fun onInactive() {
        context.contentResolver.unregisterContentObserver(observer)
        scope.coroutineContext.cancelChildren()
    }
}

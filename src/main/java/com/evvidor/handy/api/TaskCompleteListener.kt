package com.evvidor.handy.api

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands each Play Services task completion, along with its slot index, the shared counter and the
 * expected total, to onTaskComplete.
 */
class TaskCompleteListener(private val list: ArrayList<Any>, private val index: Int,
                           private val counter: AtomicInteger, private val total: Int,
                           private val callback: Any.() -> Unit) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        onTaskComplete(list, index, counter, total, callback, task)
    }
}

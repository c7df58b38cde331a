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

/**
 * Keeps the successful task's result in its slot of [list] and, once [total] tasks have completed
 * (whether or not they succeeded), runs [callback] on the list.
 */
internal fun onTaskComplete(list: ArrayList<Any>, index: Int, counter: AtomicInteger, total: Int,
                            callback: Any.() -> Unit, task: Task<Any>) {
    if (task.isSuccessful) {
        task.result?.let { result ->
            synchronized(list) { if (index < list.size) list[index] = result else list.add(result) }
        }
    }
    if (counter.incrementAndGet() == total) {
        list.callback()
    }
}

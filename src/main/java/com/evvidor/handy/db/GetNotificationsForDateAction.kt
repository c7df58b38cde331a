// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evvidor.handy.db

import com.evvidor.handy.domain.Notification

import java.util.ArrayList
import java.util.Calendar

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.CoroutineScope

// Coroutine body that loads the notifications stored for the given date.
internal class GetNotificationsForDateAction(private val calendar: Calendar,
    completion: Continuation<Any?>?): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<ArrayList<Notification>>, Any?> {
    /**
     * Fixed at 0, so invokeSuspend always takes its first branch.
     */
    private val label: Int = 0

    /**
     * Returns the notifications for the date in one step. Nothing suspends, so the list is the
     * finished result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when(label) {
            0 ->           {
                // Rethrows any failure carried in by the result instead of querying.
                result.getOrThrow()
                return Notification.findAllByDate(calendar)
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        // The new instance shares the same Calendar reference rather than a copy of it.
        return  GetNotificationsForDateAction(calendar, completion as Continuation<Any?>)
    }

        override fun invoke(p1: CoroutineScope, p2: Continuation<ArrayList<Notification>>): Any? {
        // Runs the body at once with a successful Unit result and hands the loaded list straight
        // back.
        return (create(p1, p2) as GetNotificationsForDateAction).invokeSuspend(Result.success(Unit))
    }
}

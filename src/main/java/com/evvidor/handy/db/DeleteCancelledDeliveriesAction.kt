// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.evvidor.handy.db

import com.evvidor.handy.domain.delivery.Delivery

import kotlin.Result
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.text.toLongOrNull

import kotlinx.coroutines.CoroutineScope

// Coroutine body that deletes every delivery whose id parses as a number.
internal class DeleteCancelledDeliveriesAction(private val
                                               arrayListDelivery: List<String>,
                                               completion: Continuation<Any?>?): SuspendLambda(2, completion), Function2<CoroutineScope, Continuation<Unit>, Any?> {
    /**
     * Fixed at 0, so invokeSuspend always takes its first branch.
     */
    private val label: Int = 0

    /**
     * Runs the whole body in one call with no suspension point and returns Unit as the finished
     * result.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        when(label) {
            0 ->           {
                // Rethrows any failure carried in by the result before anything is deleted.
                result.getOrThrow()
                for(string in arrayListDelivery) {
                    // Entries that do not parse as a Long, such as "abc" or "12a", are skipped
                    // silently. "42" deletes delivery 42.
                    val deliveryId = string.toLongOrNull()
                    if(deliveryId != null) Delivery.delete(deliveryId)
                }
                return Unit
            }
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
    }

    /**
     * Builds a fresh instance for the new completion that carries the same id list.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return  DeleteCancelledDeliveriesAction(arrayListDelivery, completion as Continuation<Any?>)
    }

        /**
         * Starts the body at once with a successful Unit result, so the return value reaches the
         * caller in the same call.
         */
        override fun invoke(p1: CoroutineScope, p2: Continuation<Unit>): Any? {
        return (create(p1, p2) as DeleteCancelledDeliveriesAction).invokeSuspend(Result.success(Unit))
    }
}

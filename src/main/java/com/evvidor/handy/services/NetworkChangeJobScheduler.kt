package com.evvidor.handy.services

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

/**
 * Starts NetworkChangeJobService the two ways it needs: as a foreground service, whose start
 * creates its connectivity receiver, then as a job, whose start registers that receiver.
 */
object NetworkChangeJobScheduler {

    /**
     * BootJobService's work is queued under 5000.
     */
    private const val JOB_ID = 5001

    fun start(context: Context) {
        ContextCompat.startForegroundService(context, Intent(context, NetworkChangeJobService::class.java))

        val jobInfo = JobInfo.Builder(JOB_ID, ComponentName(context, NetworkChangeJobService::class.java))
            .setOverrideDeadline(0)
            .build()
        (context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).schedule(jobInfo)
    }
}

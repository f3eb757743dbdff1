/*
 * Turns a market's daily hour and minute into a one-time delayed WorkManager job, and runs that
 * job to post one notification carrying the market's name. The scheduling function passes only the
 * name to the worker as input data under MARKET_NAME, and the worker reads it back by the same
 * key. Each job fires once. Nothing here enqueues the next day's notice, so
 * scheduleMarketNotification must be called again for that.
 */
package com.example.sanwariya.ui.auth

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import com.example.sanwariya.R
import java.time.Duration
import java.time.LocalDateTime
import java.util.concurrent.TimeUnit
import unnamed.Market

/**
 * Schedules one notice for the market at its next hour:minute. The unique name is the market and
 * its time, so a later call replaces the pending notice instead of adding a second one.
 */
fun scheduleMarketNotification(context: Context, market: Market) {
    val now = LocalDateTime.now()
    var next = now.withHour(market.hour).withMinute(market.minute).withSecond(0).withNano(0)
    // A time equal to or before now moves to tomorrow, so the delay is never zero or negative; at
    // 14:30 a 14:00 market is due tomorrow at 14:00, 23 hours 30 minutes away.
    if (!next.isAfter(now)) next = next.plusDays(1)

    val workRequest = OneTimeWorkRequestBuilder<MarketNotificationWorker>()
        .setInitialDelay(Duration.between(now, next).toMillis(), TimeUnit.MILLISECONDS)
        .setInputData(workDataOf(MarketNotificationWorker.MARKET_NAME to market.name))
        .build()

    WorkManager.getInstance(context).enqueueUniqueWork(
        "market_${market.name}_${market.hour}_${market.minute}",
        ExistingWorkPolicy.REPLACE,
        workRequest
    )
}

/**
 * Posts the notice that a market is open, on its own channel.
 */
class MarketNotificationWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {

    override fun doWork(): Result {
        // Without a name there is nothing to show, so the job ends as failed and posts nothing.
        val marketName = inputData.getString(MARKET_NAME) ?: return Result.failure()
        val manager = applicationContext.getSystemService(NotificationManager::class.java)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Market notices", NotificationManager.IMPORTANCE_DEFAULT)
            )
        }

        val notification = NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(marketName)
            .setContentText("$marketName is open now. Place your bids!")
            .setAutoCancel(true)
            .build()
        // Each run's work id differs, so notices from separate runs get their own notification ids
        // instead of sharing one fixed id.
        manager.notify(id.hashCode(), notification)
        return Result.success()
    }

    companion object {
        const val MARKET_NAME = "marketName"
        const val CHANNEL_ID = "market_notices"
    }
}

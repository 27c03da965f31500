/*
 * WorkManager job that asks TransactionService for new chat messages and posts a chat notification
 * when the result reports at least one. It always returns success, so WorkManager does not retry
 * after a null result.
 */
package com.obsatia.app.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import helper.NotificationHelper;

import app.payment.TransactionService;

import entity.TransactionResult;

public class ChatWorker extends Worker {

    public ChatWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        TransactionResult result = new TransactionService(getApplicationContext()).fetchChatMessages();

        if (result != null){

            if (result.getCount() > 0) {
                // The title is the count followed by "Pesan baru", so a count of 3 gives "3 Pesan
                // baru"; the body is the result's message.
                new NotificationHelper(getApplicationContext()).showChatNotification(
                        result.getCount() + " Pesan baru",
                        result.getMessage());
            }
        }
        return ListenableWorker.Result.success();
    }
}

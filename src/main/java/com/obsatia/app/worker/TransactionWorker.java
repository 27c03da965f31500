/*
 * WorkManager job that loads the pending transactions from the local database, asks
 * TransactionService about each one, and posts a transaction notification for each result with a
 * count above zero. It returns success whatever happens, including an empty list or null results,
 * so WorkManager does not retry it.
 */
package com.obsatia.app.worker;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.database.AppDatabaseHelper;

import helper.NotificationHelper;

import app.payment.TransactionService;

import java.util.ArrayList;

import app.model.Transaction;
import entity.TransactionResult;

public class TransactionWorker extends Worker {

    public TransactionWorker(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        ArrayList<Transaction> transactions = AppDatabaseHelper.getInstance().getPendingTransactions();

        // A null or empty list skips the loop and goes straight to success.
        if (transactions != null && transactions.size() > 0){
            for (int i = 0; i < transactions.size(); i++){
                Transaction transaction = transactions.get(i);
                // A new service instance is created for each transaction.
                TransactionService service = new TransactionService(getApplicationContext());
                // Each transaction is checked on its own, using its id, product code, destination,
                // reference and date. So several pending transactions can post several
                // notifications.
                TransactionResult result =
                        service.checkStatus(transaction.getTrxId(), transaction.getCode(), transaction.getDestination(), transaction.getSerialNumber(), transaction.getDate());
                if (result != null){
                    if (result.getCount() > 0) {
                        // Each notification has the same title "Transaksi"; only the message,
                        // taken from the result, differs.
                        new NotificationHelper(getApplicationContext()).showTransactionNotification(
                                "Transaksi",
                                result.getMessage());
                    }
                }
            }
        }


        return ListenableWorker.Result.success();
    }
}

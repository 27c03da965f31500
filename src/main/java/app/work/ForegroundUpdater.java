package app.work;

import android.content.Context;

import androidx.work.ForegroundInfo;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.UUID;

/**
 * Updates the {@link ForegroundInfo} of a running work.
 */
public interface ForegroundUpdater {

    /**
     * Updates the foreground info associated with the given work.
     *
     * @param context The {@link Context} of the application.
     * @param requestId  The {@link UUID} of the work to update.
     * @param foregroundInfo The {@link ForegroundInfo} for the work.
     * @return A {@link ListenableFuture} for the update.
     */
    ListenableFuture<Void> setForegroundAsync(
            Context context,
            UUID requestId,
            ForegroundInfo foregroundInfo);
}

// Stand-in for Play In-App Review (the Play Store app that shows the review card is not on this
// machine). As the real service does, a review flow can be requested only when the Play Store
// (com.android.vending) is installed; launching it completes without telling whether a card
// showed.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                try {
                    context.getPackageManager().getPackageInfo("com.android.vending", 0);
                    return Tasks.forResult(new ReviewInfo());
                } catch (PackageManager.NameNotFoundException e) {
                    return Tasks.forException(new IllegalStateException("Play Store not found", e));
                }
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                // Completes at once and ignores both arguments, while the real task completes only
                // once the review flow has finished.
                return Tasks.forResult(null);
            }
        };
    }
}

// Stand-in for Play In-App Review's ReviewInfo (see ReviewManagerFactory).
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}

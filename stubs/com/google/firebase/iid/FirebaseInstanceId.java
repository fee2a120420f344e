// Stand-in for Firebase Instance ID (its servers are not reachable here): gives the same
// per-install token as the FirebaseMessaging stand-in.
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return FirebaseMessaging.getInstance().getToken().onSuccessTask(token -> com.google.android.gms.tasks.Tasks.forResult(() -> token));
    }
}

// Stand-in for com.google.android.gms.iid.InstanceID (play-services-iid), which no registry here
// serves. Only the members called: deleting the instance id is handed to Firebase's instance id
// (firebase-iid), which the app's push messaging uses. Like the original it blocks and throws
// IOException; without an initialised FirebaseApp it throws IllegalStateException.
package com.google.android.gms.iid;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

public class InstanceID {

    private static InstanceID sInstance;

    private InstanceID() {
    }

    public static synchronized InstanceID getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new InstanceID();
        }
        return sInstance;
    }

    public void deleteInstanceID() throws IOException {
        FirebaseInstanceId.getInstance().deleteInstanceId();
    }
}

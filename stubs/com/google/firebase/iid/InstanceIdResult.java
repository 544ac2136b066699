// Stand-in for Firebase Instance ID, which no registry here serves.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}

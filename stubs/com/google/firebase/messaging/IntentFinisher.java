// Stand-in for the push-messaging part that is told when the handling of a delivered intent ends.
package com.google.firebase.messaging;

import android.content.Intent;

public interface IntentFinisher {
    void finishTask(Intent intent);
}

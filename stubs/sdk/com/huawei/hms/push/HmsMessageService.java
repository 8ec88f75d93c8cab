// Stand-in for Huawei Mobile Services' push service (com.huawei.hms.push.HmsMessageService): the
// Android service HMS hands push messages to. Without HMS nothing sends any; a subclass handles
// what onMessageReceived is given.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

// Stand-in for Huawei Mobile Services' push message (com.huawei.hms.push.RemoteMessage): who it is
// for, its data (as a map and as the JSON text HMS gives), and the notification part it may carry.
package com.huawei.hms.push;

import androidx.annotation.Nullable;
import com.google.gson.Gson;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    public static class Notification {
        private final String title;

        Notification(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }
    }

    /** Builds a data message, as HMS's own builder does (such a message has no notification part). */
    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to, data, null);
        }
    }

    private final String to;
    private final Map<String, String> data;
    private final Notification notification;

    private RemoteMessage(String to, Map<String, String> data, Notification notification) {
        this.to = to;
        this.data = new HashMap<>(data);
        this.notification = notification;
    }

    public String getTo() {
        return to;
    }

    /** The data as a JSON object's text. */
    public String getData() {
        return new Gson().toJson(data);
    }

    public Map<String, String> getDataOfMap() {
        return new HashMap<>(data);
    }

    @Nullable
    public Notification getNotification() {
        return notification;
    }
}

// Stand-in for Yandex MapKit's camera animation (com.yandex.mapkit.Animation): how a camera move
// runs and how long it takes, in seconds.
package com.yandex.mapkit;

public class Animation {

    public enum Type {
        SMOOTH
    }

    private final Type type;
    private final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }

    public float getDuration() {
        return duration;
    }
}

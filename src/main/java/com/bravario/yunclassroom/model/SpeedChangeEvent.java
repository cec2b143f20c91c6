package com.bravario.yunclassroom.model;

/** EventBus event: the video player's playback speed changed. */
public class SpeedChangeEvent {
    private final float speed;

    public SpeedChangeEvent(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }
}

package com.bravario.yunclassroom.model;

/**
 * EventBus event of a download: first is the kind (1 = progress from DownService), second the
 * percent (-1 = failed), third the resource id, fourth the download state (1 = downloaded).
 */
public class IntQuad {
    private final int first;
    private final int second;
    private final int third;
    private int fourth;

    public IntQuad(int first) {
        this(first, 0, 0);
    }

    public IntQuad(int first, int second, int third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public int getFirst() {
        return first;
    }

    public int getSecond() {
        return second;
    }

    public int getThird() {
        return third;
    }

    public int getFourth() {
        return fourth;
    }

    public void setFourth(int fourth) {
        this.fourth = fourth;
    }
}

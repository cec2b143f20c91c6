package com.bravario.yunclassroom.model;

/** EventBus event without data: an activity's state changed. */
public class BoolState {
}

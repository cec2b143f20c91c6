package com.bravario.yunclassroom.model;

/** EventBus event without data: the activity list is to be reloaded. */
public class BoolValue {
}

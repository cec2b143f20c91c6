package com.bravario.yunclassroom.model;

/** EventBus event without data: a resource was studied. */
public class EmptyMarker {
}

package com.bravario.yunclassroom.entity.message;

/**
 * EventBus event: a course was created ("CREATE_CLASS_RESULT_CODE") or joined
 * ("JOIN_CLASS_RESULT_CODE"); the course tabs reload on it.
 */
public class CreateClassMessageEvent {

    private final String message;

    public CreateClassMessageEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}

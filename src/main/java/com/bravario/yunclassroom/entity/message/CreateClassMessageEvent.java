package com.bravario.yunclassroom.entity.message;

/**
 * EventBus event after a course list changes: "CREATE_CLASS_RESULT_CODE" (a course created, copied,
 * ended or deleted) or "JOIN_CLASS_RESULT_CODE" (a course joined); the course lists reload on it.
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

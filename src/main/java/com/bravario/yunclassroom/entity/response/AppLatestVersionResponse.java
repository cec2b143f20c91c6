/*
 * Holds a reply with a text message and one nested record describing an app release: a version
 * string, a description, a path string and an int update value.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;

public class AppLatestVersionResponse implements Serializable {

    private String Message;
    private DataBean data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String version;
        private String description;
        private String appPath;
        /**
         * Primitive int, so a reply without this value leaves getUpdate() at 0; no version strings
         * are compared or ordered here, which is left to callers.
         */
        private int update;

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getAppPath() {
            return appPath;
        }

        public void setAppPath(String appPath) {
            this.appPath = appPath;
        }

        public int getUpdate() {
            return update;
        }

        public void setUpdate(int update) {
            this.update = update;
        }
    }
}

/*
 * Serializable holders for a message string plus a two-level list: each DataBean is a named group
 * with an int id, and each group carries a list of FileListBean items describing one file (name,
 * extension, path, thumb, size, class, times, counts and flags). The classes only store and return
 * values through getter and setter pairs, with no validation, defaults or conversion. Every nested
 * class is static and implements Serializable, so a whole instance can be serialized as long as
 * the List objects put into it are serializable too.
 */
package com.bravario.yunclassroom.entity.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so Java computes one from the class shape; adding, removing or
 * retyping a field changes it, and forms serialized under the old shape then fail to deserialize.
 */
public class ResourceShowListResponse implements Serializable {

    /**
     * The field name starts with a capital letter while the accessors are getMessage and
     * setMessage; it stays null until set.
     */
    private String Message;
    /**
     * Stays null until setData is called; nothing here substitutes an empty list, so callers that
     * iterate must handle null.
     */
    private List<DataBean> data;

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One group in the list: its own id and name plus the files that belong to it.
     */
    public static class DataBean implements Serializable {

        private int id;
        private String name;
        /**
         * May be null or empty; the reference passed to setFileList is stored directly, so later
         * changes to that list show through getFileList.
         */
        private List<FileListBean> fileList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<FileListBean> getFileList() {
            return fileList;
        }

        public void setFileList(List<FileListBean> fileList) {
            this.fileList = fileList;
        }

        /**
         * Metadata for a single file inside a group; each field is a plain value with no
         * cross-field rule enforced here.
         */
        public static class FileListBean implements Serializable {

            private int id;
            private String name;
            private String extension;
            private String path;
            private String thumb;
            /**
             * Kept as long so sizes past the int limit of 2,147,483,647 fit; for example
             * 3,000,000,000 would overflow an int but is stored exactly here.
             */
            private long size;
            private int classid;
            private String classname;
            private int applyType;
            /**
             * The begin, create and duration values stay as raw strings; no date or time parsing
             * or format check happens in this class.
             */
            private String begin;
            private String create;
            private String duration;
            private int exp;
            private int participants;
            /**
             * applyType, exp, participants and state are plain ints whose codes are not defined in
             * this class; each is 0 until set.
             */
            private int state;
            /**
             * Defaults to false; the accessors are isIsStudy and setIsStudy, so code that looks
             * properties up by name must use those exact method names.
             */
            private boolean isStudy;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getExtension() {
                return extension;
            }

            public void setExtension(String extension) {
                this.extension = extension;
            }

            public String getPath() {
                return path;
            }

            public void setPath(String path) {
                this.path = path;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public long getSize() {
                return size;
            }

            public void setSize(long size) {
                this.size = size;
            }

            public int getClassid() {
                return classid;
            }

            public void setClassid(int classid) {
                this.classid = classid;
            }

            public String getClassname() {
                return classname;
            }

            public void setClassname(String classname) {
                this.classname = classname;
            }

            public int getApplyType() {
                return applyType;
            }

            public void setApplyType(int applyType) {
                this.applyType = applyType;
            }

            public String getBegin() {
                return begin;
            }

            public void setBegin(String begin) {
                this.begin = begin;
            }

            public String getCreate() {
                return create;
            }

            public void setCreate(String create) {
                this.create = create;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public int getExp() {
                return exp;
            }

            public void setExp(int exp) {
                this.exp = exp;
            }

            public int getParticipants() {
                return participants;
            }

            public void setParticipants(int participants) {
                this.participants = participants;
            }

            public int getState() {
                return state;
            }

            public void setState(int state) {
                this.state = state;
            }

            public boolean isIsStudy() {
                return isStudy;
            }

            public void setIsStudy(boolean isStudy) {
                this.isStudy = isStudy;
            }
        }
    }
}

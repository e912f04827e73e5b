package com.edu.logistics.model;

public class RegVCode extends Result {

    private ContentEntity content;
    private String url;

    public void setContent(ContentEntity content) {
        this.content = content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ContentEntity getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public static class ContentEntity {

        /**
         * A primitive, so it reads 0 when unset.
         */
        private int time;

        public void setTime(int time) {
            this.time = time;
        }

        public int getTime() {
            return time;
        }
    }
}

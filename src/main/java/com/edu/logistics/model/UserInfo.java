/*
 * Holds a user-info reply made of Result's inherited fields, a url string and a nested content
 * object of profile strings such as name, card number, phone numbers, QQ, image and address. Every
 * field is a string with a plain getter and setter and no checks, so null or empty values pass
 * through unchanged. Callers read the profile through getContent and then the entry's getters.
 */
package com.edu.logistics.model;

public class UserInfo extends Result {

    /**
     * Null until setContent is called, so callers must check it before reading profile fields.
     */
    private ContentEntity content;
    /**
     * The url sits beside content rather than inside it.
     */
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

    /**
     * Profile details; userAppLogintime is kept as a raw string, not a parsed time, so any
     * formatting is left to the caller.
     */
    public static class ContentEntity {
        private String owerName;
        private String cardNo;
        private String tel;
        private String userAppLogintime;
        private String userQq;
        private String userImage;
        private String userPhone;
        private String addr;

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setOwerName(String owerName) {
            this.owerName = owerName;
        }
        public void setTel(String tel) {
            this.tel = tel;
        }

        public void setUserAppLogintime(String userAppLogintime) {
            this.userAppLogintime = userAppLogintime;
        }

        public void setUserQq(String userQq) {
            this.userQq = userQq;
        }

        public void setUserImage(String userImage) {
            this.userImage = userImage;
        }

        public void setUserPhone(String userPhone) {
            this.userPhone = userPhone;
        }

        public void setAddr(String addr) {
            this.addr = addr;
        }

        public String getCardNo() {
            return cardNo;
        }

        public String getOwerName() {
            return owerName;
        }

        public String getTel() {
            return tel;
        }

        public String getUserAppLogintime() {
            return userAppLogintime;
        }

        public String getUserQq() {
            return userQq;
        }

        public String getUserImage() {
            return userImage;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getAddr() {
            return addr;
        }
    }
}

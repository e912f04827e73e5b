/*
 * Extends ResponseResult with one string, rslt, holding the upload reply's result value.
 */
package com.edu.logistics.model;

public class UploadHeadingResponse extends ResponseResult {

    String rslt;

    public String getRslt() {
        return rslt;
    }

    public void setRslt(String rslt) {
        this.rslt = rslt;
    }
}

package com.threeti.teamlibrary.net;

import java.util.Map;

/**
 * What a BaseAsyncTask sends and how it reads the reply's result.
 */
public class RequestConfig {

    private String requestCode;
    private String requestId;
    private String webAddress;
    private Map<String, String> data;
    /** form field name -> absolute local path */
    private Map<String, String> files;
    /** result is a JSON array of this type */
    private Class<?> element;
    /** result is one object of this type */
    private Class<?> cls;

    public String getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(String requestCode) {
        this.requestCode = requestCode;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /** BaseAsyncTask always posts, so the method is not kept. */
    public void setMethod(String method) {
    }

    public String getWebAddress() {
        return webAddress;
    }

    public void setWebAddress(String webAddress) {
        this.webAddress = webAddress;
    }

    public Map<String, String> getData() {
        return data;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getFiles() {
        return files;
    }

    public void setFiles(Map<String, String> files) {
        this.files = files;
    }

    public Class<?> getElement() {
        return element;
    }

    public void setElement(Class<?> element) {
        this.element = element;
    }

    public Class<?> getCls() {
        return cls;
    }

    public void setCls(Class<?> cls) {
        this.cls = cls;
    }
}

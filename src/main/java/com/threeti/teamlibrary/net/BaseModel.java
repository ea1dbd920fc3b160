/*
 * Mutable holder that BaseAsyncTask fills field by field and hands to the callback. code decides
 * the outcome, with 200 meaning success. result stays null unless the reply succeeded and carried
 * one, and its runtime type follows the request's element or cls: an ArrayList, an instance of
 * that class, or a String.
 */
package com.threeti.teamlibrary.net;

/**
 * One server reply: {code, msg, result}, plus the request code and request id of the request.
 */
public class BaseModel {

    private int code;
    private String msg;
    private Object result;
    private String request_code;
    private String resuest_Id;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public String getRequest_code() {
        return request_code;
    }

    public void setRequest_code(String request_code) {
        this.request_code = request_code;
    }

    public String getResuest_Id() {
        return resuest_Id;
    }

    public void setResuest_Id(String resuest_Id) {
        this.resuest_Id = resuest_Id;
    }
}

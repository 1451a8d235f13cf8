package com.telrivan.maruey.json;

/**
 * A reply whose status is not success; msg says why.
 */
public class ErrorRequest {
    private String msg;

    public String getMsg() {
        return msg;
    }
}

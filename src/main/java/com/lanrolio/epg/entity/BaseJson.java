package com.lanrolio.epg.entity;

/**
 * Response envelope base: errCode 0 means success.
 */
public class BaseJson {

    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}

/*
 * Response envelope whose data field carries the Ad payload, on top of what BaseJson holds.
 */
package com.lanrolio.epg.entity;

public class AdResponse extends BaseJson {

    Ad data;

    public Ad getData() {
        return data;
    }

    public void setData(Ad data) {
        this.data = data;
    }
}

/*
 * Holds a single time value as a string, with a getter and setter.
 */
package com.lanrolio.epg.entity;

public class TimeEntity {
    String stime;
    public void setStime(String stime){
        this.stime = stime;
    }

    public String getStime(){
        return stime;
    }

}

package com.lanrolio.epg.area;

/**
 * One filed region: a province (parentCode "CN") or a city (parentCode its province's code).
 * geoCode is the region's number in the IP geo.
 */
public class ProRegionEntity {

    private String code;

    private String name;

    private String parentCode;

    private int geoCode;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public int getGeoCode() {
        return geoCode;
    }

    public void setGeoCode(int geoCode) {
        this.geoCode = geoCode;
    }
}

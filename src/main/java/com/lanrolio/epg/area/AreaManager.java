/*
 * Loads a flat region list from the "region" JSON asset and splits it into two levels: provinces,
 * whose parent code is "CN", and city lists keyed by province code. Lookups convert between list
 * indexes, codes and entities. getProCode and getCityCode turn the geo codes from EpgInfo into
 * province and city codes, falling back to fixed defaults. loadAreaData must run first; until then
 * the list, name array and map are null.
 */
package com.lanrolio.epg.area;

import com.alibaba.fastjson.JSON;
import com.lanrolio.epg.utils.EpgInfo;
import com.lanrolio.epg.utils.IOUtil;
import com.lanrolio.epg.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 备案的区域管理
 */
public class AreaManager {
    /**
     * Fallback codes, returned when no geo is available or no province or city matches.
     */
    public static final String DEFAULT_REGION_ID = "110000";//默认的省份ID
    public static final String DEFAULT_CITY_ID = "11000";//默认的城市ID
    private static final String KEY_USER_REGION = "PROVINCES_CODE";//省份
    private static final String KEY_USER_CITY_CODE = "CITY_CODE";//城市代码
    private static AreaManager sInstance;
    /**
     * Province entities in the asset's order. Indexes here match mRegionArray, getCodeByIndex and
     * getIndexByCode.
     */
    private ArrayList<ProRegionEntity> mProArray;//第一个list是省级数据
    /**
     * Maps each province code to the list of that province's cities. It is filled only by
     * setProRegionList.
     */
    private Map<String, ArrayList> mRegionMap;//map存储第2个个list，即市级的数据

    private String[] mRegionArray;

    private AreaManager() {
    }

    /**
     * Lazy singleton. The second null check inside the lock stops two threads that both passed the
     * first check from each creating an instance.
     */
    public static AreaManager getInstance() {
        if (sInstance == null) {
            synchronized (AreaManager.class) {
                if (sInstance == null) {
                    sInstance = new AreaManager();
                }
            }
        }
        return sInstance;
    }

    public void loadAreaData() {
        loadAreas();
    }

    /**
     * 获取备案省份名称列表
     *
     * @return
     */
    public String[] getRegionArray() {
        return mRegionArray;
    }

    /**
     * 获取备案省份列表
     *
     * @return
     */
    public List<ProRegionEntity> getRegionList() {
        return mProArray;
    }

    /**
     * 根据下标得到对应省份的Code
     *
     * @param index
     * @return
     */
    public String getCodeByIndex(int index) {
        // An out-of-range index or unloaded data gives "" instead of throwing.
        if (index >= 0 && mProArray != null && index < mProArray.size()) {
            return mProArray.get(index).getCode();
        }
        return "";
    }

    /**
     * 根据Code找到对应属性list的下标
     *
     * @param code
     * @return
     */
    public int getIndexByCode(String code) {
        // Exact, case-sensitive match. A blank or unknown code returns 0, the first province, so
        // callers cannot tell "not found" from a match at index 0.
        if (!StringUtil.isBlank(code) && mProArray != null && !mProArray.isEmpty()) {
            for (int i = 0; i < mProArray.size(); i++) {
                if (code.equals(mProArray.get(i).getCode())) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 根据Code找到对应属性
     *
     * @param code
     * @return
     */
    public ProRegionEntity getRegionByCode(String code) {
        // Unlike getIndexByCode, this compares ignoring case and returns null when nothing
        // matches.
        if (!StringUtil.isBlank(code) && mProArray != null && !mProArray.isEmpty()) {
            for (ProRegionEntity region : mProArray) {
                if (code.equalsIgnoreCase(region.getCode())) {
                    return region;
                }
            }
        }
        return null;
    }

    /**
     * 获取geo获得到的省份代码
     *
     * @return
     */
    public String getProCode() {
        //------------根据当前geo回传的地区编码获取code码----code对应第一级列表

        String code = DEFAULT_REGION_ID;//先赋默认值为北京市
        //防止空指针
        String[] geos = EpgInfo.getInstance().getCurrentGeo();
        if (geos == null || geos.length == 0) {
            return code;
        }
        // geos[1] is parsed as a number and compared with each province's geoCode; a non-numeric
        // value makes Integer.parseInt throw. Only the first match is used: if geos[1] is "11" and
        // an entity has geoCode 11, that entity's code replaces the default.
        String areaCodeProvince = geos[1];
        for (ProRegionEntity province :
                mProArray) {
            if (Integer.parseInt(areaCodeProvince) == province.getGeoCode()) {
                //如果geo_code码和该条数据所存的geoCode码相等，即获取到已经备案的code码
                code = province.getCode();
                break;
            }
        }
        return code;
    }

    /**
     * 获取geo获得到的城市代码
     *
     * @return
     */
    public String getCityCode() {

        //默认城市的ID
        String code = DEFAULT_CITY_ID;//先赋值为北京市
        //防止空数据
        String[] geos = EpgInfo.getInstance().getCurrentGeo();
        if (geos == null || geos.length == 0) {
            return code;
        }

        //-----------拿到第一级的code码----------------
        String proCode = getProCode();
        String areaCodeCity = geos[2];
        ArrayList<ProRegionEntity> cityRegions = mRegionMap.get(proCode);
        for (ProRegionEntity region : cityRegions) {
            if (Integer.parseInt(areaCodeCity) == region.getGeoCode()) {

                code = region.getCode();
                break;
            }
        }
        return code;
    }

    private void loadAreas() {
        //读取备案数据Code码
        String json = IOUtil.loadFromAssets("region");
        // The mProArray check makes later calls no-ops once a load has filled it. A blank asset
        // leaves every field null.
        if (!StringUtil.isBlank(json) && mProArray == null) {
            List<ProRegionEntity> list = JSON.parseArray(json, ProRegionEntity.class);
            setProRegionList(list);
        }
    }

    /**
     * 获得省级信息
     *
     * @return
     */
    public ArrayList<ProRegionEntity> getProArray() {
        return mProArray;
    }

    public Map<String, ArrayList> getRegionMap() {
        return mRegionMap;
    }

    /**
     * One pass relies on asset order. Each "CN" entry opens a new province, and the entries after
     * it whose parent code equals that province's code join its city list. Entries with any other
     * parent are skipped. For example, [P1(CN), C1(P1), P2(CN), C2(P2)] gives mProArray [P1, P2]
     * and map {P1:[C1], P2:[C2]}.
     */
    private void setProRegionList(List<ProRegionEntity> proRegionList) {

        Map<String, ArrayList> regionMap = new HashMap<>();
        String proKey = null;
        ArrayList<ProRegionEntity> proRegions = null;
        for (int i = 0; i < proRegionList.size(); i++) {
            ProRegionEntity pro = proRegionList.get(i);
            if (pro.getParentCode().equals("CN")) {//CN代表中华人民共和国
                if (proRegions != null) {
                    // The previous province's city list is stored only when the next province
                    // begins.
                    regionMap.put(proKey, proRegions);
                }
                if (mProArray == null) {
                    mProArray = new ArrayList<>();
                }
                mProArray.add(pro);
                proRegions = new ArrayList<>();
                proKey = pro.getCode();
            } else if (proKey != null && proKey.equals(pro.getParentCode())) {
                proRegions.add(pro);
            }
            // The last province has no following "CN" entry to trigger the store above, so it is
            // stored after the final element.
            if (i == proRegionList.size() - 1 && proRegions != null) {
                regionMap.put(proKey, proRegions);
            }
        }
        setRegionArray(mProArray);
        // The map is assigned only once it is complete, so readers see either null or the whole
        // map.
        mRegionMap = regionMap;
    }

    private void setRegionArray(List<ProRegionEntity> regionList) {
        // An empty or null province list leaves mRegionArray null.
        if (regionList == null || regionList.isEmpty()) {
            return;
        }
        mRegionArray = new String[regionList.size()];
        for (int i = 0; i < regionList.size(); i++) {
            mRegionArray[i] = regionList.get(i).getName();
        }
    }
}

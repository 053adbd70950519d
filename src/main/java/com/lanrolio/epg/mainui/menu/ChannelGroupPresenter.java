/*
 * Process-wide holder of the category list. setChannelCategories stores the list in a static
 * field, and MenuManager later reads it through getCategoryList, so the list must be set before a
 * MenuManager is built. The type constants are compared with Category.getType to classify entries.
 */
package com.lanrolio.epg.mainui.menu;

import com.lanrolio.epg.entity.ChannelGroup;

import java.util.List;

public class ChannelGroupPresenter {

    /**
     * Static and shared by reference, so a caller that adds to the returned list, as
     * MenuManager.setDisableStatus does, changes what later lookups here see.
     */
    private static List<ChannelGroup.Category> mCategoryList;
    private static ChannelGroupPresenter sInstance = new ChannelGroupPresenter();

    //热播推荐
    public static final String RB = "rebotuijian";
    //周末热播
    public static final String ZM = "zhoumorebo";
    public static final String WS = "ws";
    //央视
    public static final String CCTV = "cctv";
    //黄金档
    public static final String PT = "primetime";
    //联系我们
    public static final String US = "contact_us";
    //我的预约
    public static final String CR = "collection_reservation";

    private ChannelGroupPresenter(){}

    public static ChannelGroupPresenter getInstance(){return sInstance;}

    public void setChannelCategories(List<ChannelGroup.Category> channelCategoryList){mCategoryList = channelCategoryList;}

    public static List<ChannelGroup.Category> getCategoryList(){return mCategoryList;}

    /**
     * Returns null for an index at or past the end, e.g. index 3 on a three-entry list; a negative
     * index reaches List.get and throws.
     */
    public ChannelGroup.Category getCategory(int index){
        if(mCategoryList.size() <= index){
            return null;
        }
        return mCategoryList.get(index);
    }

    /**
     * Uses an exact, case-sensitive match and returns the first category with that type, or null
     * when none matches; MenuManager lower-cases types before comparing, but this method does not.
     */
    public ChannelGroup.Category getCategory(String type){
        ChannelGroup.Category category = null;
        for(ChannelGroup.Category channelCategory: mCategoryList){
            if(channelCategory.getType().equals(type)){
                category = channelCategory;
                break;
            }
        }
        return category;
    }

}

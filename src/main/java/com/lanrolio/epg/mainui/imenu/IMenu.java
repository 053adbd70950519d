/*
 * Callbacks a menu list uses to tell its host about selection changes, focus leaving a list at a
 * border, and missing data; MenuManager calls overstepBorderGroup, updateChannelGroupCategory and
 * onFailureData.
 */
package com.lanrolio.epg.mainui.imenu;

import com.lanrolio.epg.entity.ChannelGroup;

public interface IMenu {

    boolean overstepBorderProgram(int border);

    boolean overstepBorderHotProgram(int border);

    boolean overstepBorderGroup(int border, int type);

    boolean overstepBorderChannel(int border);

    void updateChannelCategoryChannel(ChannelGroup.Channel channel);

    void updateChannelGroupCategory(ChannelGroup.Category category, int type);

    void onFailureData();
}

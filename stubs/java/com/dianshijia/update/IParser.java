package com.dianshijia.update;

/**
 * Stand-in for the update library's parser interface, which can't be had here: it turns the body
 * of the update check into an UpdateInfo (null when nothing is offered).
 */
public interface IParser {

    UpdateInfo parse(String result);
}

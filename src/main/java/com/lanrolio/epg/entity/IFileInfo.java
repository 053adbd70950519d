/*
 * Gives a file an identifying label and its md5; Drainage implements it.
 */
package com.lanrolio.epg.entity;

public interface IFileInfo {
    String getLabel();

    String getMd5();
}

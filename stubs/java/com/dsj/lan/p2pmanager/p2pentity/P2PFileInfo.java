package com.dsj.lan.p2pmanager.p2pentity;

/**
 * Stand-in for the LAN peer-to-peer library's file entry, which can't be had here. The app only
 * keeps a list of this type (sdk/cache/Cache) and reads no member of it.
 */
public class P2PFileInfo {
}

package com.lanrolio.epg.entity;

import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

/**
 * Key handling for the live video view. The meaning of the return value differs per method, so
 * follow each method's own doc. For example, true from keyDown passes the event on.
 */
public interface ILiveVideoKey {
    /**
     * 按下Ok操作
     *
     * @return 是否拦截处理
     */
    boolean okOperate();

    /**
     * 按下键处理
     *
     * @param keyCode 键值
     * @param event   事件信息
     * @return true-继续传递下去
     */
    boolean keyDown(int keyCode, KeyEvent event);

    /**
     * 弹起键处理
     *
     * @param keyCode 键值
     * @param event   事件信息
     * @return true-不拦截处理
     */
    boolean keyUp(int keyCode, KeyEvent event);

    /**
     * 长按键处理
     *
     * @param keyCode 键值
     * @param event   事件信息
     * @return true-不拦截处理
     */
    boolean keyLongPress(int keyCode, KeyEvent event);

    /**
     * 请求焦点
     *
     * @return true-拦截处理, false-由父布局处理
     */
    boolean requestFocus();

    FragmentActivity getActivity();
}

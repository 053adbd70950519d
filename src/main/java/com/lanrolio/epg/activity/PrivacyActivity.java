/*
 * Shows a scrollable, focused text screen filled with the bundled privacy.txt asset, which is read
 * on the main thread during onCreate.
 */
package com.lanrolio.epg.activity;

import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseActivity;
import com.lanrolio.epg.utils.IOUtil;

public class PrivacyActivity extends BaseActivity {
    private TextView mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_activity_layout);
        // Turns on the thread policy before readPrivacy runs, so the asset read on this thread is
        // reported in logcat. penaltyLog only logs, so the read is not blocked.
        enableStrictMode();

        mContent = findViewById(R.id.privacy_content);
        // The movement method lets a plain TextView scroll long text. Requesting focus lets D-pad
        // keys reach it and scroll it.
        mContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        mContent.requestFocus();

        readPrivacy();

    }

    public static void enableStrictMode() {
        //开启StrictMode
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads()
                .detectDiskWrites().detectNetwork() //这里可以替换为detectAll() 就包括了磁盘读写和网络I/O
                .penaltyLog() //打印logcat
                .build());
        /*    detectDiskReads 读磁盘操作
         *    detectDiskWrites 写磁盘操作
         *    detectNetwork 网络请求
         *    detectCustomSlowCalls 定制方法监测
         *    detectAll 检测所有
         */
    }

    private void  readPrivacy(){
        String content = IOUtil.loadFromAssets("privacy.txt");
        mContent.setText(content);

    }
}

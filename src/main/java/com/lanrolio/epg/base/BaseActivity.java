package com.lanrolio.epg.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's activities. FragmentActivity gives them the support fragment manager that the
 * dialogs and Glide use.
 */
public class BaseActivity extends FragmentActivity {
}

/*
 * Builds the main screen's panel managers over the content view, then wires three flows. Focus and
 * category changes come back through the IMenu methods, which hide and show panels and move focus
 * between them. The presenter's replies reach loadSuccess, which hands QR data to two panels and
 * the audit flag to the menu. AdManager change notices redraw the corner float ad, and the
 * websocket and both observers live from onCreate to onDestroy.
 */
package com.lanrolio.epg.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;

import com.lanrolio.epg.R;
import com.lanrolio.epg.base.BaseActivity;
import com.lanrolio.epg.corner.AdManager;
import com.lanrolio.epg.corner.CornerAdManager;
import com.lanrolio.epg.dialog.exit.ExitDialogFragment;
import com.lanrolio.epg.dialog.privacy.PrivacyDialogFragment;
import com.lanrolio.epg.dialog.update.UpdateDialogFragment;
import com.lanrolio.epg.entity.Ad;
import com.lanrolio.epg.entity.ChannelGroup;
import com.lanrolio.epg.entity.IAdData;
import com.lanrolio.epg.main.bean.ApkBean;
import com.lanrolio.epg.main.bean.QrBean;
import com.lanrolio.epg.main.contract.MainContract;
import com.lanrolio.epg.main.presenter.MainPresenter;
import com.lanrolio.epg.mainui.channel.ChannelManager;
import com.lanrolio.epg.mainui.collection.CollectionManager;
import com.lanrolio.epg.mainui.hotprogram.HotProgramManager;
import com.lanrolio.epg.mainui.imenu.IMenu;
import com.lanrolio.epg.mainui.menu.MenuManager;
import com.lanrolio.epg.mainui.program.ProgramManager;
import com.lanrolio.epg.mainui.rightcornerqr.RightCornerManager;
import com.lanrolio.epg.mainui.us.UsManager;
import com.lanrolio.epg.utils.IConstant;
import com.lanrolio.epg.utils.SPUtil;
import com.lanrolio.epg.websocket.EpgWebSocketManager;

/**
 * The main screen: the category menu on the left and the panel of the selected category's type
 * beside it. It hosts the panels (IMenu), receives the download config and QR code (IView) and
 * shows the privacy, update and exit dialogs and the corner ads.
 */
public class MainActivity extends BaseActivity implements IMenu, MainContract.IView {
    /**
     * Each manager drives one panel inside the content view; all are created in onCreate before
     * any callback can reach them.
     */
    private MenuManager mMenuManager;
    private ChannelManager mChannelManager;
    private ProgramManager mProgramManager;
    private HotProgramManager mHotProgramManager;
    private CollectionManager mCollectionManager;
    private UsManager mUsManager;
    private RightCornerManager mRightCornerManager;
    private RelativeLayout mCornerLayout;
    private SPUtil mSp;

    // Registered after CornerAdManager's own observer, so its lists are filled when this runs.
    private final IAdData.AdDataObserver mAdDataObserver = new IAdData.AdDataObserver() {
        @Override
        public void onChange(int type, Ad cacheAd) {
            // Runs on every data change whatever the type and cacheAd, redrawing the float ad into
            // mCornerLayout.
            CornerAdManager.getInstance(getApplicationContext()).showFloatAd(MainActivity.this, mCornerLayout);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The content view is the shared root that every manager below finds its panel in.
        ViewGroup root = findViewById(android.R.id.content);
        FragmentManager fm = getSupportFragmentManager();
        mSp = new SPUtil(this, IConstant.EPG_XML);
        mMenuManager = new MenuManager(this, this, root);
        mChannelManager = new ChannelManager(this, this, root, fm);
        mProgramManager = new ProgramManager(this, this, root, fm);
        mHotProgramManager = new HotProgramManager(this, this, root, fm);
        mCollectionManager = new CollectionManager(this, this, root);
        mUsManager = new UsManager(this, this, root);
        mRightCornerManager = new RightCornerManager(this, root);
        // Must be found before the observers are registered below, because mAdDataObserver draws
        // into this layout.
        mCornerLayout = findViewById(R.id.main_corner_ad);
        // The menu takes the first focus, so remote keys start on the category list.
        mMenuManager.requestFocus();

        // The presenter is not kept in a field; its replies come back through loadSuccess and
        // onFailureData.
        MainPresenter presenter = new MainPresenter();
        presenter.attachView(this);
        presenter.requestApkConfig();
        presenter.requestQrCode();

        // Shows the privacy dialog whenever the preference is missing or false, so a first launch
        // always shows it.
        if (!mSp.getBoolean(IConstant.EPG_PRIVACY_KEY, false)) {
            new PrivacyDialogFragment().show(fm, PrivacyDialogFragment.TAG);
        }
        Intent intent = getIntent();
        // The update dialog appears only when the launching intent carries a "file" extra; a
        // missing "force" extra means false.
        if (intent.getStringExtra("file") != null) {
            UpdateDialogFragment.newInstance(intent.getStringExtra("file"), intent.getStringExtra("ver"),
                    intent.getStringExtra("msg"), intent.getBooleanExtra("force", false)).show(fm, UpdateDialogFragment.TAG);
        }

        // Started here and stopped in onDestroy, so it runs only while this activity exists.
        EpgWebSocketManager.getInstance().start();
        // The manager outlives this activity (a singleton), so it keeps the application context.
        AdManager.getInstance().registerDataObserver(CornerAdManager.getInstance(getApplicationContext()).getAdDataObserver());
        AdManager.getInstance().registerDataObserver(mAdDataObserver);
        // Loading starts only after both observers are registered, so the first change reaches
        // both of them.
        AdManager.getInstance().loadFromNet();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both observers are removed so the singleton AdManager stops calling into this destroyed
        // activity and its layout.
        AdManager.getInstance().unregisterDataObserver(CornerAdManager.getInstance(getApplicationContext()).getAdDataObserver());
        AdManager.getInstance().unregisterDataObserver(mAdDataObserver);
        CornerAdManager.getInstance(getApplicationContext()).hideFloatAd(mCornerLayout);
        EpgWebSocketManager.getInstance().stop();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so Back never closes the screen directly; it always
        // opens the exit dialog.
        ExitDialogFragment.newInstance(IConstant.WECHAT_URL).show(getSupportFragmentManager(), ExitDialogFragment.TAG);
    }

    /**
     * Called by CollectionDialogFragment: selects the menu entry (6 is contact us) and focuses
     * the menu.
     */
    public void updateMenuItem(int index) {
        mMenuManager.setSelectionIndex(index);
        mMenuManager.requestFocus();
        checkSelectState();
    }

    /**
     * Refreshes the selection look of the menu, channel list and collection panel; it runs after
     * each focus move handled below.
     */
    private void checkSelectState() {
        mMenuManager.checkSelectState();
        mChannelManager.checkSelectState();
        mCollectionManager.checkSelectState();
    }

    /**
     * Border 0 leads back to the channel list; every border returns true, so the panel never moves
     * focus on its own.
     */
    @Override
    public boolean overstepBorderProgram(int border) {
        if (border == 0) {
            mChannelManager.requestFocus();
            checkSelectState();
        }
        return true;
    }

    @Override
    public boolean overstepBorderHotProgram(int border) {
        if (border == 0) {
            mMenuManager.requestFocus();
            checkSelectState();
        }
        return true;
    }

    /**
     * Border 2 moves into the panel of the current type, for example HOT_TYPE goes to the hot
     * panel; US_TYPE has no branch, so focus stays on the menu.
     */
    @Override
    public boolean overstepBorderGroup(int border, int type) {
        if (border == 2) {
            if (type == MenuManager.CHANNEL_TYPE) {
                mChannelManager.requestFocus();
            } else if (type == MenuManager.HOT_TYPE) {
                mHotProgramManager.requestFocus();
            } else if (type == MenuManager.COLLECTION_TYPE) {
                mCollectionManager.requestFocus();
            }
            checkSelectState();
        }
        return true;
    }

    /**
     * Border 0 goes to the menu and border 2 to the programmes; unlike the other handlers, the
     * state check runs for any border.
     */
    @Override
    public boolean overstepBorderChannel(int border) {
        if (border == 0) {
            mMenuManager.requestFocus();
        } else if (border == 2) {
            mProgramManager.requestFocus();
        }
        checkSelectState();
        return true;
    }

    @Override
    public void updateChannelCategoryChannel(ChannelGroup.Channel channel) {
        mProgramManager.updateChannel(channel);
    }

    /**
     * All five panels are hidden first, so only the chosen type's panels show; the channel type
     * shows two, and an unknown type leaves all hidden.
     */
    @Override
    public void updateChannelGroupCategory(ChannelGroup.Category category, int type) {
        mChannelManager.hide();
        mProgramManager.hide();
        mHotProgramManager.hide();
        mCollectionManager.hide();
        mUsManager.hide();
        if (type == MenuManager.CHANNEL_TYPE) {
            mChannelManager.show();
            mProgramManager.show();
            mChannelManager.updateCurrentCategory(category);
        } else if (type == MenuManager.HOT_TYPE) {
            mHotProgramManager.show();
            mHotProgramManager.updateCurrentCategory(category);
        } else if (type == MenuManager.COLLECTION_TYPE) {
            mCollectionManager.show();
            mCollectionManager.updateCurrentCategory(category);
        } else if (type == MenuManager.US_TYPE) {
            mUsManager.show();
        }
    }

    @Override
    public void onFailureData() {
        Toast.makeText(this, R.string.main_no_data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Both replies arrive on OkHttp's thread; the views are touched on the main thread.
     */
    @Override
    public void loadSuccess(final Object object) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One QR reply feeds both the contact-us panel and the right corner.
                if (object instanceof QrBean) {
                    mUsManager.setQrBean((QrBean) object);
                    mRightCornerManager.setQrBean((QrBean) object);
                } else if (object instanceof ApkBean) {
                    // The audit flag is saved under EPG_AUDIT_KEY and also applied at once to the
                    // menu.
                    boolean audit = ((ApkBean) object).getData().isAudit();
                    mSp.putBoolean(IConstant.EPG_AUDIT_KEY, audit);
                    mMenuManager.setDisableStatus(audit);
                }
            }
        });
    }

    /**
     * Left empty; a failed request changes nothing on screen.
     */
    @Override
    public void loadFail() {
    }
}

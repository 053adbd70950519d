/*
 * Placeholder view that accepts load results and failures and does nothing with them.
 */
package com.lanrolio.epg.main.view;

import com.lanrolio.epg.main.contract.MainContract;

public class MainView implements MainContract.IView {

    @Override
    public void loadSuccess(Object object) {
    }

    @Override
    public void loadFail() {

    }
}

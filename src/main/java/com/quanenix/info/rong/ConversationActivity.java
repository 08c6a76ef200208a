/*
 * Hosts a single conversation screen: the base class inflates the layout returned by getLayoutId,
 * and onLoading then titles the navigation bar and adds a left back button.
 */
package com.quanenix.info.rong;

import android.os.Bundle;

import com.quanenix.info.R;
import com.quanenix.info.ctrl.LegalNavigationBar;
import com.quanenix.info.ctrl.SwipeBackFragmentActivity;

public class ConversationActivity extends SwipeBackFragmentActivity {
    @Override
    protected int getLayoutId() {
        // This layout must contain view_navigation_bar, because onLoading casts that view to
        // LegalNavigationBar.
        return R.layout.conversation;
    }

    @Override
    protected void onLoading(Bundle savedInstanceState) {
        //设置导航栏
        LegalNavigationBar mNavigationBar = (LegalNavigationBar) findViewById(R.id.view_navigation_bar);
        mNavigationBar.setTitleText("维权指导");
        mNavigationBar.addSystemImageButton(LegalNavigationBar.ControlAlign.HORIZONTAL_LEFT,
                LegalNavigationBar.ControlType.BACK_BUTTON);
    }
}

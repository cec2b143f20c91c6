/*
 * Shows a static about screen: the base activity inflates the returned layout, and init sets the
 * localized title and a back action that finishes the activity.
 */
package com.bravario.yunclassroom.ui.my;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class AboutUsActivity extends TopBarBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle(getString(R.string.about_me));
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                AboutUsActivity.this.finish();
            }
        });
    }

}

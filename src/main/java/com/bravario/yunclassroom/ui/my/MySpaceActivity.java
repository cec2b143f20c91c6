/*
 * Shows the activity_my_space layout under the shared top bar; init adds nothing, so the screen
 * has no behaviour of its own.
 */
package com.bravario.yunclassroom.ui.my;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class MySpaceActivity extends TopBarBaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_space;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
    }
}

/*
 * Shows the account security screen from its layout, with a fixed title set in init and a top-bar
 * back action that simply finishes the activity.
 */
package com.bravario.yunclassroom.ui.my;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class AccountSecurityActivity extends TopBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_security;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                AccountSecurityActivity.this.finish();
            }
        });
        setTitle("账号安全");
    }

}

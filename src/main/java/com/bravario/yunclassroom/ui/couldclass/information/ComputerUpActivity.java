/*
 * Shows a fixed upload-from-computer screen whose content comes from the activity_computer_up
 * layout, with a title and a back action that finishes the activity.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

/**
 * 从电脑 上传
 */
public class ComputerUpActivity extends TopBarBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_computer_up;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("从电脑上传");

        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
    }
}

/*
 * Toolbar fragment that only supplies the fragment_tab_clssroom layout. The activity-created hook
 * defers to the base class, and initViews binds no views after inflation.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.os.Bundle;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.ToolbarFragment;

public class TabClassroomFragment extends ToolbarFragment{
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_clssroom;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {

    }
}

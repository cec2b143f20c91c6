/*
 * Fragment for the message tab: ToolbarFragment inflates fragment_message, and initViews sets the
 * toolbar title.
 */
package com.bravario.yunclassroom.ui.couldclass.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.ToolbarFragment;

/**
 * 用于消息页面的Fragment
 *
 */
public class MessageFragment extends ToolbarFragment {


    /**
     * Creates the fragment with an empty argument Bundle, which Android keeps across fragment
     * recreation so arguments can be added later without changing callers.
     */
    public static MessageFragment newInstance() {

        Bundle args = new Bundle();

        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View view) {
        // 设置标题
        setTitle("消息");
    }
}

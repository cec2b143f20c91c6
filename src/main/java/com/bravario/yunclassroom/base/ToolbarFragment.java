package com.bravario.yunclassroom.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * A tab page under its own top bar (left action, title, right action); the subclass's layout goes
 * below the bar, then initViews runs with the page's root.
 */
public abstract class ToolbarFragment extends Fragment {

    /** What a top-bar button does when tapped. */
    public interface ClickAction {
        void onClick3();
    }

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.activity_top_bar, container, false);
        leftView = root.findViewById(R.id.top_bar_left);
        titleView = root.findViewById(R.id.top_bar_title);
        rightView = root.findViewById(R.id.top_bar_right);
        FrameLayout content = root.findViewById(R.id.top_bar_content);
        inflater.inflate(getLayoutId(), content, true);
        initViews(savedInstanceState, root);
        return root;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState, View root);

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftBack(ClickAction action) {
        setLeftTextWithAction(getString(R.string.top_bar_back), action);
    }

    public void setLeftTextWithAction(String text, ClickAction action) {
        TopBarBaseActivity.setButton(leftView, text, 0, action);
    }

    /** Changes the left text and keeps its action. */
    public void setLeftTextOnly(String text) {
        leftView.setText(text);
    }

    /** Drops a left text set over the back button: the button reads back again, with its action. */
    public void clearLeftText() {
        leftView.setText(R.string.top_bar_back);
    }

    public void setRightTextWithAction(String text, ClickAction action) {
        TopBarBaseActivity.setButton(rightView, text, 0, action);
    }

    public void setRightIconWithAction(int icon, ClickAction action) {
        TopBarBaseActivity.setButton(rightView, null, icon, action);
    }

    /** Changes the right text and keeps its action. */
    public void setRightTextOnly(String text) {
        rightView.setText(text);
    }
}

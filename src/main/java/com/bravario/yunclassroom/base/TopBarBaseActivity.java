package com.bravario.yunclassroom.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * A screen under the app's top bar: a left action, a title and a right action. The subclass's
 * layout goes below the bar, then init runs. Screens with @Subscribe methods are registered with
 * EventBus after init, unless they registered themselves, and unregistered on destroy.
 */
public abstract class TopBarBaseActivity extends AppCompatActivity {

    /** What a top-bar button does when tapped. */
    public interface TopBarAction {
        void onClick2();
    }

    private Toolbar toolbar;
    private TextView leftView;
    private TextView titleView;
    private TextView rightView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_bar);
        toolbar = findViewById(R.id.toolbar);
        leftView = findViewById(R.id.top_bar_left);
        titleView = findViewById(R.id.top_bar_title);
        rightView = findViewById(R.id.top_bar_right);
        FrameLayout content = findViewById(R.id.top_bar_content);
        LayoutInflater.from(this).inflate(getLayoutId(), content, true);
        titleView.setText(getTitle());
        init(savedInstanceState);
        BaseActivity.registerEvents(this);
    }

    @Override
    protected void onDestroy() {
        BaseActivity.unregisterEvents(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setToolbarColor(int color) {
        toolbar.setBackgroundColor(color);
    }

    public void setLeftBack(TopBarAction action) {
        setLeftTextWithAction(getString(R.string.top_bar_back), action);
    }

    public void setLeftTextWithAction(String text, TopBarAction action) {
        setButton(leftView, text, 0, action);
    }

    public void setLeftIconWithAction(int icon, TopBarAction action) {
        setButton(leftView, null, icon, action);
    }

    public void setRightTextWithAction(String text, TopBarAction action) {
        setButton(rightView, text, 0, action);
    }

    public void setRightIconWithAction(int icon, TopBarAction action) {
        setButton(rightView, null, icon, action);
    }

    /** An icon after the title; tapping the title runs the action (the right button stays free). */
    public void setIconWithAction(int icon, TopBarAction action) {
        setButton(titleView, String.valueOf(titleView.getText()), 0, action);
        setIconResource(icon);
    }

    /** Changes the icon after the title and keeps its action. */
    public void setIconResource(int icon) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    /** Changes the right text and keeps its action. */
    public void setRightTextOnly(String text) {
        rightView.setText(text);
    }

    static void setButton(TextView view, String text, int icon, final Object action) {
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action instanceof TopBarAction) {
                    ((TopBarAction) action).onClick2();
                } else if (action instanceof ToolbarFragment.ClickAction) {
                    ((ToolbarFragment.ClickAction) action).onClick3();
                }
            }
        });
    }
}

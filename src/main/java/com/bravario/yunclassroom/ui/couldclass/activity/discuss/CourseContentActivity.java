/*
 * Lets the user enter or edit a discussion's content text and hands it back to the caller. init
 * reads the optional "content" extra and wires the top-bar back and OK actions. initViews then
 * binds the edit field and fills it in. OK returns the trimmed text under "CONTENT" with result
 * code 4, or shows a toast and keeps the screen open when the trimmed text is empty.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

/**
 * 添加主题内容
 */
public class CourseContentActivity extends TopBarBaseActivity {

    private EditText et;
    private String content;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_discuss_content_title;
    }


    @Override
    protected void init(Bundle savedInstanceState) {

        Intent intent = getIntent();
        // May be null when the caller sends no text; initViews then leaves the field blank.
        content = intent.getStringExtra("content");
        setTitle(getString(R.string.discuss_content));
        setLeftTextWithAction(getString(R.string.back), new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
            @Override
            public void onClick2() {
                // Trimming means input of only spaces counts as empty: "  " becomes "" and is
                // rejected with the toast.
                String s = et.getText().toString().trim();
                if (TextUtils.isEmpty(s)) {
                    Toast.makeText(CourseContentActivity.this, R.string.conent_no_null, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTENT", s);
                    intent.putExtras(bundle);
                    CourseContentActivity.this.setResult(4, intent);
                    CourseContentActivity.this.finish();

                }
            }
        });
        // Must run after content is read above, since it uses content to fill the field; et is
        // only assigned here and is read later by the OK handler on click.
        initViews();

    }

    private void initViews() {
        et = (EditText) findViewById(R.id.ed_content_title);
        if (!TextUtils.isEmpty(content)) {
            et.setText(content);
        }

    }
}

/*
 * Single text-entry screen used for several kinds of content. The intent's type picks the title
 * and hint, and content pre-fills the field. OK returns the trimmed text under CONTENT with result
 * code 4, but only when it is not empty; otherwise a toast asks for input and the screen stays
 * open.
 */
package com.bravario.yunclassroom.ui.couldclass.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

/**
 * @description 填写内容界面
 */
public class FillContentActivity extends TopBarBaseActivity {
    private EditText etContent;
    private String content;
    /**
     * Defaults to 0 when the extra is missing. 0 matches no branch in updateBaseUrl, so no title
     * or hint is set.
     */
    private int contentType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_content;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        content = getIntent().getStringExtra("content");
        contentType = getIntent().getIntExtra("type", 0);
        setLeftTextWithAction(getString(R.string.back), new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
            @Override
            public void onClick2() {
                // Trimming means input of only spaces counts as empty and is rejected.
                String str = etContent.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    Toast.makeText(FillContentActivity.this, R.string.conent_no_null, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTENT", str);
                    intent.putExtras(bundle);
                    setResult(4, intent);
                    finish();
                }
            }
        });

        updateBaseUrl();
    }

    /**
     * Must run after init has read contentType and content, since it chooses the title and hint
     * from them.
     */
    private void updateBaseUrl() {
        etContent = (EditText) findViewById(R.id.ed_content_title);
        if (contentType == 1) {//讨论
            setTitle(getString(R.string.discuss_content));
            etContent.setHint(getString(R.string.input_discuss_content));
        } else if (contentType == 2) {//简介
            setTitle(getString(R.string.profile_content));
            etContent.setHint(getString(R.string.input_introduction));
        } else if (contentType == 3) {//知识点
            setTitle("编辑");
            etContent.setHint("请输入知识点");
        } else if (contentType == 4) {//学习要求
            setTitle("编辑");
            etContent.setHint("请输入学习要求");
        }
        // Pre-fills the field only when the caller passed non-empty content. Otherwise the hint
        // stays visible.
        if (!TextUtils.isEmpty(content)) {
            etContent.setText(content);
        }
    }
}

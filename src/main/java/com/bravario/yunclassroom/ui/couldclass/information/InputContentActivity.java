/*
 * Edit screen that shows the "title" extra as its heading and pre-fills the field from the
 * "content" extra. Confirming trims the text and requires it to be non-empty and to match
 * Patterns.WEB_URL. Only then does it return the text as "content" with RESULT_OK and close.
 * Otherwise it shows a toast and stays open. Back closes without setting a result.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.ToastUtils;

public class InputContentActivity extends TopBarBaseActivity {
    String title;
    String content;
    EditText contentEdit;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_content;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        contentEdit = (AppCompatEditText) findViewById(R.id.et_content);
        // The title comes from the caller; with no "title" extra this passes null.
        setTitle(title);
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction("确认", new TopBarAction() {
            @Override
            public void onClick2() {
                // The trimmed input replaces the field, so leading or trailing spaces never reach
                // the URL check or the result.
                content = contentEdit.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    // The empty check runs first, so blank input gets the empty-content toast
                    // rather than the invalid-URL one.
                    if (Patterns.WEB_URL.matcher(content).matches()) {
                        Intent data = new Intent();
                        data.putExtra("content", content);
                        setResult(RESULT_OK, data);
                        finish();
                    } else {
                        ToastUtils.showToast(InputContentActivity.this, "url地址无效");
                    }
                } else {
                    ToastUtils.showToast(InputContentActivity.this, "内容不能为空");
                }
            }
        });
        // Must run after contentEdit is bound, since it writes the incoming content into it.
        updateBaseUrl();
    }

    private void updateBaseUrl() {
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            // Puts the cursor after the pre-filled text so typing appends to it.
            contentEdit.setSelection(content.length());
        }
    }
}

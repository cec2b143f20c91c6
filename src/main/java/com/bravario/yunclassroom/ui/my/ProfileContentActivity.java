/*
 * Lets the user edit a text value that the caller passes in the "content" extra, and returns the
 * trimmed result. The init method reads the extra, wires the top bar's back and OK actions, then
 * binds the edit field and prefills it. OK rejects blank input with a toast; otherwise it returns
 * the text.
 */
package com.bravario.yunclassroom.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class ProfileContentActivity extends TopBarBaseActivity {

    private EditText contentEditText;
    private String content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_content;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        content = getIntent().getStringExtra("content");
        setTitle(getString(R.string.profile_content));
        // Back finishes without setting a result, so the caller gets the default cancelled result.
        setLeftTextWithAction(getString(R.string.back), new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });
        setRightTextWithAction(getString(R.string.OK), new TopBarAction() {
            @Override
            public void onClick2() {
                // Trimming first means input made only of whitespace counts as empty and is
                // refused.
                String s = contentEditText.getText().toString().trim();
                if(TextUtils.isEmpty(s)) {
                    Toast.makeText(ProfileContentActivity.this,getString(R.string.conent_no_null),Toast.LENGTH_SHORT).show();
                }else {
                    // Return the edited text to the caller
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("CONTENT", s);
                    intent.putExtras(bundle);
                    // The caller must check for result code 9 and read the "CONTENT" key, whose
                    // case differs from the incoming "content" key.
                    setResult(9, intent);
                    finish();
                }
            }
        });
        bindViews();
    }

    private void bindViews() {
        contentEditText = (EditText) findViewById(R.id.ed_content_title);
        // A null or empty extra leaves the field as the layout defines it.
        if(!TextUtils.isEmpty(content)){
            contentEditText.setText(content);
        }
    }
}

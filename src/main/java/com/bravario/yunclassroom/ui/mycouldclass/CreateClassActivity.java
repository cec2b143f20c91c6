/*
 * Edits a class name and a list of selected class ids, received as the "className" and "IDLSIT"
 * extras, and returns both with RESULT_OK once the name is non-empty. Choosing classes opens
 * SelectMyClassActivity. Its reply replaces the id list, updates the count label, and fills the
 * name field only while it is empty.
 */
package com.bravario.yunclassroom.ui.mycouldclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.util.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CreateClassActivity extends TopBarBaseActivity implements View.OnClickListener {

    AppCompatEditText nameInput;
    TextView selectedCountText;
    RelativeLayout selectClassLayout;

    private String className;
    /**
     * Replaced by the intent's list in init, so callers must always pass "IDLSIT", because
     * updateBaseUrl calls size() on it.
     */
    List<Integer> selectedIds = new ArrayList<>();
    private String selectedClassNames;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_create_class;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        className = getIntent().getStringExtra("className");
        selectedIds = (List<Integer>) getIntent().getSerializableExtra("IDLSIT");
        nameInput = (AppCompatEditText) findViewById(R.id.et_className);
        selectedCountText = (TextView) findViewById(R.id.tv_className);
        selectClassLayout = (RelativeLayout) findViewById(R.id.rl_Selectclass);
        selectClassLayout.setOnClickListener(this);
        setTitle("班级");
        setLeftBack(new TopBarAction() {
            @Override
            public void onClick2() {
                finish();
            }
        });

        setRightTextWithAction("确认", new TopBarAction() {
            @Override
            public void onClick2() {
                // The typed name is read and trimmed only on confirm. An empty name shows a toast
                // and keeps the screen open.
                className = nameInput.getText().toString().trim();
                if (!TextUtils.isEmpty(className)) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("IDLSIT", (Serializable) selectedIds);
                    intent.putExtra("className", className);
                    intent.putExtras(bundle);
                    // The name and current id list go back together, matching
                    // CopyClassroomActivity's request-1 case.
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.showToast(CreateClassActivity.this, "您还未输入班级名称");
                }
            }
        });

        updateBaseUrl();
    }

    /**
     * Fills the form from the incoming values. The cursor moves to the end of a prefilled name,
     * and the count label is set only when at least one id was passed.
     */
    private void updateBaseUrl() {
        if (!TextUtils.isEmpty(className)) {
            nameInput.setText(className);
            nameInput.setSelection(nameInput.getText().length());
        }
        if (selectedIds.size() > 0) {
            selectedCountText.setText("已选择" + selectedIds.size() + "个班级");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_Selectclass:
                Intent selectIntent = new Intent(this, SelectMyClassActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("IDLSIT", (Serializable) selectedIds);
                selectIntent.putExtras(bundle);
                // onActivityResult checks only resultCode, so this request code 0 is not compared
                // there.
                startActivityForResult(selectIntent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            selectedIds.clear();
            selectedIds = (List<Integer>) data.getExtras().getSerializable("IDLSIT");
            selectedClassNames = data.getStringExtra("classNameBf");
            if (!TextUtils.isEmpty(selectedClassNames)) {
                // Drops the last character, so "abc," becomes "abc".
                selectedClassNames = selectedClassNames.substring(0, selectedClassNames.length() - 1);
            }
            selectedCountText.setText("已选择" + selectedIds.size() + "个班级");
            // The joined names are used only when the field is blank, so a name the user already
            // typed is kept.
            if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                nameInput.setText(selectedClassNames);
                nameInput.setSelection(nameInput.getText().length());
            }
        }
    }
}

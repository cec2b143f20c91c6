/*
 * Edits a resource's name and a numbered type chosen from six radio buttons. The group's change
 * listener keeps selectedValue equal to the parsed label of the checked button. The constructor
 * checks radio1 so that a value exists before setData is called. setData fills the name, stores
 * editMode and checks the button for the given type; editMode picks the title and decides whether
 * a blank name is refused. Save passes selectedValue and the typed name to the listener and
 * dismisses. Cancel only dismisses.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.util.StringUtils;

import razerdp.basepopup.BasePopupWindow;

public class ResourceInfoPopup extends BasePopupWindow implements View.OnClickListener {

    private TextView titleView;
    private TextView cancelView;
    private TextView saveView;
    private EditText nameEdit;

    private RadioButton radio0;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private RadioButton radio5;
    private RadioGroup radioGroup;

    private int selectedValue;
    /**
     * 0 until setData is called. Only mode 1 refuses a blank name; modes 1 and 2 set their own
     * titles, and any other mode keeps the layout's title.
     */
    private int editMode;

    private OnSaveListener saveListener;

    public ResourceInfoPopup(Context context) {
        super(context);
        nameEdit = (EditText) findViewById(R.id.et_resource_name);

        radio0 = (RadioButton) findViewById(R.id.re_radio_0);
        radio1 = (RadioButton) findViewById(R.id.re_radio_1);
        radio2 = (RadioButton) findViewById(R.id.re_radio_2);
        radio3 = (RadioButton) findViewById(R.id.re_radio_3);
        radio4 = (RadioButton) findViewById(R.id.re_radio_4);
        radio5 = (RadioButton) findViewById(R.id.re_radio_5);

        radioGroup = (RadioGroup) findViewById(R.id.re_exp_value_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Parses the checked button's label, so a non-integer label throws
                // NumberFormatException. An id that matches no case, such as the -1 from
                // clearCheck, keeps the previous value.
                switch (i) {
                    case R.id.re_radio_0:
                        selectedValue = Integer.valueOf(radio0.getText().toString());
                        break;
                    case R.id.re_radio_1:
                        selectedValue = Integer.valueOf(radio1.getText().toString());
                        break;
                    case R.id.re_radio_2:
                        selectedValue = Integer.valueOf(radio2.getText().toString());
                        break;
                    case R.id.re_radio_3:
                        selectedValue = Integer.valueOf(radio3.getText().toString());
                        break;
                    case R.id.re_radio_4:
                        selectedValue = Integer.valueOf(radio4.getText().toString());
                        break;
                    case R.id.re_radio_5:
                        selectedValue = Integer.valueOf(radio5.getText().toString());
                        break;
                }
            }
        });
        // Checked after the listener is attached, so selectedValue is filled from radio1's label
        // at construction. Checking it before attaching the listener would leave selectedValue at
        // 0.
        radio1.setChecked(true);
        titleView = (TextView) findViewById(R.id.tv_title);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(this);
        saveView = (TextView) findViewById(R.id.tv_save);
        saveView.setOnClickListener(this);
    }

    @Override
    protected Animation initShowAnimation() {
        return null;
    }

    @Override
    public View getClickToDismissView() {
        return null;
    }

    @Override
    public View onCreatePopupView() {
        return createPopupById(R.layout.popup_resource_info);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    @Override
    public void onClick(View view) {
        // Only the cancel and save views are registered with this handler, so these two ids are
        // the only ones expected.
        switch (view.getId()) {
            case R.id.tv_cancel: {
                dismiss();
            } break;
            case R.id.tv_save: {
                String name = nameEdit.getText().toString();
                // In edit mode 1 a blank name shows a toast and keeps the popup open. In any other
                // mode, even a blank name goes on to the listener exactly as typed.
                if (StringUtils.isBlank(name) && editMode == 1) {
                    Toast.makeText(getContext(), "请设置资源名称", Toast.LENGTH_SHORT).show();
                } else {
                    // Without a listener, save does nothing and dismiss() is not called.
                    if (saveListener != null) {
                        // The name is sent as it stands in the field, untrimmed; selectedValue
                        // arrives as the listener's questionType argument.
                        saveListener.onSave(selectedValue, name);
                        dismiss();
                    }
                }
            } break;
        }
    }

    /**
     * Call after construction and before showing. For example, setData("a", 3, 2) fills the name,
     * sets the mode-2 title and checks radio3, whose label then becomes selectedValue.
     */
    public void setData(String name, int questionType, int editMode) {
        nameEdit.setText(name);
        this.editMode = editMode;
        if (editMode == 1) {
            titleView.setText("设置图片信息");
        } else if (editMode == 2) {
            titleView.setText("统一设置图片信息");
        }
        // Only types 0 to 5 are mapped; any other value leaves the current check. Re-checking
        // the checked button fires no change, so selectedValue is not refreshed.
        switch (questionType) {
            case 0 :
                radio0.setChecked(true);
                break;
            case 1 :
                radio1.setChecked(true);
                break;
            case 2 :
                radio2.setChecked(true);
                break;
            case 3 :
                radio3.setChecked(true);
                break;
            case 4 :
                radio4.setChecked(true);
                break;
            case 5 :
                radio5.setChecked(true);
                break;
        }
    }

    public void setOnSaveListener(OnSaveListener saveListener) {
        this.saveListener = saveListener;
    }

    /**
     * questionType is the parsed label of the checked button. If setData received a type outside 0
     * to 5, this is still the label of whichever button was already checked.
     */
    public interface OnSaveListener {
        void onSave(int questionType, String name);
    }
}

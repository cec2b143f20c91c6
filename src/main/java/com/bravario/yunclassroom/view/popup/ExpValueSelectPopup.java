/*
 * Offers six radio choices for an experience value and hands the chosen number to a listener when
 * the user confirms. The radio group's change listener keeps selectedValue in step with whichever
 * button is checked by parsing that button's label. selectValue lets a caller preset the choice.
 * The constructor checks radio_1 at the end, so a value is in place before the first tap.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bravario.yunclassroom.R;

/**
 * Base type is razerdp.basepopup.BasePopupWindow. The chosen value is read from the checked radio button's label. Only
 * the ensure button passes it to the listener.
 */
public class ExpValueSelectPopup extends razerdp.basepopup.BasePopupWindow {

    private TextView cancelButton;
    private TextView ensureButton;

    private RadioButton radioValue0;
    private RadioButton radioValue1;
    private RadioButton radioValue2;
    private RadioButton radioValue3;
    private RadioButton radioValue4;
    private RadioButton radioValue5;

    private RadioGroup valueRadioGroup;

    /**
     * Comes from the checked button's text, not its index. For example, a label of "3" gives 3. It
     * holds radio_1's label once the constructor finishes.
     */
    private int selectedValue;

    private OnExpValueSelectListener listener;

    public ExpValueSelectPopup(Context context) {
        super(context);

        cancelButton = (TextView) findViewById(R.id.exp_value_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Ensure requires a listener and throws NullPointerException when none is set. Cancel
        // calls dismiss() without notifying anyone.
        ensureButton = (TextView) findViewById(R.id.exp_value_ensure);
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    throw new NullPointerException("OnPopupItemClickListener cannot null");
                }
                // dismiss() comes after the callback, so the listener runs while the popup is
                // still showing.
                listener.onValueSelected(selectedValue);
                dismiss();
            }
        });

        // The buttons are found before the group listener is attached, because that listener reads
        // their labels.
        radioValue0 = (RadioButton) findViewById(R.id.radio_0);
        radioValue1 = (RadioButton) findViewById(R.id.radio_1);
        radioValue2 = (RadioButton) findViewById(R.id.radio_2);
        radioValue3 = (RadioButton) findViewById(R.id.radio_3);
        radioValue4 = (RadioButton) findViewById(R.id.radio_4);
        radioValue5 = (RadioButton) findViewById(R.id.radio_5);

        valueRadioGroup = (RadioGroup) findViewById(R.id.exp_value_radio_group);
        // Each label must be a plain integer, or Integer.valueOf throws NumberFormatException. A
        // checkedId outside the six cases, such as -1 after the group is cleared, leaves
        // selectedValue unchanged.
        valueRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.radio_0:
                        selectedValue = Integer.valueOf(radioValue0.getText().toString());
                        break;
                    case R.id.radio_1:
                        selectedValue = Integer.valueOf(radioValue1.getText().toString());
                        break;
                    case R.id.radio_2:
                        selectedValue = Integer.valueOf(radioValue2.getText().toString());
                        break;
                    case R.id.radio_3:
                        selectedValue = Integer.valueOf(radioValue3.getText().toString());
                        break;
                    case R.id.radio_4:
                        selectedValue = Integer.valueOf(radioValue4.getText().toString());
                        break;
                    case R.id.radio_5:
                        selectedValue = Integer.valueOf(radioValue5.getText().toString());
                        break;
                }
            }
        });

        //默认选中radio_1
        radioValue1.setChecked(true);
    }

    /**
     * Only 0 to 5 are handled. Any other value keeps the current check.
     * Checking a button runs the change listener above, so selectedValue follows.
     */
    public void selectValue(int value){
        // Checking a button that is already checked fires no change event, so selectedValue keeps
        // its current value in that case.
        switch (value){
            case 5:
                radioValue5.setChecked(true);
                break;
            case 4:
                radioValue4.setChecked(true);
                break;
            case 3:
                radioValue3.setChecked(true);
                break;
            case 2:
                radioValue2.setChecked(true);
                break;
            case 1:
                radioValue1.setChecked(true);
                break;
            case 0:
                radioValue0.setChecked(true);
                break;
        }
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
        // This layout must contain every id used in the constructor, including exp_value_cancle
        // and the six radio ids.
        return createPopupById(R.layout.popup_exp_value_select);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public OnExpValueSelectListener getListener() {
        return listener;
    }

    public void setListener(OnExpValueSelectListener listener) {
        this.listener = listener;
    }

    /**
     * value is the integer held by the checked label at the moment ensure was tapped.
     */
    public interface OnExpValueSelectListener{
        void onValueSelected(int value);
    }
}

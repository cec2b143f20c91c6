/*
 * Offers a choice of one integer from a radio group and reports it when the user confirms. Each
 * check change parses the label of the newly checked button into selectedValue, so the number
 * reported is whatever text the layout puts on that button. selectValue lets a caller preset a
 * value from -5 to 5. Its check goes through the same change listener, so selectedValue follows
 * it. Cancel only dismisses. Confirm hands selectedValue to the listener and then dismisses.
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

import razerdp.basepopup.BasePopupWindow;

public class ExpValueSelectPopup2 extends BasePopupWindow {

    private OnValueSelectedListener valueSelectedListener;
    private TextView cancelButton;
    private TextView ensureButton;

    /**
     * Starts at 0 and changes only inside the group's change listener, so confirming before any
     * button has been checked reports 0.
     */
    private int selectedValue;

    private RadioButton subtract1Radio;
    private RadioButton subtract2Radio;
    private RadioButton subtract3Radio;
    private RadioButton subtract4Radio;
    private RadioButton subtract5Radio;
    private RadioButton radio0;
    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    private RadioButton radio5;

    private RadioGroup radioGroup;

    public ExpValueSelectPopup2(Context context) {
        super(context);
        // The views are found right after super(context), which relies on the layout from
        // onCreatePopupView already being in place. An id missing from that layout would fail at
        // the following setOnClickListener.
        cancelButton = (TextView) findViewById(R.id.exp_value_cancle);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // 确定按钮，将选中的经验值传递道设置监听器
        ensureButton = (TextView) findViewById(R.id.exp_value_ensure);
        ensureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming without a listener throws, so setOnValueSelectedListener must be
                // called before the popup is shown; dismiss() is then skipped.
                if (valueSelectedListener == null) {
                    throw new NullPointerException("OnPopupItemClickListener cannot null");
                }
                // Reports the value parsed at the last check change; the group is not read again
                // here.
                valueSelectedListener.onValueSelected(selectedValue);
                dismiss();
            }
        });
        subtract1Radio = (RadioButton) findViewById(R.id.radio_subtract1);
        subtract2Radio = (RadioButton) findViewById(R.id.radio_subtract2);
        subtract3Radio = (RadioButton) findViewById(R.id.radio_subtract3);
        subtract4Radio = (RadioButton) findViewById(R.id.radio_subtract4);
        subtract5Radio = (RadioButton) findViewById(R.id.radio_subtract5);

        radio0 = (RadioButton) findViewById(R.id.radio_0);

        radio1 = (RadioButton) findViewById(R.id.radio_1);
        radio2 = (RadioButton) findViewById(R.id.radio_2);
        radio3 = (RadioButton) findViewById(R.id.radio_3);
        radio4 = (RadioButton) findViewById(R.id.radio_4);
        radio5 = (RadioButton) findViewById(R.id.radio_5);

        radioGroup = (RadioGroup) findViewById(R.id.exp_value_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                // Each case parses the label of the button that just became checked. A label that
                // is not a plain integer, such as "-3" or "2", makes Integer.valueOf throw
                // NumberFormatException. An id that matches no case leaves selectedValue
                // unchanged; for example, clearCheck reports -1, and the previous value then
                // stays.
                switch (i) {
                    case R.id.radio_subtract1:
                        selectedValue = Integer.valueOf(subtract1Radio.getText().toString());
                        break;
                    case R.id.radio_subtract2:
                        selectedValue = Integer.valueOf(subtract2Radio.getText().toString());
                        break;
                    case R.id.radio_subtract3:
                        selectedValue = Integer.valueOf(subtract3Radio.getText().toString());
                        break;
                    case R.id.radio_subtract4:
                        selectedValue = Integer.valueOf(subtract4Radio.getText().toString());
                        break;
                    case R.id.radio_subtract5:
                        selectedValue = Integer.valueOf(subtract5Radio.getText().toString());
                        break;
                    case R.id.radio_0:
                        selectedValue = Integer.valueOf(radio0.getText().toString());
                        break;
                    case R.id.radio_1:
                        selectedValue = Integer.valueOf(radio1.getText().toString());
                        break;
                    case R.id.radio_2:
                        selectedValue = Integer.valueOf(radio2.getText().toString());
                        break;
                    case R.id.radio_3:
                        selectedValue = Integer.valueOf(radio3.getText().toString());
                        break;
                    case R.id.radio_4:
                        selectedValue = Integer.valueOf(radio4.getText().toString());
                        break;
                    case R.id.radio_5:
                        selectedValue = Integer.valueOf(radio5.getText().toString());
                        break;
                }
            }
        });
    }

    /**
     * Checking a button in the group fires the change listener, which re-parses its label, so
     * selectValue(-2) ends with selectedValue holding subtract2Radio's parsed label. Values
     * outside -5 to 5 match no case and change nothing. Selecting the button that is already
     * checked fires no change, so selectedValue keeps its current value.
     */
    public void selectValue(int value) {
        switch (value) {
            case -5 :
                subtract5Radio.setChecked(true);
                break;
            case -4 :
                subtract4Radio.setChecked(true);
                break;
            case -3 :
                subtract3Radio.setChecked(true);
                break;
            case -2 :
                subtract2Radio.setChecked(true);
                break;
            case -1 :
                subtract1Radio.setChecked(true);
                break;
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
        return createPopupById(R.layout.popup_exp_value_select_question);
    }

    @Override
    public View initAnimaView() {
        return null;
    }

    public OnValueSelectedListener getOnValueSelectedListener() {
        return valueSelectedListener;
    }

    public void setOnValueSelectedListener(OnValueSelectedListener valueSelectedListener) {
        this.valueSelectedListener = valueSelectedListener;
    }

    /**
     * Receives the parsed label of the checked button once per confirm, before the popup is
     * dismissed.
     */
    public interface OnValueSelectedListener {
        void onValueSelected(int value);
    }
}

/*
 * Shows the selected resources with a publish switch that reveals or hides the publish options.
 * Turning the switch off hides the options and unchecks both the publish and timed-publish boxes,
 * so no option stays checked while hidden.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

/**
 * 已经选择的资源
 */
public class SelectedResourseActivity extends TopBarBaseActivity {
  AppCompatCheckBox publishCheckBox;
  AppCompatCheckBox timePublishCheckBox;
  LinearLayout publishLayout;
  private SwitchCompat publishSwitch;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_selected_resourse;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("已选中资源");
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    updateBaseUrl();
  }

  /**
   * Binds the switch, the options layout and both check boxes, then installs the switch listener.
   * The listener reacts only to later changes, so the options' initial visibility comes from the
   * layout file.
   */
  private void updateBaseUrl() {
    publishSwitch = (SwitchCompat) findViewById(R.id.sw_isPublish);
    publishLayout = (LinearLayout) findViewById(R.id.ll_pulish);
    publishCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_pulish);
    timePublishCheckBox = (AppCompatCheckBox) findViewById(R.id.cbx_timePublish);
    publishSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b) publishLayout.setVisibility(View.VISIBLE);
        else {
          publishLayout.setVisibility(View.GONE);
          publishCheckBox.setChecked(false);
          timePublishCheckBox.setChecked(false);
        }
      }
    });
  }
}

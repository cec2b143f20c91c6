/*
 * Resource library screen that only sets its title, a back action that finishes, and a "下一步"
 * right-hand action whose click handler does nothing.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.os.Bundle;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.base.TopBarBaseActivity;

public class ResourseLibActivity extends TopBarBaseActivity {

  @Override
  protected int getLayoutId() {
    return R.layout.activity_resourse_lib;
  }

  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("资源库");
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    setRightTextWithAction("下一步", new TopBarAction() {
      @Override
      public void onClick2() {
      }
    });
  }
}

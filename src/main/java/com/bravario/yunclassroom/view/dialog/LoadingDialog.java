/*
 * Shows a loading animation with an optional line of status text in a frameless dialog. The views
 * are wired in the constructor, so setLoadInfo can be called before the dialog is shown.
 * showDialog and hideDialog check the current state first, so repeated calls do nothing.
 */
package com.bravario.yunclassroom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.ListAniImageView;

/**
 * <p>Description:加载动画的Dialog</p>
 */
public class LoadingDialog extends Dialog {
	private ListAniImageView loadingAnimView;    //显示加载动画的图片
	private TextView loadInfoText;   //显示加载信息的文本
	
	//带样式Dialog的构造方法
	public LoadingDialog(Context context) {
		// The theme is fixed here. The themed constructor is private.
		this(context, R.style.MyNoFrameNoDim_Dialog);
	}
	
	/**
	 * <p>Description:带样式Dialog的构造方法</p>
	 */
	private LoadingDialog(Context context, int theme) {
		 super(context, theme);
	     // The content is set in the constructor rather than in onCreate, so the fields are ready
	     // as soon as the object exists.
	     initViews();
	}
	
	/**
	 * <p>Description:初始化UI控件</p>
	 */
	private void initViews() {
		setContentView(R.layout.dialog_toast);
		loadInfoText = (TextView) findViewById(R.id.dialogToast_tvLoadInfo);
		loadingAnimView = (ListAniImageView) findViewById(R.id.toast_list_ani);
	    // Taps outside the dialog do not close it.
	    setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	     super.onCreate(savedInstanceState);
	}
	
	/**
	 * <p>Description:设置加载信息</p>
	 * @param loadInfo 要设置的加载信息
	 */
	public LoadingDialog setLoadInfo(String loadInfo) {
		// The status text view is made visible only when text is supplied.
		loadInfoText.setVisibility(View.VISIBLE);
		loadInfoText.setText(loadInfo);
		return this;
	}
	 
	/**
	 * <p>Description:显示Dialog</p>
	 */
	public void showDialog() {
        if (!isShowing()) {
        	show();
        }
	 }

	/**
	 * <p>Description:隐藏Dialog</p>
	 */
	public void hideDialog() {
	    if (isShowing()) {
	        dismiss();
	    }
	 }
}

/*
 * Shows a dialog listing the four rules for earning charm points, and closes it when the rules
 * area is tapped. The constructor only reads the default display and creates the Dialog with its
 * style. build() must run before show(), because only build() inflates the layout, fills in the
 * rule texts and sets the content view.
 */
package com.bravario.yunclassroom.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.view.AutoSplitTextView;

public class CharmRulesDialog {

	private Context context;
	private Dialog dialog;
	private RelativeLayout rulesLayout;

	private Display display;

	public CharmRulesDialog(@NonNull Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		// The dialog is created here but stays empty until build() gives it content.
		dialog = new Dialog(context, R.style.AlertDialogStyle);
	}

	/**
	 * Returns this, so a caller can chain build() and show().
	 */
	public CharmRulesDialog build() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_charm_rules, null);

		rulesLayout = (RelativeLayout) view.findViewById(R.id.rl_charm_rules);

		((AutoSplitTextView) view.findViewById(R.id.auto_split1))
				.setText("1、创建1个云课程，增加5魅力值。");
		((AutoSplitTextView) view.findViewById(R.id.auto_split2))
				.setText("2、发布1次活动（考勤、提问、讨论、问卷调查），增加1魅力值。");
		((AutoSplitTextView) view.findViewById(R.id.auto_split3))
				.setText("3、上传并发布1个资源，增加1魅力值。");
		((AutoSplitTextView) view.findViewById(R.id.auto_split4))
				.setText("4、云课程成员数不足5人，发布活动、资源不增加魅力值。");
		
		// This is the same view already held in rulesLayout; tapping anywhere on it dismisses the
		// dialog.
		RelativeLayout rules = (RelativeLayout) view.findViewById(R.id.rl_charm_rules);
		rules.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);

		// Width is 80% of the display width, e.g. 576 px on a 720 px display; height wraps the
		// content.
		rulesLayout.setLayoutParams(new FrameLayout.LayoutParams(
				(int) (display.getWidth() * 0.8), WindowManager.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public boolean isShowing() {
		// Reports false when there is no dialog rather than failing.
		return dialog != null ? dialog.isShowing() : false;
	}

	/**
	 * Shows only when not already showing, so a repeated call does not show it again.
	 */
	public void show() {
		if (!dialog.isShowing())
			dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}

/*
 * Lists QuestioningUserBean users with an avatar, a name and an experience badge, and lets a value
 * be assigned through an ExpValueSelectPopup2. Selection is tracked by adapter position in
 * selectedPositions, which decides each row's orange or grey avatar background and whether the
 * badge shows. In selectable mode, every bind marks all positions selected. Each picked value is
 * written into the bean and reported, together with the selected list, to the SelectionListener.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.view.popup.ExpValueSelectPopup2;

import java.util.ArrayList;
import java.util.List;

public class AskExperineceAdapter extends
		BaseQuickAdapter<QuestioningUserBean, BaseViewHolder> {
	private ExpValueSelectPopup2 experienceDialog;
	/**
	 * Adapter positions counted as selected, each stored once; this class adds entries but never
	 * removes them.
	 */
	List<Integer> selectedPositions = new ArrayList<>();
	List<QuestioningUserBean> questioningUsers = new ArrayList<>();
	/**
	 * Checked on every bind; set it before the list binds for it to affect all rows.
	 */
	boolean selectable;

	public AskExperineceAdapter(int layoutResId,
			List<QuestioningUserBean> data) {
		super(layoutResId, data);
		questioningUsers = data;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	private View currentItemView;

	@Override
	protected void convert(final BaseViewHolder holder, final QuestioningUserBean data) {
		// The field is replaced on each bind, and a tap on any row opens whichever popup was
		// created last.
		experienceDialog = new ExpValueSelectPopup2(mContext);
		// The tag holds the bind-time position; the value callback refreshes it and uses it to
		// test whether this row is already selected.
		holder.itemView.setTag(holder.getPosition());
		holder.setText(R.id.tv_name, data.getUserName());
		final RelativeLayout rl_questionlist_exp = holder
				.getView(R.id.rl_exp_bg);
		final TextView tv_questionlistexp = holder.getView(R.id.tv_exp);
		ImageLoader.loadUrlWithPlaceholder(mContext, "http://site.example/uploadImage/head/z0/"
                        + data.getHeadPic(), R.mipmap.question_head_pic, R.mipmap.question_head_pic,
				(ImageView) holder.getView(R.id.img_avatar), false);
		currentItemView = holder.itemView;
		holder.addOnClickListener(R.id.cd_ischeck);

		final CardView cd_imgAvatarBg = holder.getView(R.id.cd_imgAvatarBg);

		// While selectable every position counts as selected, each once.
		if (selectable) {
			for (int i = 0; i <mData.size() ; i++) {
				if (!selectedPositions.contains(i)) {
					selectedPositions.add(i);
				}
			}
				rl_questionlist_exp.setVisibility(View.VISIBLE);
				cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources()
						.getColor(R.color.orange));
				// Marks the bound bean selected and shows its current experience value.
				mData.get(holder.getLayoutPosition()).setSelcted(true);
				tv_questionlistexp.setText(""
						+ mData.get(holder.getLayoutPosition()).getExp());

		}
		holder.itemView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				experienceDialog
						.setOnValueSelectedListener(new ExpValueSelectPopup2.OnValueSelectedListener() {

							@Override
							public void onValueSelected(int value) {
								holder.itemView.setTag(holder.getPosition());
								mData.get(holder.getLayoutPosition())
										.setExp(value);
								mData.get(holder.getLayoutPosition())
										.setSelcted(true);
								tv_questionlistexp.setText(""
										+ mData.get(holder.getLayoutPosition())
												.getExp());
								// Only the first value chosen for a row adds it and turns it
								// orange; later picks just update the stored experience and the
								// badge text.
								if (!selectedPositions
										.contains(holder.itemView.getTag())) {
									rl_questionlist_exp
											.setVisibility(View.VISIBLE);
									cd_imgAvatarBg
											.setCardBackgroundColor(mContext
													.getResources().getColor(
															R.color.orange));
									selectedPositions
											.add(holder.getPosition());
									Log.e("helper.getPosition()",
											holder.getPosition() + "");
									Log.e("getParentPosition(data)",
											getParentPosition(data) + "");
								}
								// Called once a value is chosen, so selectedPositions includes
								// that user.
								if (selectionListener != null) {
									selectionListener.onSelectionChanged(holder.getLayoutPosition(), selectedPositions);
									Log.e("getParentPosition(data)", selectedPositions.size() + "");
								}
							}
						});
				experienceDialog.showPopupWindow();
			}
		});
		// Runs after the selectable branch, so membership alone decides the style: orange with the
		// badge visible, or grey with the badge gone. The experience text is set in both cases.
		if (selectedPositions.contains(holder.getPosition())) {
			cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources()
					.getColor(R.color.orange));
			tv_questionlistexp.setText(""
					+ mData.get(holder.getLayoutPosition()).getExp());
			rl_questionlist_exp.setVisibility(View.VISIBLE);
		} else {

			cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources()
					.getColor(R.color.tv_grey));
			tv_questionlistexp.setText(""
					+ mData.get(holder.getLayoutPosition()).getExp());
			rl_questionlist_exp.setVisibility(View.GONE);
		}

	}

	/**
	 * position is the layout position of the row just valued; selectedPositions is the adapter's
	 * own list, not a copy.
	 */
	public interface SelectionListener {
		void onSelectionChanged(int position, List<Integer> selectedPositions);
	}

	private SelectionListener selectionListener;

	public void setOnSelectionListener(SelectionListener selectionListener) {
		this.selectionListener = selectionListener;
	}

}

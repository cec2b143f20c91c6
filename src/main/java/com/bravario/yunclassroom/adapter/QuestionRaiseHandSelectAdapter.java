/*
 * Shows raised-hand users as avatar cells a teacher can pick and score. Tapping a cell opens an
 * experience-value popup. A chosen value is stored on the user, and the cell's position joins
 * selectedPositions, turns orange and shows the value. Every bind redraws the highlight from
 * selectedPositions, which select mode fills with every position, so the state lives in the list
 * rather than in the recycled views. The SelectionListener gets the tapped position and that
 * shared list.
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

public class QuestionRaiseHandSelectAdapter extends BaseQuickAdapter<QuestioningUserBean, BaseViewHolder> {


    private View itemView;
    private  SelectionListener selectionListener;
    /**
     * Each bind replaces this with a new popup. Taps read the field when they happen, so a tap on
     * any row uses the popup from the latest bind.
     */
    private ExpValueSelectPopup2 scoreDialog;

    List<Integer> selectedPositions = new ArrayList<Integer>();
    List<QuestioningUserBean> users = new ArrayList<QuestioningUserBean>();
    public QuestionRaiseHandSelectAdapter(int layoutResId, List data) {
        super(layoutResId, data);
        // users refers to the very list passed in.
        this.users = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestioningUserBean item) {
        bindItem(helper, (QuestioningUserBean) item);
    }

    /**
     * When this is true at bind time, every position is marked selected; turning it off does not
     * empty selectedPositions.
     */
    boolean selectMode;

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    protected void bindItem(final BaseViewHolder helper, final QuestioningUserBean item) {
        scoreDialog = new ExpValueSelectPopup2(mContext);
        helper.itemView.setTag(helper.getPosition());

        helper.setText(R.id.tv_name, item.getUserName());
        final RelativeLayout rl_exp_bg = helper.getView(R.id.rl_exp_bg);
        final TextView tv_exp = helper.getView(R.id.tv_exp);

        //加载头像
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/z0/" + item.getHeadPic(),
                R.mipmap.question_head_pic, R.mipmap.question_head_pic, (ImageView) helper.getView(R.id.img_avatar),
                false);


        itemView = helper.itemView;
        // Taps on the check view go to the library's item child click listener, not to the row
        // handler below.
        helper.addOnClickListener(R.id.cd_ischeck);
        final CardView cd_imgAvatarBg = helper.getView(R.id.cd_imgAvatarBg);

        // Adds each missing index, e.g. 3 users give [0, 1, 2], so the check at the end finds this
        // row and keeps it orange.
        if (selectMode == true) {
            //选择模式下默认选中所有条目
            for (int i = 0; i < mData.size();i ++) {
                if (!selectedPositions.contains(i)) {
                    selectedPositions.add(i);
                }
            }
            //改变高亮
            rl_exp_bg.setVisibility(View.VISIBLE);
            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.orange));
            ((QuestioningUserBean) mData.get(helper.getLayoutPosition())).setSelcted(true);
            tv_exp.setText(((QuestioningUserBean) mData.get(helper.getLayoutPosition())).getExp()+ "");
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                scoreDialog.setOnValueSelectedListener(new ExpValueSelectPopup2.OnValueSelectedListener() {
                    @Override
                    public void onValueSelected(int value) {
                        // The user is looked up by current layout position, since rows may have
                        // moved after the bind. A second value for the same row updates its exp
                        // but adds no duplicate position.
                        helper.itemView.setTag(helper.getPosition());
                        ((QuestioningUserBean) mData.get(helper.getLayoutPosition())).setExp(value);
                        ((QuestioningUserBean) mData.get(helper.getLayoutPosition())).setSelcted(true);
                        tv_exp.setText(((QuestioningUserBean) mData.get(helper.getLayoutPosition())).getExp()+ "");
                        if (!selectedPositions.contains(helper.itemView.getTag())) {
                            //改变高亮

                            rl_exp_bg.setVisibility(View.VISIBLE);
                            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.orange));
                            //保存选择的位置
                            selectedPositions.add(helper.getPosition());
                            Log.e("helper.getPosition()", helper.getPosition() + "");
                            Log.e("getParentPosition(data)", getParentPosition(item) + "");
                        }
                    }

                });
                //弹出选择经验值的对话框
                scoreDialog.showPopupWindow();
                // Runs right after the popup is asked to show, with the same list object that
                // onValueSelected adds to.
                if (selectionListener != null) {

                    selectionListener.onSelectionChanged(helper.getLayoutPosition(),selectedPositions);

                    Log.e("getParentPosition(data)", selectedPositions.size() + "");
                }
            }
        });

        // Both branches set the color, badge and text, so a recycled view shows only the state of
        // its current row.
        if (selectedPositions.contains(helper.getPosition())) {
            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.orange));
            tv_exp.setText(((QuestioningUserBean) mData.get(helper.getLayoutPosition())).getExp()+ "");
            rl_exp_bg.setVisibility(View.VISIBLE);
        } else {
            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.tv_grey));
            tv_exp.setText(((QuestioningUserBean) mData.get(helper.getLayoutPosition())).getExp()+ "");
            rl_exp_bg.setVisibility(View.GONE);

        }

    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    public interface SelectionListener{
        public void onSelectionChanged(int position, List<Integer> selectedPosition);
    }
}

/*
 * Shows raised-hand users as avatar cells that a tap toggles in and out of a multi-selection. The
 * tapped position is added to or removed from selectedPositions, the check mark and blue card
 * follow at once, and the SelectionListener then gets the position and the list. Each bind redraws
 * the mark from that list, so the selection survives view recycling.
 */
package com.bravario.yunclassroom.adapter;

import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ImageLoader;
import com.bravario.yunclassroom.entity.QuestioningUserBean;

import java.util.ArrayList;
import java.util.List;

public class QuestionRaiseHandtAdapter extends BaseQuickAdapter<QuestioningUserBean, BaseViewHolder> {


    private View itemView;
    private  SelectionListener selectionListener;


    List<Integer> selectedPositions = new ArrayList<Integer>();
    public QuestionRaiseHandtAdapter(int layoutResId, List data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, QuestioningUserBean item) {
        bindItem(helper, (QuestioningUserBean) item);
    }

    protected void bindItem(final BaseViewHolder helper, final QuestioningUserBean item) {
        // The tag holds the bind-time position as an Integer. The tap handler compares it against
        // the list with equals, so it has to be set before any tap.
        helper.itemView.setTag(helper.getPosition());

        helper.setText(R.id.tv_name, item.getUserName());

        //加载头像
        ImageLoader.loadUrlWithPlaceholder(mContext, "http://www.school.example/uploadImage/head/z0/" + item.getHeadPic(),
                R.mipmap.question_head_pic, R.mipmap.question_head_pic, (ImageView) helper.getView(R.id.img_avatar), false);


        itemView = helper.itemView;
        final View checkmark = helper.getView(R.id.cd_ischeck);
        final CardView cd_imgAvatarBg = helper.getView(R.id.cd_imgAvatarBg);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Tapping an unselected row adds it, e.g. row 2 turns [] into [2]; tapping it
                // again takes the matching entry out, giving []. An entry is added only when
                // absent, so the list holds each position at most once.
                if (!selectedPositions.contains(helper.itemView.getTag())){

                    checkmark.setVisibility(View.VISIBLE);
                    cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.tv_blue));
                    //保存选择的位置
                    selectedPositions.add(helper.getPosition());
                    Log.e("helper.getPosition()",helper.getPosition() +"");
                    Log.e("getParentPosition(data)",getParentPosition(item) +"");

                }else{
                    //移出选择的位置
                    for (int i = 0 ; i< selectedPositions.size(); i++) {
                        if (selectedPositions.get(i).equals(helper.itemView.getTag())) {
                            selectedPositions.remove(i);
                            checkmark.setVisibility(View.GONE);
                            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.tv_grey));
                        }
                    }
                }

                // Called after every tap, select or deselect, with the same list object the
                // adapter keeps.
                if (selectionListener != null) {

                    selectionListener.onSelectionChanged(helper.getLayoutPosition(),selectedPositions);

                    Log.e("getParentPosition(data)",selectedPositions.size() +"");

                }

            }
        });

        // Both branches set the mark and the color, so a recycled view shows the state of the row
        // it now holds.
        if (selectedPositions.contains(helper.getPosition())) {
            checkmark.setVisibility(View.VISIBLE);
            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.tv_blue));
        } else {
            checkmark.setVisibility(View.GONE);
            cd_imgAvatarBg.setCardBackgroundColor(mContext.getResources().getColor(R.color.tv_grey));

        }

    }

    public void setSelectionListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Receives the tapped layout position and the live list of selected positions.
     */
    public interface SelectionListener{
        public void onSelectionChanged(int position, List<Integer> selectedPosition);
    }
}

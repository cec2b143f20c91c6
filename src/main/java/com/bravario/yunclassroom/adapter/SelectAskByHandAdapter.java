/*
 * Binds a checkable list of students, showing each student's name, student number, three counts
 * and avatar. Tapping a row toggles its checkbox. The checkbox listener stores the new state on
 * the bean and reports the row's adapter position to OnItemCheckListener. Because the state is
 * kept on the bean, the selection survives view recycling, and the stored flag is reapplied at the
 * end of every bind.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;

import java.util.ArrayList;
import java.util.List;

public class SelectAskByHandAdapter extends BaseQuickAdapter<AskByHandListResponse.DataBean, BaseViewHolder> {

    private Context context;

    List<AskByHandListResponse.DataBean> dataList        = new ArrayList<>();
    private OnItemCheckListener          itemCheckListener = null;

    public SelectAskByHandAdapter(int layoutResId) {
        super(layoutResId);
    }

    protected void bindItem(final BaseViewHolder holder, final AskByHandListResponse.DataBean bean) {
        final AppCompatCheckBox cbSelect       = (AppCompatCheckBox) holder.getView(R.id.cbx_select);
        TextView                tvName         = (TextView) holder.getView(R.id.tv_name);
        TextView                tvStudentID    = (TextView) holder.getView(R.id.tv_studentID);
        TextView                tvJushou       = (TextView) holder.getView(R.id.tv_jushou);
        TextView                tvHuida        = (TextView) holder.getView(R.id.tv_huida);
        TextView                tvQiangda      = (TextView) holder.getView(R.id.tv_qiangda);
        tvName.setText(bean.getUsername());
        // An empty student number falls back to a fixed placeholder after the same label prefix.
        if(TextUtils.isEmpty(bean.getStudentno())){
            tvStudentID.setText("学号: 暂无");
        }else{
            tvStudentID.setText("学号: " + bean.getStudentno());
        }
        tvJushou.setText("" + bean.getHandsup());
        tvHuida.setText("" + bean.getAnswer());
        tvQiangda.setText("" + bean.getGrap());
        String imgUrl = bean.getUserhead();
        // The avatar URL is a fixed path prefix plus the bean's head image name. The default
        // avatar serves as both the placeholder and the error image.
        String url    = "http://www.resources.example/uploadImage/head/x0/" + imgUrl;
        com.bravario.yunclassroom.api.ImageLoader.loadUrlWithPlaceholder(mContext, url, R.mipmap.default_smal_headl_avatar,
                R.mipmap.default_smal_headl_avatar, (ImageView) holder.getView(R.id.iv_member_head), false);

        holder.itemView.setTag(holder.getPosition());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flipping the checkbox here runs its change listener, which keeps the bean and
                // the listener in step.
                if (cbSelect.isChecked()) {
                    cbSelect.setChecked(false);
                } else {
                    cbSelect.setChecked(true);
                }
            }
        });

        // The new listener is attached before the stored flag is applied below. So when a recycled
        // checkbox's state differs from the bean, the listener fires during binding, writes the
        // bean's own value back and reports the row. itemCheckListener is called without a null
        // check, so it must be set before rows bind or are tapped.
        cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    bean.setChecked(true);
                } else {
                    bean.setChecked(false);
                }
                itemCheckListener.onItemChecked(holder.getAdapterPosition());
            }
        });
        // 绑定checkbox选中状态
        if (bean.isChecked()) {
            cbSelect.setChecked(true);
        } else {
            cbSelect.setChecked(false);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, AskByHandListResponse.DataBean item) {
        bindItem(helper, (AskByHandListResponse.DataBean) item);
    }

    public void setItemCheckListener(OnItemCheckListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    public interface OnItemCheckListener {
        public void onItemChecked(int position);
    }
}

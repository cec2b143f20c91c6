/*
 * Binds each course entry of a course-detail response into a list row with the course name, class
 * name and a cover image. The base adapter calls convert for each row it shows, and convert hands
 * off to bindCourse. A non-blank cover file name is appended to a fixed upload path and loaded
 * with a placeholder; a blank one gets the placeholder directly.
 */
package com.bravario.yunclassroom.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;

import java.util.List;

public class SelectYunClassAdapter extends BaseQuickAdapter<MyCourseDetailResponse.DataBean.ListBean, BaseViewHolder> {

    /**
     * Context given to the image loader, held apart from the base adapter's own context.
     */
    private Context context;

    public SelectYunClassAdapter(Context context, int layoutId,List<MyCourseDetailResponse.DataBean.ListBean> data) {
        super(layoutId,data);
        this.context=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyCourseDetailResponse.DataBean.ListBean item) {
        bindCourse(helper,item);

    }

    protected void bindCourse(BaseViewHolder helper, MyCourseDetailResponse.DataBean.ListBean item) {
        helper.setText(R.id.index_item_course_name,item.getCoursename())
                .setText(R.id.index_item_class_name,item.getSchoolclassname());
        ImageView ivImage = helper.getView(R.id.index_item_class_image);
        // The else branch matters because rows are recycled: without it, a course with no cover
        // would keep the image of the course the row showed before.
        if(!StringUtils.isBlank(item.getCover())){
            String url= "http://app.campus.example/UploadFiles/CloudClassroom/cover/b0/" + item.getCover();
            ImageLoader.getInstance().load(context,url,ivImage, R.mipmap.default_classroom_course);
        }else
            ivImage.setImageResource(R.mipmap.default_classroom_course);
    }
}

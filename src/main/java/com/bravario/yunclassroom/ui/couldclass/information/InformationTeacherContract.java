package com.bravario.yunclassroom.ui.couldclass.information;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端课程资料列表MVP接口定义
 */
public interface InformationTeacherContract {

    /**
     * Implemented by the teacher's resource list screen. showResourcesPage also passes the page
     * number the contents belong to.
     */
    interface View extends ActivityHost {
        /**
         * 刷新视图
         *
         * @param refresh  是否需要刷新
         * @param contents 待显示内容
         */
        void showResources(boolean refresh, List<LevelResourceContentItem> contents);

        /**
         * 刷新视图，携带页码
         *
         * @param refresh  是否需要刷新
         * @param contents 待显示内容
         * @param pageNum  页码
         */
        void showResourcesPage(boolean refresh, List<LevelResourceContentItem> contents, int pageNum);

        /**
         * 弹出消息
         *
         * @param msg 要提示的消息
         */
        void showMessage(String msg);

        /**
         * 显示空白视图
         */
        void showEmptyView();

        /**
         * 更新界面
         */
        void showItems(ArrayList<MultiItemEntity> contentRecycleViewItemList);

        /**
         * 设置加载时动画是否显示
         *
         * @param isVisible 是否显示
         */
        void setLoading(boolean isVisible);

    }

    /**
     * setItemSelected takes a RecyclerView position, not a resource id. moveResources and
     * deleteResources act on the list of checked items the caller passes in.
     */
    interface Presenter extends BasePresenter {
        /**
         * 设置分组项选中状态
         *
         * @param recycleViewItemPosition recycleView中item位置
         * @param selected                是否选中
         */
        void setItemSelected(int recycleViewItemPosition, boolean selected);

        /**
         * 获取指定章节的资源
         */
        public void requestResources(final int chapterId);

        /**
         * 移动选中资源至相应章节
         */
        void moveResources(List<LevelResourceContentItem> checkedResourceContents, int chapterId, String classroomName);

        /**
         * 删除选中资源
         */
        void deleteResources(List<LevelResourceContentItem> checkedResourceContents);
    }
}

/*
 * Defines the contract between the teacher's all-activities list and its presenter. The presenter
 * loads per-state counts and pages of activities, optionally filtered by state or type, and
 * deletes an activity or changes its state, each by list position. The view reports the results
 * back through list and level-item updates, state counts, refresh, loading and empty-list toggles,
 * delete outcomes, messages, and state-change callbacks.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherContentItem;
import com.bravario.yunclassroom.entity.response.ActivityStateNumberResponse;

import java.util.ArrayList;
import java.util.List;

public interface ActivityTeacherAllContract {
    interface ActivityTeacherAllView extends ActivityHost {

        /**
         * 显示活动总数
         */
        void onDeleteSuccess();

        /**
         * 显示活动列表
         */
        void showActivities(ArrayList<MultiItemEntity> activities, int gid);

        /**
         * 显示各状态活动数量
         */
        void showStateNumbers(List<ActivityStateNumberResponse.DataBean> data);

        /**
         * 设置刷新状态
         */
        void finishRefresh(boolean isRefreshing);

        /**
         * 给予提示信息
         */
        void showMessage(String msg);

        /**
         * 刷新section list
         */
        void showLevelItems(List<LevelActivityTeacherContentItem> items);

        /**
         * 刷新空列表
         */
        void showEmpty();

        /**
         * 隐藏空列表
         */
        void hideEmpty();

        /**
         * 显示加载效果
         */
        void showLoading();

        /**
         * 隐藏加载效果
         */
        void hideLoading();

        /**
         * 显示网络错误
         */
        void onDeleteFailed();

        /**
         * 隐藏网络错误
         */
        void hideNetworkError();

        /**
         * 活动开始或结束后刷新
         */
        void onActivityStateChanged(int state);

    }

    /**
     * loadActivitiesFilteredPage's isRefresh flag separates a reload from an appended page; the
     * results surface through finishRefresh and showActivities.
     */
    interface Presenter extends BasePresenter {
        void loadCounts();

        void loadActivities(int state);

        void loadActivitiesByPage(int state, int pageIndex);

        void loadActivitiesFiltered(int state, int type, int pageIndex);

        void loadActivitiesFilteredPage(boolean isRefresh, int state, int pageIndex);

        /**
         * Both calls identify the activity by its position in the view's list; their outcomes come
         * back through onDeleteSuccess, onDeleteFailed and onActivityStateChanged.
         */
        void deleteActivity(int position);

        void updateActivityState(int position, int state);
    }
}

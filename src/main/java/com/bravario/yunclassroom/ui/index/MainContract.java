/*
 * Defines the contract between the main course screen and its presenter. MainView lists the
 * callbacks the presenter drives: loading, the two course lists and their empty states, refresh
 * and paging completion, update and download dialogs, and login navigation. The presenter
 * interface lists the actions that view triggers.
 */
package com.bravario.yunclassroom.ui.index;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;

import java.util.ArrayList;
import java.util.List;

public interface MainContract {
    /**
     * View Layer
     */
    interface MainView extends ActivityHost {

        void showLoading();

        void hideLoading();

        //创建的云课程
        void showCreatedCourses(ArrayList<MultiItemEntity> courses);

        //空的创建的云课程
        void showEmptyCreatedView();

        //显示加入的云课程
        void showJoinedCourses(ArrayList<MultiItemEntity> courses);

        //空的加入的云课程
        void showEmptyJoinedView();

        void finishRefresh(boolean hasMoreData);

        /**
         * loadMore true carries a fetched page to append; false reports a failed page load.
         */
        void showCourseList(boolean loadMore, List<MyCourseDetailResponse.DataBean.ListBean> list);

        /**
         * isCheck false offers a download; isCheck true only shows release notes.
         */
        void showUpdateDialog(AppLatestVersionResponse.DataBean data, boolean isCheck);

        void showDownloadDialog();

        void updateDownloadProgress(int progressPercent, int downLoadedFileLen, int downLoadFileLen);

        void onDownloadComplete(String apkPath);

        void navigateToLogin();
    }

    /**
     * Presenter Layer
     */
    interface presenter extends BasePresenter {

        //加载用户信息
        void loadUserInfo();

        //加载创建的云课程
        void loadCreatedCourses(boolean reset);

        //加载加入的云课程
        void loadJoinedCourses(boolean reset);

        void onPresenterDestroy();

        void loadMoreCreatedCourses();

        void loadAppVersion();

        boolean isLoggedIn();

        void loadMoreJoinedCourses();

        /**
         * tab is 0 for created and 1 for joined, matching the view's currentTab, and position is
         * the clicked adapter row.
         */
        void onCourseClick(int tab, int position);

        void downloadUpdate();
    }
}

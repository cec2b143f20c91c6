/*
 * Defines the contract between the discussion display screen and its presenter. The view side
 * receives messages, topic text, refresh state and submit outcomes, and the presenter side loads,
 * pages and submits messages. In DiscussShowPresenter, showMessages gets flush true for the first
 * batch, which replaces the list, and false for each later page. headUrls is null for remote
 * loads.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import com.bravario.yunclassroom.base.ActivityHost;
import com.bravario.yunclassroom.base.BasePresenter;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;

import java.util.List;

public interface DiscussShowContract {
    //显示相关
    interface DiscussShowView extends ActivityHost {

        //显示消息
        void showMessages(boolean flush ,List<DiscussMessageEntity> messages,List<String> headUrls);

        //停止刷新
        void stopRefresh();

        //显示没有更多数据了
        void showNoMoreData();

        //提交结果
        void onSubmitSuccess();

        void onSubmitFailed();

        void hideLoading();

        /**
         * The presenter calls this when the submit request starts.
         */
        void updateBaseUrl();

        //显示出错了
        void showNetworkError();

        //显示话题信息
        void showTopic(String topic);

    }

    //功能方法
    interface presenter extends BasePresenter {

        //刷新
        void refresh();

        //加载更多
        void loadMore();

        //提交信息
        void submitMessages(List<DiscussMessageEntity> messages);

        //加载话题和消息
        void loadData();

    }
}

/*
 * Loads and submits a discussion's messages for a DiscussShowView. onCreate stores the lifecycle
 * owner and calls loadData, which fetches the topic and then the messages, either from the local
 * record store or, when mode is 2, page by page from the server. Every request is bound to that
 * owner, so onCreate must run before loadMore or submitMessages. Remote pages go through
 * addRecords, which turns server records into DiscussMessageEntity objects and sends the first
 * page as a full replacement and each later page on its own. submitMessages packs the messages
 * into a JSON model plus file parts and reports the outcome to the view.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.discuss;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.functions.Consumer;

import com.google.gson.Gson;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.model.SumbitDiscussContentPostModel;
import com.bravario.yunclassroom.entity.response.DiscussRecordListResponse;
import com.bravario.yunclassroom.entity.response.GeneralObjectResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class DiscussShowPresenter implements DiscussShowContract.presenter {

    private LifecycleOwner lifecycleOwner;
    //当前页索引
    private int pageIndex = 1;

    private int activityId;

    //显示相关接口对象
    private DiscussShowContract.DiscussShowView view;

    //模式  2 为远程加载，其他为本地记录
    private int mode;

    //历史消息数据
    private List<DiscussMessageEntity> historyMessages = new ArrayList<>();

    //页面展示消息
    private List<DiscussMessageEntity> pageMessages = new ArrayList<>();

    //已加载的消息id
    public Set<String> msgIds = new HashSet<>();

    private String userId;

    public DiscussShowPresenter(DiscussShowContract.DiscussShowView view, int mode, int activityId) {
        this.view = view;
        this.mode = mode;
        this.activityId = activityId;
        // Kept as a string so it can be compared directly with message user ids.
        userId = String.valueOf(AppSession.getUserId());
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        lifecycleOwner = owner;
        loadData();
    }

    @Override
    public void onStart(LifecycleOwner owner) {

    }

    @Override
    public void onResume(LifecycleOwner owner) {

    }

    @Override
    public void onPause(LifecycleOwner owner) {

    }

    @Override
    public void onStop(LifecycleOwner owner) {

    }

    @Override
    public void onDestroy(LifecycleOwner owner) {
        // The view is dropped here. Pending requests are disposed by AutoDispose against the same
        // lifecycle owner.
        view = null;
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

    @Override
    public void loadData() {
        loadTopic();
        if (mode == 2) {
            loadRemoteMessages();
        } else {
            loadLocalMessages();
        }
    }

    private void loadLocalMessages() {
        // The room name is parsed as a number, so a non-numeric name throws NumberFormatException
        // before anything is shown.
        long roomNumber = Long.valueOf(AppSession.getRoom().getOfroomname());
        List<DiscussRecordEntity> historyRecords = DiscussRecordManager.
                getInstance().findByRoomId(roomNumber);

        List<String> headUrls = new ArrayList<>();
        for (DiscussRecordEntity entity : historyRecords) {
            // Only records belonging to this discussion activity are kept.
            if (entity.getActivityId()==activityId) {
                DiscussMessageEntity messageEntity = new DiscussMessageEntity();
                String id = Integer.toString(entity.getUserId());
                messageEntity.setUserId(id);

                // Collects each other participant's user id once, in first-seen order, and
                // excludes the current user.
                if (!headUrls.contains(id) && !id.equals(userId)) {
                    headUrls.add(id);
                }
                messageEntity.setUserName(entity.getUserName());
                messageEntity.setDate(entity.getDate());
                messageEntity.setHeadUrl(entity.getHeadUrl());
                messageEntity.setMsgShowType(entity.getMsgShowType());

                String type = entity.getType();
                messageEntity.setType(type);
                // Only type-specific fields are copied. A record of any other type keeps just the
                // common fields.
                if ("text".equals(type)) {
                    messageEntity.setContent(entity.getContent());
                } else if ("image".equals(type)) {
                    messageEntity.setFilePath(entity.getFilePath());
                } else if ("video".equals(type)) {
                    messageEntity.setFilePath(entity.getFilePath());
                    messageEntity.setRecordTime(entity.getRecordTime());
                }

                messageEntity.setMsgId(entity.getMsgId());
                historyMessages.add(messageEntity);
                msgIds.add(messageEntity.getMsgId());
            }
        }

        //设置数据
        view.showMessages(true, historyMessages, headUrls);
    }

    private void loadRemoteMessages() {
        Map<String, Integer> params = new HashMap<>();
        // The first call asks for page 1 with 10 records. Each later call asks for the next page
        // index.
        params.put("pageindex", pageIndex);
        params.put("pagesize", 10);
        ApiClient.getService().getDiscussSheetList(activityId, params, AppConstants.authorization)
                .compose(RxSchedulers.<DiscussRecordListResponse>applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new Consumer<DiscussRecordListResponse>() {
                    @Override
                    public void accept(DiscussRecordListResponse discussRecordListResponse) throws Exception {
                        //获取数据
                        List<DiscussRecordListResponse.DataBean.ListBean> records = discussRecordListResponse.getData().getList();
                        // Refresh is stopped whatever the message is. An empty page with message
                        // "1" reports no more data and leaves pageIndex unchanged, so the next
                        // loadMore asks for the same page again.
                        view.stopRefresh();
                        if ("1".equals(discussRecordListResponse.getMessage())) {
                            if (records.size() != 0) {
                                pageIndex++;
                                addRecords(records);
                            } else {
                                view.showNoMoreData();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors only stop the refresh. pageIndex is kept, so a retry requests the
                        // same page.
                        view.stopRefresh();
                    }
                });
    }


    private void addRecords(List<DiscussRecordListResponse.DataBean.ListBean> records) {
        // Cleared on each batch so that a later showMessages carries only the newly loaded page.
        if (pageMessages != null) {
            pageMessages.clear();
        }

        for (DiscussRecordListResponse.DataBean.ListBean recordEntity : records) {
            DiscussMessageEntity messageEntity = new DiscussMessageEntity();
            messageEntity.setDate(TimeUtils.parseTime(recordEntity.getTime()));
            messageEntity.setUserName(recordEntity.getUsername());
            messageEntity.setHeadUrl(recordEntity.getUserhead());

            // msgShowType 1 marks the current user's own messages and 0 marks everyone else's.
            if (Integer.valueOf(userId) == recordEntity.getUserid()) {
                messageEntity.setMsgShowType(1);
            } else {
                messageEntity.setMsgShowType(0);
            }

            int type = recordEntity.getType();
            // Server type codes map as 1 to text, 2 to image and 3 to video. For images and videos
            // the content field holds the file path, and a video's duration is stored as a string.
            // Other codes leave the type unset.
            if (type == 1) {
                messageEntity.setType("text");
                messageEntity.setContent(recordEntity.getContent());
            } else if (type == 2) {
                messageEntity.setType("image");
                messageEntity.setFilePath(recordEntity.getContent());
            } else if (type == 3) {
                messageEntity.setType("video");
                messageEntity.setFilePath(recordEntity.getContent());
                messageEntity.setRecordTime(recordEntity.getDuration() + "");
            }

            //首次加载
            if (pageIndex == 2) {
                historyMessages.add(messageEntity);
            } else {
                pageMessages.add(messageEntity);
            }
        }

        if (pageIndex == 2) {
            view.showMessages(true, historyMessages, null);
        } else {
            view.showMessages(false, pageMessages, null);
        }
    }

    private void loadTopic() {
        ApiClient.getService().getDiscussDescription(activityId, AppConstants.authorization)
                .compose(RxSchedulers.<GeneralObjectResponse>applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new Consumer<GeneralObjectResponse>() {
                    @Override
                    public void accept(GeneralObjectResponse generalObjectResponse) throws Exception {
                        // The topic is shown only when the message is "1", and the data is cast to
                        // String. Errors are ignored.
                        if ("1".equals(generalObjectResponse.getMessage())) {
                            String topic = (String) generalObjectResponse.getData();
                            view.showTopic(topic);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {

                    }
                });


    }

    @Override
    public void loadMore() {
        loadRemoteMessages();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void submitMessages(List<DiscussMessageEntity> messages) {
        Map<String, RequestBody> params = new HashMap<>();
        SumbitDiscussContentPostModel postModel = new SumbitDiscussContentPostModel();
        postModel.setList(new ArrayList<SumbitDiscussContentPostModel.ListBean>());
        postModel.setActivityid(activityId);
        //封装完整请求数据
        for (int i = 0; i < messages.size(); i++) {
            String type = messages.get(i).getType();
            // Each message's user id is parsed, so a non-numeric id throws NumberFormatException
            // before any request is sent.
            int userId = Integer.valueOf(messages.get(i).getUserId());
            if ("text".equals(type)) {
                SumbitDiscussContentPostModel.ListBean listBean = new SumbitDiscussContentPostModel.ListBean();
                listBean.setContent(messages.get(i).getContent());
                listBean.setMark(i + 1);
                listBean.setTime(TimeUtils.toTimestamp(messages.get(i).getDate()));
                listBean.setUserid(userId);
                listBean.setType(1);
                postModel.getList().add(listBean);
            } else if ("image".equals(type)) {
                SumbitDiscussContentPostModel.ListBean listBean = new SumbitDiscussContentPostModel.ListBean();

                listBean.setTime(TimeUtils.toTimestamp(messages.get(i).getDate()));
                listBean.setType(2);
                listBean.setMark(i + 1);
                listBean.setUserid(userId);

                String path = messages.get(i).getFilePath();
                File file = new File(path);
                RequestBody fileRequestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
                //文件上传
                params.put(Integer.toString(i + 1) + "\";filename=\"" + file.getName(), fileRequestBody);

                postModel.getList().add(listBean);
            } else if ("video".equals(messages.get(i).getType())) {
                SumbitDiscussContentPostModel.ListBean listBean = new SumbitDiscussContentPostModel.ListBean();

                listBean.setTime(TimeUtils.toTimestamp(messages.get(i).getDate()));
                listBean.setUserid(userId);
                listBean.setType(3);
                listBean.setMark(i + 1);
                // For videos, the content field carries the recorded duration instead of text.
                listBean.setContent(messages.get(i).getRecordTime());

                String path = messages.get(i).getFilePath();
                File file = new File(path);
                RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
                //文件上传
                params.put(Integer.toString(i + 1) + "\";filename=\"" + file.getName(), fileRequestBody);

                postModel.getList().add(listBean);
            }
        }

        //请求内容转换
        String postJson = new Gson().toJson(postModel, SumbitDiscussContentPostModel.class);
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), postJson);
        params.put("post_model", requestBody);

        ApiClient.getService().endAndSubmitDiscussContent(params, AppConstants.authorization)
                .compose(RxSchedulers.<GeneralResponse>applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // When the submit request starts, the view is told through updateBaseUrl.
                        view.updateBaseUrl();
                    }

                    @Override
                    public void onSuccess(GeneralResponse response) {
                        super.onSuccess(response);

                        if ("1".equals(response.getMessage())) {
                            view.onSubmitSuccess();
                        } else {
                            view.onSubmitFailed();
                        }
                        // hideLoading runs after success, after a rejected message and in
                        // onFailure, so the loading state is always cleared.
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        view.onSubmitFailed();
                        view.hideLoading();
                    }
                });
    }

    /**
     * Marks an id as already loaded so that hasMessage can filter out duplicates.
     */
    public void addMessageId(String id) {
        msgIds.add(id);
    }

    public boolean hasMessage(String id) {
        return msgIds.contains(id);
    }
}

/*
 * Loads the current course's resources for a teacher, builds them into a two-level list, and sends
 * publish, bulk delete and single delete requests whose results go back to the view. Every request
 * runs through ApiClient, then RxSchedulers.applySchedulers, then AutoDispose bound to
 * lifecycleOwner. That owner is only assigned in onCreate, so requests depend on onCreate having
 * run first. The loading field is shared between setItemSelected and its observer. It records
 * whether a load came from pull-to-refresh, and that decides whether a loading message is shown at
 * start or setLoading is called at the end.
 */
package com.bravario.yunclassroom.ui.couldclass.information;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.model.PublishResourceModel;
import com.bravario.yunclassroom.entity.multitem.LevelResourceClassHeadItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelResourceTypeHeadItem;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.entity.response.ResourceShowListResponse;
import com.bravario.yunclassroom.green.ResourceManager;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InformationTeacherPresenter implements InformationTeacherContract.Presenter {

    /**
     * Receives every result and UI signal; assigned once in the constructor.
     */
    private InformationTeacherContract.View view;
    /**
     * Assigned only in onCreate; each request binds its subscription to this owner's lifecycle, so
     * it stays null for calls made before onCreate.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * True while a pull-to-refresh load is in flight; set by setItemSelected and cleared by
     * whichever observer callback runs.
     */
    private boolean loading = false;

    public InformationTeacherPresenter(InformationTeacherContract.View view) {
        this.view = view;
    }

    /**
     * Tab 0 requests resources grouped by class, and any other tab requests them grouped by apply
     * type. The same tab value later picks the matching builder, so endpoint and item shape stay
     * paired; for example, tab 1 goes to getResourceApplyTypeAll and then buildTypeItems. The
     * loading argument is stored before subscribing so the callbacks can read it.
     */
    @Override
    public void setItemSelected(final int tab, boolean loading) {
        this.loading = loading;
        // Wrapping tab in Observable.just defers the endpoint choice into flatMap, so the request
        // is built only when the chain is subscribed.
        Observable.just(tab)
                .flatMap(new Function<Integer, ObservableSource<ResourceShowListResponse>>() {
                    @Override
                    public ObservableSource<ResourceShowListResponse> apply(Integer i) throws Exception {
                        if (i == 0) {
                            return ApiClient.getService().getResourceShowListAll(AppSession.getCourseId(), AppConstants.authorization);
                        } else {
                            return ApiClient.getService().getResourceApplyTypeAll(AppSession.getCourseId(), AppConstants.authorization);
                        }
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<ResourceShowListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        //初始化的loading 显示的有Loading的view
                        if (!InformationTeacherPresenter.this.loading) {
                            InformationTeacherPresenter.this.view.showMessage(InformationTeacherPresenter.this.view.getHostContext().getString(R.string.loading));
                        }
                    }

                    @Override
                    public void onSuccess(ResourceShowListResponse response) {
                        super.onSuccess(response);
                        //下拉刷新隐藏loading
                        if (InformationTeacherPresenter.this.loading) {
                            // The flag is cleared before notifying the view so a later non-refresh
                            // load is not treated as a refresh; true here tells the view the
                            // refresh succeeded.
                            InformationTeacherPresenter.this.loading = false;
                            InformationTeacherPresenter.this.view.setLoading(true);
                        }
                        List<ResourceShowListResponse.DataBean> dataList = response.getData();
                        ArrayList<MultiItemEntity> res;
                        if (tab == 0) {
                            res = buildClassItems(dataList);
                        } else {
                            res = buildTypeItems(dataList);
                        }
                        // showEmptyView follows showItems on success and is also called on
                        // failure, so the view decides from its current items whether the empty
                        // state applies.
                        InformationTeacherPresenter.this.view.showItems(res);
                        InformationTeacherPresenter.this.view.showEmptyView();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        //下拉刷新隐藏loading
                        if (InformationTeacherPresenter.this.loading) {
                            // Same reset as on success, but false tells the view the refresh
                            // failed; the list is left unchanged.
                            InformationTeacherPresenter.this.loading = false;
                            InformationTeacherPresenter.this.view.setLoading(false);
                        }
                        InformationTeacherPresenter.this.view.showEmptyView();
                    }
                });
    }

    /**
     * Makes one class head per response group, with that group's files as child items. The head's
     * count is the group's file count, and its positionFlag is the group's index. For example,
     * groups with 3 and 0 files give two heads with counts 3 and 0 and flags 0 and 1. The second
     * head has no children.
     */
    private ArrayList<MultiItemEntity> buildClassItems(List<ResourceShowListResponse.DataBean> dataList) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            LevelResourceClassHeadItem classHeadItem = new LevelResourceClassHeadItem();
            classHeadItem.setResourceId(dataList.get(i).getId());
            classHeadItem.setClassName(dataList.get(i).getName());
            classHeadItem.setResourceNumber(dataList.get(i).getFileList().size());
            classHeadItem.setPositionFlag(i);
            for (ResourceShowListResponse.DataBean.FileListBean source : dataList.get(i).getFileList()) {
                LevelResourceContentItem subItem = new LevelResourceContentItem();
                subItem.setId(source.getId());
                // An item counts as downloaded only if ResourceManager has a path for its id and a
                // file still exists there. A stored path whose file was deleted shows as not
                // downloaded.
                String downPath = ResourceManager.getInstance().getPathById(subItem.getId());
                if (!StringUtils.isBlank(downPath)) {
                    File file = new File(downPath);
                    subItem.setDown(file.exists());
                } else {
                    subItem.setDown(false);
                }
                subItem.setSize(source.getSize());
                subItem.setClassId(source.getClassid());
                subItem.setClassName(source.getClassname());
                subItem.setApplyType(source.getApplyType());
                subItem.setBeginTime(source.getBegin());
                subItem.setCreateTime(source.getCreate());
                subItem.setDuration(source.getDuration());
                subItem.setExp(source.getExp());
                subItem.setExtension(source.getExtension());
                subItem.setName(source.getName());
                subItem.setParticipants(source.getParticipants());
                subItem.setStudy(source.isIsStudy());
                subItem.setState(source.getState());
                subItem.setThumb(source.getThumb());
                subItem.setResourcePath(source.getPath());
                // Every rebuilt item starts unchecked, so selections are lost on each reload.
                subItem.setCheck(false);
                classHeadItem.addSubItem(subItem);
            }
            res.add(classHeadItem);
        }
        return res;
    }

    /**
     * Mirrors buildClassItems field for field, but creates type heads and stores the group name as
     * the type name.
     */
    private ArrayList<MultiItemEntity> buildTypeItems(List<ResourceShowListResponse.DataBean> dataList) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            LevelResourceTypeHeadItem typeHeadItem = new LevelResourceTypeHeadItem();
            typeHeadItem.setResourceId(dataList.get(i).getId());
            typeHeadItem.setTypeName(dataList.get(i).getName());
            typeHeadItem.setResourceNumber(dataList.get(i).getFileList().size());
            typeHeadItem.setPositionFlag(i);
            for (ResourceShowListResponse.DataBean.FileListBean source : dataList.get(i).getFileList()) {
                LevelResourceContentItem subItem = new LevelResourceContentItem();
                subItem.setId(source.getId());
                String downPath = ResourceManager.getInstance().getPathById(subItem.getId());
                if (!StringUtils.isBlank(downPath)) {
                    File file = new File(downPath);
                    subItem.setDown(file.exists());
                } else {
                    subItem.setDown(false);
                }
                subItem.setSize(source.getSize());
                subItem.setClassId(source.getClassid());
                subItem.setClassName(source.getClassname());
                subItem.setApplyType(source.getApplyType());
                subItem.setBeginTime(source.getBegin());
                subItem.setCreateTime(source.getCreate());
                subItem.setDuration(source.getDuration());
                subItem.setExp(source.getExp());
                subItem.setExtension(source.getExtension());
                subItem.setName(source.getName());
                subItem.setParticipants(source.getParticipants());
                subItem.setStudy(source.isIsStudy());
                subItem.setState(source.getState());
                subItem.setThumb(source.getThumb());
                subItem.setResourcePath(source.getPath());
                subItem.setCheck(false);
                typeHeadItem.addSubItem(subItem);
            }
            res.add(typeHeadItem);
        }
        return res;
    }

    /**
     * Sends the ids of all given items, with the course id, the target state and beginTime, in a
     * single publish request. The view is told of success only when the response message is
     * exactly "1". Any other message gives no callback at all. Failure reports false with a null
     * list and the requested state.
     */
    @Override
    public void moveResources(final List<LevelResourceContentItem> items, final int state, String beginTime) {
        PublishResourceModel resourceModel = new PublishResourceModel();
        List<Integer> ids = new ArrayList<>();
        // Only ids are sent; the full items are kept so the success callback can hand them back to
        // the view.
        for (LevelResourceContentItem item : items) {
            ids.add(item.getId());
        }
        resourceModel.setBeginTime(beginTime);
        resourceModel.setClassroomid(AppSession.getCourseId());
        resourceModel.setIds(ids);
        resourceModel.setState(state);

        ApiClient.getService().publishResource(resourceModel, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        // The server signals success through the message text rather than the call
                        // outcome, so a completed call with another message is silently ignored.
                        if ("1".equals(generalResponse.getMessage())) {
                            InformationTeacherPresenter.this.view.showResourcesPage(true, items, state);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        InformationTeacherPresenter.this.view.showResourcesPage(false, null, state);
                    }
                });
    }

    /**
     * Deletes all given items in one request by their ids. Success passes the same items back so
     * the view can remove them; the response content is not checked.
     */
    @Override
    public void deleteResources(final List<LevelResourceContentItem> items) {
        List<Integer> ids = new ArrayList<>();
        for (LevelResourceContentItem item : items) {
            ids.add(item.getId());
        }
        ApiClient.getService().deleteResources(ids, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        InformationTeacherPresenter.this.view.showResources(true, items);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        InformationTeacherPresenter.this.view.showResources(false, null);
                    }
                });
    }

    /**
     * Issues a single deleteResource call for the given id. Success reports true with a null list,
     * so the view is not told which item went.
     */
    @Override
    public void requestResources(int id) {
        ApiClient.getService().deleteResource(id, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    public void onSuccess(GeneralResponse generalResponse) {
                        super.onSuccess(generalResponse);
                        InformationTeacherPresenter.this.view.showResources(true, null);
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        InformationTeacherPresenter.this.view.showResources(false, null);
                    }
                });
    }

    /**
     * The only lifecycle callback with behaviour: it captures the owner that all later requests
     * bind to. The callbacks below are intentionally empty.
     */
    @Override
    public void onCreate(LifecycleOwner owner) {
        this.lifecycleOwner = owner;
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

    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }
}

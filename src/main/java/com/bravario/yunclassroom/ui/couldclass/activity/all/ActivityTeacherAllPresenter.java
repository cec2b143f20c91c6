/*
 * Backs a teacher's screen of classroom activities: it loads per-class statistics, then the
 * activity list of one chosen class, and builds collapsible rows with one header per class and the
 * activities nested under the selected header. It also loads activity counts per state, starts or
 * ends discussions and surveys chosen by a type code, deletes activities and moves them to another
 * state, reporting each outcome back through the view. onCreate must run before any load, because
 * every Rx chain binds its disposal to the stored lifecycle owner. The fields activityId,
 * stateFilter, classList and loadPending are shared between calls. The view is dropped in
 * onDestroy, which is why the callback-based paths check it for null.
 */
package com.bravario.yunclassroom.ui.couldclass.activity.all;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.widget.Toast;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.uber.autodispose.AutoDispose;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.api.ApiCallback;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.YunApi;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherContentItem;
import com.bravario.yunclassroom.entity.multitem.LevelActivityTeacherHeadItem;
import com.bravario.yunclassroom.entity.response.ActivityStateNumberResponse;
import com.bravario.yunclassroom.entity.response.ActivityTeacherListResponse;
import com.bravario.yunclassroom.entity.response.GeneralClassStatisticResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.xmpp.MessageSender;

import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 云课堂 - 老师 - 全部活动 - 活动 Presenter
 */

public class ActivityTeacherAllPresenter implements ActivityTeacherAllContract
        .Presenter {
    /**
     * Set in the constructor and nulled in onDestroy; the ApiCallback-based paths test it for null
     * before and after switching threads.
     */
    private ActivityTeacherAllContract.ActivityTeacherAllView view;
    /**
     * Supplies the AutoDispose scope for every Rx request, so it must be set by onCreate before
     * any load or action is called.
     */
    private LifecycleOwner lifecycleOwner;
    /**
     * True while a pull-to-refresh started by loadActivitiesFilteredPage is in flight; whichever
     * request completes first clears it and finishes the refresh exactly once.
     */
    private boolean loadPending = false;
    /**
     * Reused across loads: cleared and refilled with one header item per class, then handed to the
     * view.
     */
    private ArrayList<MultiItemEntity> displayItems = new ArrayList<>();
    /**
     * Backing list returned by toContentItems; each conversion clears it, so a list obtained from
     * an earlier call is emptied by the next one.
     */
    private List<LevelActivityTeacherContentItem> contentItems = new ArrayList<>();
    /**
     * Read once from AppSession at construction, so a course change after that is not seen by this
     * presenter.
     */
    private int classroomId;
    /**
     * Starts at -1 and is replaced by each loadActivitiesFilteredPage call; loadActivities reuses
     * the last value, so it filters by whatever state the filtered load last used.
     */
    private int stateFilter = -1;
    /**
     * Overwritten by every start, end, delete and move action before its request, and read later
     * by the start and end helpers and by their success callbacks.
     */
    private int activityId;
    /**
     * Replaced by the class list of the latest statistics response; it drives both the class id of
     * the second request and the header rows.
     */
    private List<GeneralClassStatisticResponse.DataBean> classList = new ArrayList<>();

    public ActivityTeacherAllPresenter(ActivityTeacherAllContract
                                               .ActivityTeacherAllView view) {
        this.view = view;
        // Taken from the session at construction, so the classroom id is fixed for this
        // presenter's lifetime.
        classroomId = AppSession.getCourseId();
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        // Kept so that later requests can tie their subscriptions to this owner and be disposed
        // with it.
        lifecycleOwner = owner;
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
        // Dropping the view here is why the callback-based methods re-check it before each UI
        // call.
        view = null;
    }

    @Override
    public void onLifecycleChanged(LifecycleOwner owner, Lifecycle.Event event) {

    }

	/**
	 * 加载班级统计，再加载指定班级的活动列表
	 */
	@Override
    public void loadActivitiesFilteredPage(final boolean loading, int state, final int position) {
        stateFilter = state;
        // Records whether this load came from pull-to-refresh, so the success or failure handler
        // knows to call finishRefresh.
        loadPending = loading;
        Map<String, Integer> map = new HashMap<>();
        map.put("classroomid", classroomId);
        map.put("state", stateFilter);
        // Two chained requests: the class statistics come first, and flatMap then uses the class
        // at the given position to request that class's activity list with the same state filter.
        ApiClient
                .getService()
                .getActivityClassStatistic(map, AppConstants.authorization)
                .flatMap(new Function<GeneralClassStatisticResponse, ObservableSource<ActivityTeacherListResponse>>() {
                    @Override
                    public ObservableSource<ActivityTeacherListResponse> apply(GeneralClassStatisticResponse bean) throws Exception {
                        //班级
                        if (classList.size() > 0) {
                            classList.clear();
                        }
                        classList = bean.getData();
                        Map<String, Integer> map = new HashMap<>();
                        map.put("classroomid", classroomId);
                        // The position must index into the returned class list. For example, with
                        // 3 classes only positions 0 to 2 give a class id here.
                        map.put("classid", classList.get(position).getId());
                        map.put("state", stateFilter);
                        return ApiClient.getService().getActivityList(map, AppConstants.authorization);
                    }
                })
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<ActivityTeacherListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        view.showMessage(view.getHostActivity().getString(R.string.loading));
                    }

                    @Override
                    public void onSuccess(ActivityTeacherListResponse bean) {
                        super.onSuccess(bean);
                        // The refresh is finished whatever the message. Only a message of "1"
                        // rebuilds the list.
                        if (loadPending) {
                            loadPending = false;
                            view.finishRefresh(true);
                        }
                        if ("1".equals(bean.getMessage())) {
                            if (displayItems.size() > 0) {
                                displayItems.clear();
                            }
                            List<LevelActivityTeacherContentItem> itemList = toContentItems(bean.getData());
                            // One header per class, in server order. For example, with 3 classes
                            // and position 1, headers 0, 1 and 2 are added, and only header 1
                            // receives the activity items.
                            for (int j = 0; j < classList.size(); j++) {
                                LevelActivityTeacherHeadItem headItem = new LevelActivityTeacherHeadItem();
                                headItem.setClassId(classList.get(j).getId());
                                headItem.setClassName(classList.get(j).getName());
                                headItem.setClassNumber(classList.get(j).getCount());
                                // The index is stored on the header so the view can tell which
                                // class row each header stands for.
                                headItem.setPositionFlag(j);
                                if (j == position) {
                                    for (LevelActivityTeacherContentItem item : itemList) {
                                        headItem.addSubItem(item);
                                    }
                                }
                                displayItems.add(headItem);
                            }
                            // The position is passed along so the view knows which header holds
                            // the loaded activities.
                            view.showActivities(displayItems, position);
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        // A failed request still closes a pending refresh, with false, so the
                        // indicator does not stay open.
                        if (loadPending) {
                            loadPending = false;
                            view.finishRefresh(false);
                        }
                        view.hideLoading();
                    }
                });
    }


    /**
     * 加载各状态的活动数量
     */
	@Override
    public void loadCounts() {
        // Fetches per-state activity counts for the whole classroom; it is not filtered by class
        // or by stateFilter.
        ApiClient.getService()
                .getActivityStateStatistic(classroomId,
                        AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<ActivityStateNumberResponse>() {
                    @Override
                    public void onSuccess(ActivityStateNumberResponse bean) {
                        super.onSuccess(bean);
                        // Counts reach the view only on message "1"; other messages and failures
                        // leave the displayed counts as they were.
                        if ("1".equals(bean.getMessage())) {
                            List<ActivityStateNumberResponse.DataBean> dataList = bean.getData();
                            view.showStateNumbers(dataList);
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    /**
     * 加载的某班的活动列表
     */
    @Override
    public void loadActivities(int position) {
        // Reloads a single class's activities without the statistics request, using the
        // stateFilter left by the last filtered load.
        Map<String, Integer> map = new HashMap<>();
        map.put("classroomid", classroomId);
        // The argument goes straight into the class id parameter, so callers must pass a class id
        // here, not a list index.
        map.put("classid", position);
        map.put("state", stateFilter);
        ApiClient.getService()
                .getActivityList(map, AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<ActivityTeacherListResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        // While a refresh started by loadActivitiesFilteredPage is pending, the
                        // loading message is skipped because the refresh indicator is already
                        // showing.
                        if (!loadPending) {
                            view.showMessage(view.getHostActivity().getString(R.string.loading));
                        }
                    }

                    @Override
                    public void onSuccess(ActivityTeacherListResponse bean) {
                        super.onSuccess(bean);
                        if ("1".equals(bean.getMessage())) {
                            List<LevelActivityTeacherContentItem> dataList =
                                    toContentItems(bean.getData());
                            // Only the content items are sent to the view; the header rows built
                            // by loadActivitiesFilteredPage are left as they are.
                            view.showLevelItems(dataList);
                        }
                        if (loadPending) {
                            loadPending = false;
                            view.finishRefresh(true);
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        if (loadPending) {
                            loadPending = false;
                            view.finishRefresh(false);
                        }
                        view.hideLoading();
                    }
                });
    }

    /**
     * 按活动类型开始活动
     */
    @Override
    public void loadActivitiesFiltered(int position, int activityId, int classid) {
        // Stores the id for the helper and its callbacks. The class id argument is not used by
        // either branch.
        this.activityId = activityId;
        // Type code 3 starts a discussion and 4 starts a survey; any other code returns without a
        // request.
        switch (position) {
            case 3:// 小组讨论
                startDiscuss();
                break;
            case 4:
                startSurvey();
                break;
            default:
                break;
        }
    }

	/**
	 * Starts the discussion on the server; only a "1" reply marks it started in the view and
	 * broadcasts the start to participants.
	 */
	private void startDiscuss() {
		ApiClient.getService()
				.beginDiscuss(activityId, AppConstants.authorization)
				.compose(RxSchedulers.applySchedulers())
				.as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
				.subscribe(new ResponseObserver<GeneralResponse>() {
					@Override
					protected void onStart() {
						super.onStart();
						view.showMessage(view.getHostActivity().getString(R.string.opening));
					}

					@Override
					public void onSuccess(GeneralResponse bean) {
						super.onSuccess(bean);
						if ("1".equals(bean
								.getMessage())) {
							// State 1 is reported after a start and state 2 after an end, so the
							// view can update the activity's status.
							view.onActivityStateChanged(1);

							// Broadcast under the activity id with subject "discuss" and flag "1",
							// the same flag startSurvey sends for a start.
							MessageSender.getInstance()
									.sendSubjectTextMessage(activityId, "discuss",
											"1", "讨论开始");
						}
						view.hideLoading();
					}

					@Override
					public void onFailure(ApiException e) {
						view.hideLoading();
						// Failure shows a short toast in addition to hiding the loading message.
						Toast.makeText(view.getHostContext(),
								R.string.discuss_open_fail,
								Toast.LENGTH_SHORT)
								.show();
					}
				});
	}

	private void startSurvey() {
		// Uses the callback-based API instead of an Rx chain, so the results are moved onto the UI
		// thread by hand below.
		YunApi.startClassroomActivity(view.getHostActivity(), activityId,
				new ApiCallback<ResponseMessageData>(
						view.getHostActivity()) {
					@Override
					public void onSuccess(int statusCode,
							final Response<ResponseMessageData> response) {
						super.onSuccess(statusCode, response);
						// Checked before switching threads because onDestroy may already have
						// cleared the view.
						if (view == null) {
							return;
						}
						view.getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked again inside the runnable, since the view can be cleared
								// between posting and running.
								if (view == null) {
									return;
								}

								if ("1"
										.equals(response.body().getMessage())) {
									view.onActivityStateChanged(1);
									// Subject "survey" with flag "1" marks the start; endSurvey
									// sends "0" on the same subject.
									MessageSender.getInstance()
											.sendSubjectTextMessage(activityId, "survey", "1",
													"问卷调查开始");
								}
							}
						});

					}

					@Override
					public void onFailure(int statusCode, Object response) {
						super.onFailure(statusCode, response);
					}
				});
	}

    /**
     * 按活动类型结束活动
     */
    @Override
    public void loadActivitiesByPage(int position, int activityId) {
        // Type code 2 ends a discussion and 4 ends a survey, while starting a discussion uses 3;
        // other codes return without a request.
        this.activityId = activityId;
        switch (position) {
            case 2:
                endDiscuss();
                break;
            case 4:
                endSurvey();
                break;
            default:
                break;
        }
    }

	@Override
	public void deleteActivity(int activityId) {
		this.activityId = activityId;
		// Delete outcomes go through onDeleteSuccess and onDeleteFailed. A reply whose message is
		// not "1" counts as a failure, the same as a network error.
		ApiClient.getService()
				.deleteActivity(activityId, AppConstants.authorization)
				.compose(RxSchedulers.applySchedulers())
				.as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
				.subscribe(new ResponseObserver<GeneralResponse>() {
					@Override
					protected void onStart() {
						super.onStart();
						view.showMessage(view.getHostActivity().getString(R.string.deleteing));
					}

					@Override
					public void onSuccess(GeneralResponse bean) {
						if ("1".equals(bean
								.getMessage())) {
							view.onDeleteSuccess();
						} else {
							view.onDeleteFailed();
						}
						view.hideLoading();
					}

					@Override
					public void onFailure(ApiException e) {
						view.hideLoading();
						view.onDeleteFailed();
					}
				});
	}

    /**
     * 把活动移动到指定状态
     */
    @Override
    public void updateActivityState(int position, int activityId) {
        this.activityId = activityId;
        // The first argument is passed as the target for the activity, with the id as the second;
        // only a "1" reply lets the view hide its empty state.
        ApiClient.getService()
                .updateActivityClassId(activityId, position,
                        AppConstants.authorization)
                .compose(RxSchedulers.applySchedulers())
                .as(AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(lifecycleOwner)))
                .subscribe(new ResponseObserver<GeneralResponse>() {
                    @Override
                    protected void onStart() {
                        super.onStart();
                        view.showMessage(view.getHostActivity().getString(R.string.moving));
                    }

                    @Override
                    public void onSuccess(GeneralResponse bean) {
                        if ("1".equals(bean
                                .getMessage())) {
                            view.hideEmpty();
                        }
                        view.hideLoading();
                    }

                    @Override
                    public void onFailure(ApiException e) {
                        view.hideLoading();
                    }
                });
    }

	private void endDiscuss() {
		// Uses Retrofit's asynchronous enqueue with ApiCallback, so the UI work is posted to the
		// UI thread inside each callback.
		ApiClient.getService().endDiscuss(activityId, AppConstants.authorization).enqueue(
				new ApiCallback<GeneralResponse>(
						view.getHostActivity()) {
					@Override
					public void onStart() {
						super.onStart();
						view.showMessage(view.getHostActivity().getString(R.string.ending));
					}

					@Override
					public void onSuccess(int statusCode, final Response<GeneralResponse> response) {
						super.onSuccess(statusCode, response);
						// The view may already be gone when the response arrives, so both
						// callbacks check it before and after posting to the UI thread.
						if (view == null) {
							return;
						}
						view.getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (view == null) {
									return;
								}
								// State 2 is reported only on a "1" reply, and hideLoading runs
								// either way. Unlike endSurvey, no message is broadcast here.
								if (response.body().getMessage().equals("1")) {
									view.onActivityStateChanged(2);
								}
								view.hideLoading();
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Object response) {
						super.onFailure(statusCode, response);
						if (view == null) {
							return;
						}
						view.getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (view == null) {
									return;
								}
								view.hideLoading();
							}
						});
					}
				});
	}

	/**
	 * Mirrors startSurvey, but it shows an "ending" message first and hides it on both success and
	 * failure.
	 */
	private void endSurvey() {
		YunApi.endClassroomActivity(view.getHostActivity(), activityId,
				new ApiCallback<ResponseMessageData>(
						view.getHostActivity()) {
					@Override
					public void onStart() {
						super.onStart();
						view.showMessage(view.getHostActivity().getString(R.string.ending));
					}

					@Override
					public void onSuccess(int statusCode, final Response<ResponseMessageData> response) {
						super.onSuccess(statusCode, response);
						if (view == null) {
							return;
						}
						view.getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (view == null) {
									return;
								}
								if ("1"
										.equals(response.body().getMessage())) {
									view.onActivityStateChanged(2);
									// Flag "0" on subject "survey" tells participants that the
									// survey ended.
									MessageSender.getInstance()
											.sendSubjectTextMessage(activityId, "survey", "0",
													"问卷调查结束");
								}
								view.hideLoading();
							}
						});
					}

					@Override
					public void onFailure(int statusCode, Object response) {
						super.onFailure(statusCode, response);
						if (view == null) {
							return;
						}
						view.getHostActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (view == null) {
									return;
								}
								view.hideLoading();
							}
						});
					}
				});
	}

    /**
     * 转换Bean
     */
    private List<LevelActivityTeacherContentItem> toContentItems(List<ActivityTeacherListResponse.DataBean>
                                                                         list) {
        // The shared list is reused rather than replaced, so callers that keep the result see it
        // cleared on the next conversion.
        if (contentItems.size() > 0) {
            contentItems.clear();
        }
        for (ActivityTeacherListResponse.DataBean bean : list) {
            LevelActivityTeacherContentItem item = new LevelActivityTeacherContentItem();
            ActivityTeacherListResponse.DataBean.ActivityBean dto = bean
                    .getActivity();
            // Type 1 copies the nested activity's own type into the attendance type and type 2
            // copies it into the question type; other types set neither.
            int type = bean.getType();
            item.setType(bean.getType());
            switch (type) {
                case 1:// 签到
                    item.setAttendancetype(dto.getType());
                    break;
                case 2:
                    item.setQuestiontype(dto.getType());
                    break;
                default:
                    break;
            }
            // The remaining fields are copied one to one from the nested activity object, which
            // must be present for each entry.
            item.setClassid(dto.getClassid());
            item.setClassname(dto.getClassname());
            item.setCreate(dto.getCreate());
            item.setExp(dto.getExp());
            item.setId(dto.getId());
            item.setName(dto.getName());
            item.setState(dto.getState());
            item.setParticipants(dto.getParticipants());
            item.setSignincount(dto.getSignincount());
            item.setSheetflag(dto.getSheetflag());
            item.setPartincount(dto.getPartincount());
            item.setPartinmembercount(dto.getPartinmembercount());
            item.setViewflag(dto.getViewflag());
            item.setContentflag(dto.getContentflag());
            item.setQuestioncount(dto.getQuestioncount());
            item.setLimitcount(dto.getLimitcount());
            item.setAnswercount(dto.getAnswercount());
            item.setDescription(dto.getDescription());
            item.setResultsflag(dto.getResultsflag());
            contentItems.add(item);
        }
        // Returns the field itself, filled in server order, rather than a new list.
        return contentItems;
    }
}

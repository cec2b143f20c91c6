/*
 * Wraps the app's Retrofit service behind static methods, so screens can start a server request
 * with one call and get the answer on their own callback. Each Call-returning method that contacts
 * the server first checks connectivity. It then builds a parameter map or request model and
 * creates the Call, with either the shared AppConstants.authorization header or an "op"-keyed map
 * carrying token and client from SessionManager. It enqueues the Call on the caller's ApiCallback
 * and returns it. Offline, these methods show a "没有网络" toast and return null instead. login fills
 * AppConstants.token and AppConstants.authorization, so header-based requests depend on it having
 * completed first. The Observable methods hand back a stream that the caller subscribes to, rather
 * than enqueueing anything.
 */
package com.bravario.yunclassroom.api;

import android.app.ProgressDialog;
import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import com.google.gson.Gson;
import com.bravario.yunclassroom.entity.AskGetList;
import com.bravario.yunclassroom.entity.ClassMemberListInfo;
import com.bravario.yunclassroom.entity.ClassroomClassListInfo;
import com.bravario.yunclassroom.entity.DiscussGetInfo;
import com.bravario.yunclassroom.entity.GetAskPartInList;
import com.bravario.yunclassroom.entity.GetByInviteCodeInfo;
import com.bravario.yunclassroom.entity.GetExpListInfo;
import com.bravario.yunclassroom.entity.GetOngoingInfo;
import com.bravario.yunclassroom.entity.GetSurveyPageListInfo;
import com.bravario.yunclassroom.entity.LoginInfo;
import com.bravario.yunclassroom.entity.PostModel;
import com.bravario.yunclassroom.entity.QusetionGetDetailsInfo;
import com.bravario.yunclassroom.entity.ResponseMessage;
import com.bravario.yunclassroom.entity.ResponseMessageData;
import com.bravario.yunclassroom.entity.SelectMyClassListInfo;
import com.bravario.yunclassroom.entity.SelectMyMoocListInfo;
import com.bravario.yunclassroom.entity.SurveyAddInfo;
import com.bravario.yunclassroom.entity.SurveyAnswerData;
import com.bravario.yunclassroom.entity.SurveyGetInfo;
import com.bravario.yunclassroom.entity.SurveyGetMemberlistInfo;
import com.bravario.yunclassroom.entity.SurveyListInfo;
import com.bravario.yunclassroom.entity.UserInfo;
import com.bravario.yunclassroom.entity.model.AddLinkPostModel;
import com.bravario.yunclassroom.entity.model.AddRandomAndHandModel;
import com.bravario.yunclassroom.entity.model.AddTypePostModel;
import com.bravario.yunclassroom.entity.model.AskAddPostModel;
import com.bravario.yunclassroom.entity.model.AskUpdateModel;
import com.bravario.yunclassroom.entity.model.ClassroomClassAddModel;
import com.bravario.yunclassroom.entity.model.ClassroomUpDate;
import com.bravario.yunclassroom.entity.model.EditAttendancePostModel;
import com.bravario.yunclassroom.entity.model.EditDiscussPostModel;
import com.bravario.yunclassroom.entity.model.ForwardActivityModel;
import com.bravario.yunclassroom.entity.model.ForwardFileModel;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.model.PublishDiscussPostModel;
import com.bravario.yunclassroom.entity.model.ResourceSortModel;
import com.bravario.yunclassroom.entity.model.SubmitAskContentModel;
import com.bravario.yunclassroom.entity.model.SumbitAttendancePostModel;
import com.bravario.yunclassroom.entity.model.SurveyUpdateModel;
import com.bravario.yunclassroom.entity.response.ActivityStateNumberResponse;
import com.bravario.yunclassroom.entity.response.ActivityStudentListResponse;
import com.bravario.yunclassroom.entity.response.ActivityTeacherListResponse;
import com.bravario.yunclassroom.entity.response.AppLatestVersionResponse;
import com.bravario.yunclassroom.entity.response.AskByHandListResponse;
import com.bravario.yunclassroom.entity.response.AttendanceEndResponse;
import com.bravario.yunclassroom.entity.response.AttendanceGoingResponse;
import com.bravario.yunclassroom.entity.response.AttendanceListResponse;
import com.bravario.yunclassroom.entity.response.AttendanceSheetListResponse;
import com.bravario.yunclassroom.entity.response.ClassAllMemberListResponse;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailListResponse;
import com.bravario.yunclassroom.entity.response.ClassMemberDetailResponse;
import com.bravario.yunclassroom.entity.response.ClassroomGetById;
import com.bravario.yunclassroom.entity.response.DiscussListResponse;
import com.bravario.yunclassroom.entity.response.DiscussRecordListResponse;
import com.bravario.yunclassroom.entity.response.DiscussStudentListResponse;
import com.bravario.yunclassroom.entity.response.GeneralCharmRankResponse;
import com.bravario.yunclassroom.entity.response.GeneralClassStatisticResponse;
import com.bravario.yunclassroom.entity.response.GeneralMyResourceListResponse;
import com.bravario.yunclassroom.entity.response.GeneralObjectResponse;
import com.bravario.yunclassroom.entity.response.GeneralResponse;
import com.bravario.yunclassroom.entity.response.GeneralTypeStatisticResponse;
import com.bravario.yunclassroom.entity.response.GetApplyTypeListResponse;
import com.bravario.yunclassroom.entity.response.GetResourceListAllResponse;
import com.bravario.yunclassroom.entity.response.MemberExpStatisticResponse;
import com.bravario.yunclassroom.entity.response.MemberExpValueDetailResponse;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.entity.response.MyYunUserInfoResponse;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;
import com.bravario.yunclassroom.entity.response.SubmitAttendanceResponse;
import com.bravario.yunclassroom.entity.response.UpdateInfoResponse;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.util.NetworkUtils;
import com.bravario.yunclassroom.util.SessionManager;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.constant.AppConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;

/**
 * 网络接口请求封装
 */
public class YunApi {

    // 始终返回空字符串
    public static String emptyText() {
        // The condition compares two different literals, so the ternary always takes the
        // String.format branch, and formatting the empty pattern ignores the extra argument and
        // yields "".
        return "".equals("null") ? null : String.format("", "");
    }

    private static ProgressDialog progressDialog;

    /**
     * Chains two requests into one stream: the authenticate call emits a LoginInfo, and flatMap
     * turns it into the profile request whose UserInfo is what subscribers finally receive.
     * Nothing is sent until the returned Observable is subscribed, and an error in either request
     * or in the token parsing below reaches the subscriber's onError.
     */
    public static Observable<UserInfo> login(final Context context,
									 final String email,
									 final String password) {
        // The "op" entry names the server operation, and the credentials travel in the same map; a
        // fresh map is built per call, so concurrent logins do not share state.
        Map<String, String> params = new HashMap<>();
        params.put("op", "Authen_Login");
        params.put("email", email);
        params.put("password", password);
        // Only this method composes RxSchedulers.applySchedulers; the other Observable methods
        // return the service stream untouched, so their threading is left to whoever subscribes.
        return ApiClient.getService().authenticate(params)//登录
				.flatMap(new Function<LoginInfo, ObservableSource<UserInfo>>() {
					@Override
					public ObservableSource<UserInfo> apply(LoginInfo loginInfo) throws Exception {
						// A missing flag makes equals throw a NullPointerException, which ends the
						// stream with an error. Any value other than "1" skips the session update
						// but still falls through to the profile request, which then carries
						// whatever AppConstants.token held before.
						if (loginInfo.getFlag().equals("1")) {
							// login成功
							SessionManager.getInstance(context).saveAccount(email, password);
							// The token is taken from the text before the first "&" and after its
							// "=": for data "token=abc&uid=7" the prefix is "token=abc", split
							// gives ["token", "abc"], and index 1 is "abc". With no "&", indexOf
							// returns -1 and substring throws. With no "=" in the prefix, index 1
							// is out of bounds; either way the stream ends in onError.
							AppConstants.token = loginInfo.getData()
									.substring(0, loginInfo.getData().indexOf("&")).split("=")[1];
							// Builds the header value every authorization-based method in this
							// class reads: with client "c" and token "abc" it becomes authPrefix +
							// "c&abc". Because it is a static field, a later login overwrites it
							// for all subsequent requests.
							AppConstants.authorization = AppConstants.authPrefix + AppConstants.client + "&" + AppConstants.token;
						}
						//获取个人信息
						Map<String, String> params = new HashMap<>();
						// The profile request reuses the static token and client just set, rather
						// than the SessionManager values used by getUserInfo, so the two routes
						// can differ if the stored session is out of step.
						params.put("op", "space_my_baseinfo");
						params.put("token", AppConstants.token);
						params.put("client", AppConstants.client);
						// Returning the service Observable from flatMap makes its emission, not
						// the LoginInfo, the result of the whole chain.
						return ApiClient.getService().getSpaceUserInfo(params);
					}
				})
				.compose(RxSchedulers.<UserInfo>applySchedulers());
    }


    /**
     * Fetches the same profile operation as the second half of login, but as a plain enqueued Call
     * authenticated by the token and client stored in SessionManager rather than the static
     * header.
     */
    public static Call<UserInfo> getUserInfo(final Context context,
                                                final ApiCallback callback) {
        // Stays null when offline, so callers must null-check before cancelling, and the callback
        // is never invoked in that case.
        Call<UserInfo> result = null;
        if (NetworkUtils.isNetworkAvailable()) {
            Map<String, String> params = new HashMap<>();
            params.put("op", "space_my_baseinfo");
            params.put("token", SessionManager.getInstance(context).getToken());
            params.put("client", SessionManager.getInstance(context).getClient());
            result = ApiClient.getService().fetchSpaceUserInfo(params);
            // enqueue runs the request asynchronously and delivers success or failure to the
            // callback. A Retrofit Call can be executed only once, so the returned Call is useful
            // for cancel() but not for running again; clone it to retry.
            result.enqueue(callback);
        } else {
            // The toast is the only feedback on the offline path; no error reaches the callback.
            ToastUtils.showToast(context, "没有网络");
        }
        return result;
    }

    /**
     * Returns the service Observable directly with no connectivity check, so an offline device
     * surfaces as an error on the subscriber rather than a toast. The header value is read at call
     * time, so calling this before login sends whatever authorization held then.
     */
    public static Observable<MyCourseDetailResponse> getMyCourses() {
        return ApiClient.getService().getMyCreatedActiveCourses(AppConstants.authorization);
    }

    /**
     * Paging travels as a map with keys pageindex and pagesize; the Integer values are boxed, so a
     * null argument is placed in the map as is rather than rejected here.
     */
    public static Observable<MyCourseDetailResponse> getPagedMyCourses(Integer index,
							   Integer size) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", index);
        params.put("pagesize", size);
        // The same paged map shape is reused by getPagedCourseDetails, the survey lists and the
        // ask lists below, so keep the key names in step if the server renames them.
        return ApiClient.getService().getMyCreatedDoneCourses(params, AppConstants.authorization);
    }

    /**
     * Unpaged counterpart of getPagedCourseDetails; like getMyCourses it returns the service
     * stream as is, without a network check or scheduler setup.
     */
    public static Observable<MyCourseDetailResponse> getMyCourseDetail() {
        return ApiClient.getService().getMyJoinedActiveCourses(AppConstants.authorization);
    }

    /**
     * Same paging contract as getPagedMyCourses but against the joined-course endpoint, so the two
     * lists can be paged independently.
     */
    public static Observable<MyCourseDetailResponse> getPagedCourseDetails(Integer index,
                                                                   Integer size) {
        Map<String, Integer> params = new HashMap<>();
        params.put("pageindex", index);
        params.put("pagesize", size);
        return ApiClient.getService().getMyJoinedDoneCourses(params, AppConstants.authorization);
    }

    public static Call<UserInfo> findUserInfo(Context context,
											   final String _client,
											   final String token,
                                               ApiCallback callback) {
        return null;

    }

    /**
     * Uses the "op"-style request with token and client from SessionManager instead of the
     * authorization header, so it works from the stored session even if login has not run in this
     * process.
     */
    public static  Call<SelectMyClassListInfo> getMyClassList(Context context,
															  ApiCallback callback)
    {
        Call<SelectMyClassListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String,String> params = new HashMap<>();
            params.put("op", "CW_GetClazzes");
            params.put("token", SessionManager.getInstance(context).getToken());
            params.put("client",SessionManager.getInstance(context).getClient());
            // The Call is created before enqueue so it can be returned to the caller for
            // cancellation once the request is in flight.
            result = ApiClient.getService().getMyClassList(params);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;

    }

    /**
     * Sends the class id together with paging in one Integer map, so cid, pageindex and pagesize
     * all reach the service through the same argument.
     */
    public static Call<ClassMemberListInfo> getClassMembers(Context context,
                                                               Integer cid,
                                                               Integer pageIndex,
                                                               Integer pageSize,
                                                               ApiCallback callback) {
        Call<ClassMemberListInfo> result = null;
        if (NetworkUtils.isNetworkAvailable()) {
            Map<String, Integer> params = new HashMap<>();
            params.put("cid", cid);
            params.put("pageindex", pageIndex);
            params.put("pagesize", pageSize);
            // Authenticated by the static header set in login; requests issued before login
            // completes carry the earlier value.
            result = ApiClient.getService().getSchoolClassStudents(params, AppConstants.authorization);
            result.enqueue(callback);
        } else {
            ToastUtils.showToast(context, "没有网络");
        }

        return result;
    }

    /**
     * Same SessionManager-based pattern as getMyClassList, differing only in the "op" value and
     * the service method that receives the map.
     */
    public static Call<SelectMyMoocListInfo> getMyMoocList(Context context,
														   ApiCallback callback)
    {
        Call<SelectMyMoocListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String,String> params = new HashMap<>();
            params.put("op", "getMyPubCourse");
            params.put("token", SessionManager.getInstance(context).getToken());
            params.put("client",SessionManager.getInstance(context).getClient());
            // The response type is SelectMyMoocListInfo, delivered to the callback rather than
            // returned.
            result = ApiClient.getService().getMoocStudyList(params);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;

    }

    /**
     * The caller supplies ready-built RequestBody parts keyed by name; this method passes the map
     * through unchanged, so part names and media types are entirely the caller's responsibility.
     */
    public static Call<ResponseMessageData> uploadFiles(Context context,
													 Map<String,RequestBody> image,
													 ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if (NetworkUtils.isNetworkAvailable()) {
            result = ApiClient.getService().addClassroomMultipart(image,AppConstants.authorization);
            result.enqueue(callback);
        } else {
            ToastUtils.showToast(context, "没有网络");
        }
        return result;
    }

    /**
     * Copies each argument into a PostModel, which is sent as the request body; schoolclassid is a
     * list, so one request can target several school classes at once.
     */
    public static Call<ResponseMessageData> publishCourse(Context context,
														   String coursename,
														   int courseid,
														   int coursetype,
														   String schoolclassname,
														   List<Integer> schoolclassid,
														   int classhour,
														   int classhourflag,
														   String description,
														   String cover,
														   ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable()) {
            Gson gson = new Gson();
            // A new model is built per call, so parallel publishes do not share request state.
            PostModel postModel = new PostModel();
            postModel.setCoursename(coursename);
            postModel.setCourseid(courseid);
            postModel.setCoursetype(coursetype);
            postModel.setSchoolclassname(schoolclassname);
            postModel.setSchoolclassid(schoolclassid);
            postModel.setClasshour(classhour);
            postModel.setClasshourflag(classhourflag);
            postModel.setDescription(description);
            postModel.setCover(cover);
            // The model travels as the body and the header carries identity; the server answer
            // arrives on the callback as ResponseMessageData.
            result = ApiClient.getService().addClassroom(postModel,AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Looks a classroom up by its invite code, passed in an Integer map under "invitecode".
     */
    public static Call<GetByInviteCodeInfo> getClassByInviteCode(Context context,
												  Integer invitecode,
                                                  ApiCallback callback)
    {
        Call<GetByInviteCodeInfo> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String,Integer> params =new HashMap<>();
            params.put("invitecode", invitecode);
            // The lookup result reaches the caller only through the callback; the returned Call is
            // for cancelling.
            result= ApiClient.getService().getClassroomByInviteCode(params,AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<ResponseMessage> removeCourse(Context context,
													  Integer courseid,
													  ApiCallback callback)
    {
        Call<ResponseMessage> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().joinClassroom(courseid, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<GeneralTypeStatisticResponse> getGeneralTypeStatistic(Context context,
																			 int type,
																			 int classID,
																			  ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralTypeStatisticResponse> getGeneralTypeStatisticExtra(Context context,
																				  int classroomid,
                                                                                  int classid,
                                                                                  ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralClassStatisticResponse> getGeneralClassStatistic(Context context,
																			  int classtype,
                                                                              int classid,
                                                                              ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralClassStatisticResponse> getGeneralClassStatisticByYear(Context context,
                                                                                    int classtype,
                                                                                    int classYearid,
                                                                                    ApiCallback callback)
    {
        return null;
    }

    public static Call<ActivityStateNumberResponse> getActivityStateNumber(Context context,
																		   int classtype,
                                                                           ApiCallback callback)
    {
        return null;

    }

    public static Call<ActivityStateNumberResponse> getActivityStateNumberByType(Context context,
																				 int activitysort,
                                                                                 ApiCallback callback)
    {
        return null;

    }

    public static Call<ActivityTeacherListResponse> getActivityTeacherList(Context context,
																			int activitysort,
                                                                            int activitystate,
                                                                            int start,
                                                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<ActivityStudentListResponse> getActivityStudentList(Context context,
																			int activitysort,
                                                                            int activitystate,
                                                                            int start,
                                                                            ApiCallback callback)
    {
        return null;
    }

    public static Call<GeneralResponse> closeActivity(Context context,
													   int activityId,
                                                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> getGeneralStatus(Context context,
														  int activitySort,
                                                          int userId,
                                                          ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> getActivityDetail(Context context,
														  int userId,
                                               ApiCallback callback)
    {
        return null;

    }

    public static Call<AttendanceGoingResponse> getAttendanceGoing(Context context,
															   int activityId,
                                                    ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> publishAttendance(Context context,
														   PublishAttendancePostModel postModel,
										ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> editAttendance(Context context,
														EditAttendancePostModel postModel,
                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<AttendanceListResponse> getAttendanceList(Context context,
                                                                  int classid,
                                                                  int attid,
                                                                  int sort,
                                                                  ApiCallback callback)
    {
        return null;

    }

    public static Call<AttendanceListResponse> getAttendanceListByStatus(Context context,
                                                                  int classid,
                                                                  int attid,
                                                                  int status,
                                                                  ApiCallback callback)
    {
        return null;
    }

    public static Call<AttendanceEndResponse> getAttendanceEnd(Context context,
											   int attid,
                                                    ApiCallback callback)
    {
        return null;

    }

    public static Call<AttendanceSheetListResponse> getAttendanceSheetList(Context context,
                                                                            int sort,
                                                                            int attid,
                                                                            int start,
                                                                            int status,
                                                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<SubmitAttendanceResponse> submitAttendance(Context context,
																   SumbitAttendancePostModel postModel,
                                                    ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralObjectResponse> getAttendanceStatistic(Context context,
																	  int sort,
																	  int attid,
																	  int memberid,
                                                      ApiCallback callback)
    {
        return null;

    }

    public static Call<SelectTypeListResponse> getSelectTypeList(Context context,
																  int sort,
												  ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> addType(Context context,
											     AddTypePostModel postModel,
                                                      ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> stopActivity(Context context,
											  int actid,
                                            ApiCallback callback)
    {
        Call<GeneralResponse> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().removeClassroomClass(actid, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }


    public static Call<DiscussListResponse> getDiscussList(Context context,
                                                            int sort,
                                                            int start,
                                                            int state,
                                                   ApiCallback callback)
    {
        return null;

    }

    public static Call<DiscussStudentListResponse> getDiscussStudentList(Context context,
																		  int sort,
																		  int activitystate,
                                                            int start,
                                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralObjectResponse> getDiscussDetail(Context context,
																int actid,
                                                       ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> publishDiscuss(Context context,
														PublishDiscussPostModel postModel,
										 ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> editDiscuss(Context context,
												     EditDiscussPostModel postModel,
                                                     ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> getDiscussResult(Context context,
														  int activityId,
                                              ApiCallback callback)
    {
        return null;

    }

    /**
     * Unlike its neighbours this returns an Observable, which stays null offline, so callers must
     * null-check before subscribing or they get a NullPointerException instead of a network error.
     */
    public static Observable<GeneralResponse> startDiscuss(Context context,
													  int subid,
                                             ApiCallback callback)
    {
        // The network check happens when this method runs, not when the Observable is subscribed,
        // so a delayed subscription can still run offline.
        Observable<GeneralResponse> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            // Discuss/Begin is an Observable endpoint: the caller subscribes; the callback is not used.
            result = ApiClient.getService().beginDiscuss(subid, AppConstants.authorization);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;

    }

    public static Call<DiscussRecordListResponse> getDiscussRecordList(Context context,
                                                                        int sort,
                                                                        int actid,
                                                                        int index,
                                                                        ApiCallback callback)
    {
        return null;

    }

    /**
     * Passes the caller's multipart map to submitDiscussContent, so discussion text and
     * attachments arrive in one request built entirely by the caller.
     */
    public static Call<GeneralResponse> uploadDiscussFiles(Context context,
                                               Map<String, RequestBody> image,
                                               ApiCallback callback)
    {
        Call<GeneralResponse> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            // The response arrives as GeneralResponse on the callback; the returned Call can
            // cancel the upload while it is in flight.
            result = ApiClient.getService().submitDiscussContent(image, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;

    }

    public static Call<GeneralResponse> uploadActivityFiles(Context context,
                                              Map<String, RequestBody> image,
                                              ApiCallback callback)
    {
        return null;

    }

    public static Call<ClassMemberDetailListResponse> getClassMemberDetailList(Context context,
                                                                                int classType,
                                                                                int memberType,
                                                                         ApiCallback callback)
    {
        return null;
    }

    public static Call<ClassAllMemberListResponse> getClassAllMemberList(Context context,
																		  int classType,
                                                                int memberType,
                                                                ApiCallback callback)
    {
        return null;
    }

    public static Call<ClassMemberDetailResponse> getClassMemberDetail(Context context,
                                                         int classid,
                                                         int memberid,
                                                         ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> removeClassMember(Context context,
														   int classtype,
														   int memberid,
                                                       ApiCallback callback)
    {
        return null;
    }

    public static Call<MemberExpValueDetailResponse> getMemberExpValueDetail(Context context,
																			  int sort,
                                                                              int classid,
                                                                              int memberId,
                                                                              int index,
                                                                              int size,
                                                                ApiCallback callback)
    {
        return null;

    }

    public static Call<MemberExpStatisticResponse> getMemberExpStatistic(Context context,
                                                           int classroomId,
                                                           int memberId,
                                                   ApiCallback callback)
    {
        return null;

    }

    public static Call<MyYunUserInfoResponse> getMyYunUserInfo(Context context,
                                                   ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> logout(Context context,
                                   ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> getNotice(Context context,
                                      ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralMyResourceListResponse> getMyResourceList(Context context,
                                                        ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralCharmRankResponse> getCharmRank(Context context,
											   int sort,
                                               int size,
                                               ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralCharmRankResponse> getCharmRankByDate(Context context,
											      int sort,
                                                 int year,
                                                 ApiCallback callback)
    {
        return null;

    }

    public static Call<UpdateInfoResponse> updateInfo(Context context,
                                       Map<String, RequestBody> info,
                                       ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralMyResourceListResponse> getSharedResourceList(Context context,
                                                            ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralMyResourceListResponse> getRecycleResourceList(Context context,
                                                             ApiCallback callback)
    {
        return null;

    }

    public static Call<GeneralResponse> resetPassword(Context context,
                                           String email,
                                           String emailCodeToken,
                                           ApiCallback callback)
    {
        return null;

    }

    public static Call<AppLatestVersionResponse> checkAppVersion(Context context,
                                                 ApiCallback callback)
    {
        return null;

    }

    /**
     * Pages through surveys with the shared pageindex/pagesize map and the authorization header;
     * no classroom id is sent here.
     */
    public static Call<GetSurveyPageListInfo> getSurveyPageList(Context context,
                                                              Integer pageindex,
                                                              Integer pagesize,
                                                              ApiCallback callback)
    {
        Call<GetSurveyPageListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            // Each call creates and enqueues a fresh Call, so loading the next page means calling
            // again with a higher index.
            result = ApiClient.getService().getSurveyPageList(params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;

    }

    /**
     * Copies the seven arguments into a SurveyAddInfo and sends it as the body; the order of the
     * setters does not matter since the whole model is serialized at once.
     */
    public static Call<ResponseMessageData> addSurvey(Context context,
                                                         int classroomid,
														 int type,
														 int surveyid,
														 String name,
														 int classid,
														 int exp,
														 int resultsflag,
                                                         ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            SurveyAddInfo surveyAddInfo = new SurveyAddInfo();
            surveyAddInfo.setClassroomid(classroomid);
            surveyAddInfo.setType(type);
            surveyAddInfo.setSurveyid(surveyid);
            surveyAddInfo.setName(name);
            surveyAddInfo.setClassid(classid);
            surveyAddInfo.setExp(exp);
            surveyAddInfo.setResultsflag(resultsflag);
            // The server reply, typically the created record's data, arrives as
            // ResponseMessageData on the callback.
            result = ApiClient.getService().addSurvey(surveyAddInfo, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * The survey id is handed to the service method on its own rather than inside a map, unlike
     * the paged lookups.
     */
    public static Call<QusetionGetDetailsInfo> getQuestionDetail(Context context,
																 Integer surveyid,
																 ApiCallback callback)
    {
        Call<QusetionGetDetailsInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().getSurveyQuestionDetails(surveyid, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller-built SurveyAnswerData unchanged; the answers and their survey id must
     * already be set on it.
     */
    public static Call<ResponseMessage> submitSurveyAnswer(Context context,
														  SurveyAnswerData data,
                                                          ApiCallback callback)
    {
        Call<ResponseMessage> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().submitSurveyAnswer(data, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Fetches one survey by id; the result arrives as SurveyGetInfo on the callback.
     */
    public static Call<SurveyGetInfo> getSurveyDetail(Context context,
													  Integer surveyId,
													  ApiCallback callback)
    {
        Call<SurveyGetInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().getSurveyInfo(surveyId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Takes the survey id as a separate argument next to the paging map, so the id and the page
     * travel through different parameters of getSurveyDoneMembers.
     */
    public static Call<SurveyGetMemberlistInfo> getSurveyMemberList(Context context,
                                                                   Integer id,
                                                                   Integer pageindex,
                                                                   Integer pagesize,
                                                                   ApiCallback callback)
    {
        Call<SurveyGetMemberlistInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            // With pageindex 1 and pagesize 20, the map sent is {pageindex=1, pagesize=20}
            // alongside the id.
            result = ApiClient.getService().getSurveyDoneMembers(id, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Same shape as getSurveyMemberList but passes classId to getSurveyUndoMembers, so the two
     * lists can be paged independently.
     */
    public static Call<SurveyGetMemberlistInfo> getSurveyMemberListByClass(Context context,
																		   Integer classId,
                                                                           Integer pageindex,
																		   Integer pagesize,
                                                                           ApiCallback callback)
    {
        Call<SurveyGetMemberlistInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getSurveyUndoMembers(classId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Lists surveys for a classroom through getSurveyCreatedList, with the classroom id as its own
     * argument and paging in the map.
     */
    public static Call<SurveyListInfo> getTeacherSurveyList(Context context,
													Integer classroomId,
													Integer pageindex,
													Integer pagesize,
                                                     ApiCallback callback)
    {
        Call<SurveyListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getSurveyCreatedList(classroomId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Mirrors getTeacherSurveyList but calls getSurveyMemberList with a class id, so the same
     * SurveyListInfo shape serves both lists.
     */
    public static Call<SurveyListInfo> getStudentSurveyList(Context context,
                                                           Integer classId,
                                                           Integer pageindex,
                                                           Integer pagesize,
                                                           ApiCallback callback)
    {
        Call<SurveyListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getSurveyMemberList(classId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Lists asks for a classroom via getAskCreatedList; paging uses the shared pageindex/pagesize
     * map.
     */
    public static Call<AskGetList> getAskList(Context context,
                                              Integer classroomid,
                                              Integer pageindex,
                                              Integer pagesize,
                                              ApiCallback callback)
    {
        Call<AskGetList> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getAskCreatedList(classroomid, params, AppConstants.authorization);
            result.enqueue(callback);
        }

        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Passes type as the leading argument of getAskMemberList, with paging in the map, and
     * delivers the same AskGetList type as getAskList.
     */
    public static Call<AskGetList> getAskListByType(Context context,
                                                   Integer type,
                                                   Integer pageindex,
                                                   Integer pagesize,
                                                   ApiCallback callback)
    {
        Call<AskGetList> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getAskMemberList(type, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller-built AskAddPostModel as the body without changes, so every required field
     * must be set before calling.
     */
    public static Call<ResponseMessageData> addAsk(Context context,
													 AskAddPostModel askAddPostModel,
													 ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable()) {
            result = ApiClient.getService().addAsk(askAddPostModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Ends an ask by id through endAsk; the reply comes back as ResponseMessageData.
     */
    public static Call<ResponseMessageData> closeAsk(Context context,
                                                Integer id,
                                                ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable()) {
            result = ApiClient.getService().endAsk(id, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Fetches discussion information by the given id; the result is a DiscussGetInfo delivered to
     * the callback.
     */
    public static Call<DiscussGetInfo> getDiscussInfo(Context context,
                                                  Integer attid,
                                                  ApiCallback callback)
    {
        Call<DiscussGetInfo> result = null;
        if(NetworkUtils.isNetworkAvailable()) {
            result = ApiClient.getService().getDiscussInfo(attid, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Passes surveyId to getDiscussDoneMembers with the paging map and receives a
     * SurveyGetMemberlistInfo, the same response type as the survey member lists above.
     */
    public static Call<SurveyGetMemberlistInfo> getSurveyMemberListByStatus(Context context,
                                                                     Integer surveyId,
                                                                     Integer pageindex,
                                                                     Integer pagesize,
                                                                     ApiCallback callback)
    {
        Call<SurveyGetMemberlistInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getDiscussDoneMembers(surveyId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Same request shape as getSurveyMemberListByStatus but calls getDiscussUndoMembers, so the
     * two lists share one response type.
     */
    public static Call<SurveyGetMemberlistInfo> getSurveyMemberListByRole(Context context,
                                                                 Integer surveyId,
                                                                 Integer pageindex,
																 Integer pagesize,
                                                                 ApiCallback callback)
    {
        Call<SurveyGetMemberlistInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getDiscussUndoMembers(surveyId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Looks up one classroom by id; the result is a ClassroomGetById on the callback.
     */
    public static Call<ClassroomGetById> getClassroomById(Context context,
													  Integer classroomId,
                                                      ApiCallback callback)
    {
        Call<ClassroomGetById> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().getClassroomById(classroomId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the classroom id inside a map under "classroomid" rather than as a separate argument,
     * unlike getClassroomById.
     */
    public static Call<ClassroomClassListInfo> getClassroomClassList(Context context,
																	  Integer classroomId,
                                                                      ApiCallback callback)
    {
        Call<ClassroomClassListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("classroomid", classroomId);
            result = ApiClient.getService().getClassroomClassList(params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller-built ClassroomClassAddModel as the body through addClassroomClassRemote.
     */
    public static Call<ResponseMessageData> addClassroomClass(Context context,
                                                              ClassroomClassAddModel classroomClassAddModel,
                                                              ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().addClassroomClassRemote(classroomClassAddModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Deletes a single class by id via deleteClassroomClass; clearClassroomClasses below removes
     * all of a classroom's classes in one call.
     */
    public static Call<ResponseMessageData> removeClassroomClass(Context context,
																 Integer classId,
																 ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().deleteClassroomClass(classId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Passes the invite code straight to joinClassroom; the outcome arrives as ResponseMessage on
     * the callback.
     */
    public static Call<ResponseMessage> joinClassroom(Context context,
																  Integer invitecode,
																  ApiCallback callback)
    {
        Call<ResponseMessage> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().joinClassroom(invitecode, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * The class id is its own argument while the new name goes in a String-valued map under
     * "name", so the id and the new value travel separately.
     */
    public static Call<ResponseMessageData> updateClassName(Context context,
                                                            Integer id,
                                                            String name,
                                                            ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, String> params = new HashMap<>();
            params.put("name", name);
            result = ApiClient.getService().editClassroomClassName(id, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<ResponseMessageData> deleteClassroomClasses(Context context,
																	List<Integer> ids,
																	ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().sortAllClassrooms(ids, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller's SubmitAskContentModel unchanged; the reply comes back as
     * ResponseMessageData.
     */
    public static Call<ResponseMessageData> submitAskContent(Context context,
															  SubmitAskContentModel submitAskContentModel,
															  ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().submitAskContent(submitAskContentModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Unlike the other paged lookups, the classroom id rides in the same map as the paging keys,
     * so all three values share one parameter.
     */
    public static Call<GetExpListInfo> getExpList(Context context,
                                                            Integer classroomid,
                                                            Integer pageindex,
                                                            Integer pagesize,
                                                    ApiCallback callback)
    {
        Call<GetExpListInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("classroomid", classroomid);
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getExpList(params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Calls endClassroom with the id; the separate deleteClassroom below calls a different service
     * method, so the two are not interchangeable.
     */
    public static Call<ResponseMessageData> removeClassroom(Context context,
															 Integer classroomId,
                                                   ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().endClassroom(classroomId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Calls deleteClassroom on the service with the classroom id and returns the enqueued Call.
     */
    public static Call<ResponseMessageData> deleteClassroom(Context context,
                                                            Integer classroomId,
                                                            ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().deleteClassroom(classroomId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Calls deleteAllClassroomClasses for the classroom, covering every class in it rather than
     * one id as removeClassroomClass does.
     */
    public static Call<ResponseMessageData> clearClassroomClasses(Context context,
                                                                  Integer classroomId,
                                                                  ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().deleteAllClassroomClasses(classroomId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Passes the caller's multipart map to updateClassroom unchanged, so files and their part
     * names are assembled before calling.
     */
    public static Call<ResponseMessageData> updateClassroomFiles(Context context,
                                                 Map<String, RequestBody> files,
                                                 ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().updateClassroom(files, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<ResponseMessageData> updateClassroomImage(Context context,
                                                 Map<String, RequestBody> image,
                                                 ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().copyClassroom(image, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the ClassroomUpDate model as the body through updateClassroomDetails, as opposed to
     * the multipart route of updateClassroomFiles.
     */
    public static Call<ResponseMessageData> updateClassroom(Context context,
                                            ClassroomUpDate update,
                                            ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().updateClassroomDetails(update, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<ResponseMessageData> setResourceOrder(Context context,
															  Integer classroomId,
															  Integer order,
                                               ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().updateClassroomJoinState(classroomId, order, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Calls beginSurvey with the activity id; endClassroomActivity is the matching call on
     * endSurvey.
     */
    public static Call<ResponseMessageData> startClassroomActivity(Context context,
															        Integer activityId,
                                               ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().beginSurvey(activityId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Calls endSurvey with the activity id and delivers ResponseMessageData to the callback.
     */
    public static Call<ResponseMessageData> endClassroomActivity(Context context,
															      Integer activityId,
                                               ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().endSurvey(activityId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Removes the activity through deleteClassroomActivity; the callback learns the outcome.
     */
    public static Call<ResponseMessageData> deleteClassroomActivity(Context context,
															         Integer activityId,
                                               ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().deleteClassroomActivity(activityId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Adds a flag to the usual paging map, so the same ask id can be paged under different flag
     * values; the ask id goes as its own argument.
     */
    public static Call<GetAskPartInList> getAskPartList(Context context,
                                                          Integer askId,
                                                          Integer pageindex,
                                                          Integer pagesize,
                                                          Integer flag,
                                                          ApiCallback callback)
    {
        Call<GetAskPartInList> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("flag", flag);
            params.put("pageindex", pageindex);
            params.put("pagesize", pagesize);
            result = ApiClient.getService().getAskPartInList(askId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Queries getOngoingAskInfo for the classroom and delivers a GetOngoingInfo to the callback.
     */
    public static Call<GetOngoingInfo> getOngoing(Context context,
														 Integer classroomId,
                                             ApiCallback callback)
    {
        Call<GetOngoingInfo> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().getOngoingAskInfo(classroomId, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller-built AskUpdateModel unchanged as the body.
     */
    public static Call<ResponseMessageData> updateAsk(Context context,
                                            AskUpdateModel askUpdateModel,
                                            ApiCallback callback)
    {
        Call<ResponseMessageData> result = null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().updateAsk(askUpdateModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * The classroom id goes as its own argument while the member id and exp value share one map
     * under "memberid" and "exp".
     */
    public static Call<ResponseMessageData> updateMemberExp(Context context,
														     Integer classroomId,
															 Integer memberId,
                                                             Integer exp,
                                                   ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("memberid", memberId);
            params.put("exp", exp);
            result = ApiClient.getService().editAskMemberExp(classroomId, params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    public static Call<ResponseMessageData> batchUpdateExp(Context context,
														    Integer classroomId,
															Integer exp,
                                                   ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().deleteAskMemberExp(classroomId, exp, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the SurveyUpdateModel unchanged; same offline toast and null return as the other
     * update calls.
     */
    public static Call<ResponseMessageData> updateSurvey(Context context,
                                            SurveyUpdateModel updateModel,
                                            ApiCallback callback) {
        Call<ResponseMessageData> result = null;
        if (NetworkUtils.isNetworkAvailable()) {
            result = ApiClient.getService().updateSurvey(updateModel, AppConstants.authorization);
            result.enqueue(callback);
        } else {
            ToastUtils.showToast(context, "没有网络");
        }
        return result;
    }

    /**
     * Takes no parameters beyond the header; the apply types come back as
     * GetApplyTypeListResponse.
     */
    public static Call<GetApplyTypeListResponse> getApplyTypeList(Context context,
                                                    ApiCallback callback)
    {
        Call<GetApplyTypeListResponse> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().getResourceApplyTypes(AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller's AddLinkPostModel to addResourceLink unchanged.
     */
    public static Call<ResponseMessageData> addLink(Context context,
													 AddLinkPostModel addLinkPostModel,
													 ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().addResourceLink(addLinkPostModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Puts the classroom id in a map under "classroomid" and fetches the whole resource list in
     * one response, without paging.
     */
    public static Call<GetResourceListAllResponse> getResourceListAll(Context context,
																	   Integer classroomId,
																	   ApiCallback callback)
    {
        Call<GetResourceListAllResponse> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            Map<String, Integer> params = new HashMap<>();
            params.put("classroomid", classroomId);
            result = ApiClient.getService().getAllResourceList(params, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * The classroom id and the whole list of ResourceSortModel entries go in one request, so the
     * new order is submitted as a single batch rather than item by item.
     */
    public static Call<ResponseMessageData> sortResources(Context context,
														   Integer classroomId,
														   List<ResourceSortModel> sortModels,
														   ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().sortResources(classroomId, sortModels, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Fetches members by the given id through getClassMembersForAsk; the result is an
     * AskByHandListResponse.
     */
    public static Call<AskByHandListResponse> getAskByHandList(Context context,
                                                                Integer attid,
                                                                ApiCallback callback)
    {
        Call<AskByHandListResponse> result =null;

        if(NetworkUtils.isNetworkAvailable())
        {
            result=ApiClient.getService().getClassMembersForAsk(attid,AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller's AddRandomAndHandModel unchanged through addRandomAndHandAsk.
     */
    public static Call<ResponseMessageData> addRandomAndHand(Context context,
									AddRandomAndHandModel addRandomAndHandModel,
									ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().addRandomAndHandAsk(addRandomAndHandModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the caller's ForwardFileModel unchanged; the reply comes back as ResponseMessageData.
     */
    public static Call<ResponseMessageData> forwardFile(Context context,
                                                           ForwardFileModel forwardFileModel,
                                                         ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().forwardFile(forwardFileModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }

    /**
     * Sends the ForwardActivityModel through forwardActivity. Like every enqueued method here, it
     * returns the in-flight Call, or null with a toast when offline.
     */
    public static Call<ResponseMessageData> forwardActivity(Context context,
                                                           ForwardActivityModel forwardActivityModel,
                                                             ApiCallback callback)
    {
        Call<ResponseMessageData> result =null;
        if(NetworkUtils.isNetworkAvailable())
        {
            result = ApiClient.getService().forwardActivity(forwardActivityModel, AppConstants.authorization);
            result.enqueue(callback);
        }
        else
        {
            ToastUtils.showToast(context,"没有网络");
        }
        return result;
    }
}

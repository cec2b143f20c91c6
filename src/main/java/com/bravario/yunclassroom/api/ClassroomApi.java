/*
 * Declares, as Retrofit annotations, the HTTP endpoints the classroom client calls, and hands
 * calls to Retrofit, which builds the implementation at runtime. Paths starting with a slash
 * resolve against the root of the Retrofit base URL, while absolute URLs override that base for
 * the one call. Methods returning Observable need an RxJava2 call adapter on the Retrofit instance
 * and send nothing until subscribed; methods returning Call run only when the caller executes or
 * enqueues them. Most methods take the Authorization header as a per-call string, so the caller
 * must supply the token each time; the form-encoded portal methods take none.
 */
package com.bravario.yunclassroom.api;

import io.reactivex.Observable;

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
import com.bravario.yunclassroom.entity.model.EditorResourceInfoModel;
import com.bravario.yunclassroom.entity.model.ForwardActivityModel;
import com.bravario.yunclassroom.entity.model.ForwardFileModel;
import com.bravario.yunclassroom.entity.model.PublishAttendancePostModel;
import com.bravario.yunclassroom.entity.model.PublishDiscussPostModel;
import com.bravario.yunclassroom.entity.model.PublishResourceModel;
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
import com.bravario.yunclassroom.entity.response.ExtendInfoResponse;
import com.bravario.yunclassroom.entity.response.GeneralCharmRankResponse;
import com.bravario.yunclassroom.entity.response.GeneralClassStatisticResponse;
import com.bravario.yunclassroom.entity.response.GeneralMemberStateResponse;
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
import com.bravario.yunclassroom.entity.response.ResourceListResponse;
import com.bravario.yunclassroom.entity.response.ResourceShowListResponse;
import com.bravario.yunclassroom.entity.response.SelectTypeListResponse;
import com.bravario.yunclassroom.entity.response.SubmitAttendanceResponse;
import com.bravario.yunclassroom.entity.response.UpdateInfoResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Several methods reach the same endpoint with different return types or encodings. deleteActivity
 * and deleteClassroomActivity share a delete path, getSpaceUserInfo and fetchSpaceUserInfo share a
 * form endpoint, and getAllResourceList and getResourceShowListAll share a file list path.
 * Changing a route therefore means checking every method that names it. Retrofit rejects null
 * values in a QueryMap, FieldMap or PartMap and a null boxed Integer bound to a Path, throwing an
 * IllegalArgumentException when the request is built. A null Query or Header value is simply left
 * out of the request. A Call instance runs once, so it must be cloned to retry.
 */
public interface ClassroomApi {
    // 修改我的信息
    @Multipart
    @POST("/api/UserInfo/UpdateUserInfo1")
    Observable<UpdateInfoResponse> updateUserInfo(
            @PartMap Map<String, RequestBody> params,
            @Header("Authorization") String token);

    // 意见反馈
    @POST("/api/UserInfo/Feedback")
    Observable<GeneralResponse> submitFeedback(
            @QueryMap Map<String, String> params,
            @Header("Authorization") String token);

    //调查单分页查询
    @GET("http://classroom.example/api/Survey/GetSurveyPageList")
    Call<GetSurveyPageListInfo> getSurveyPageList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //班级列表
    @GET("http://classroom.example/api/ClassroomClass/GetList")
    Call<ClassroomClassListInfo> getClassroomClassList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //经验值列表
    @GET("http://classroom.example/api/Log/GetExpList")
    Call<GetExpListInfo> getExpList(@QueryMap Map<String, Integer> map,
                                            @Header("Authorization") String paramString);

    //修改课堂
    @Multipart
    @POST("http://classroom.example/api/Classroom/Update")
    Call<ResponseMessageData> updateClassroom(@PartMap Map<String, RequestBody> multipartAttachments,
                                                      @Header("Authorization") String paramString);

    //复制课堂1
    @Multipart
    @POST("http://classroom.example/api/Classroom/Copy1")
    Call<ResponseMessageData> copyClassroom(@PartMap Map<String, RequestBody> multipartAttachments,
                                                @Header("Authorization") String paramString);

    //查询资源列表
    @GET("/api/File/GetList_ALL")
    Call<GetResourceListAllResponse> getAllResourceList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //设置活动所属班级
    @POST("/api/Activity/UpdateClassID/{id}")
    Observable<GeneralResponse> updateActivityClassId(@Path("id") int activityId,
                                                               @Query("classid") int xiuSkillId,
                                                               @Header("Authorization") String token);

    //活动状态数量统计
    @GET("/api/Activity/GetStateStatistic")
    Observable<ActivityStateNumberResponse> getActivityStateStatistic(
            @Query("classroomid") int activityId,
            @Header("Authorization") String token);

    //查询签到成员列表
    @GET("/api/Attendance/GetList_Member/{id}")
    Observable<AttendanceListResponse> getAttendanceMemberList(@Path("id") int activityId,
                                                                        @QueryMap Map<String, Integer> params,
                                                                        @Header("Authorization") String authorization);

    //添加班级
    @POST("/api/ClassroomClass/Add")
    Observable<GeneralResponse> addClassroomClass(@Body AddTypePostModel mPostModel,
                                                           @Header("Authorization") String paramString);

    //编辑签到
    @POST("/api/Attendance/Update")
    Observable<GeneralResponse> updateAttendance(@Body EditAttendancePostModel mPostModel,
                                                         @Header("Authorization") String paramString);

    //编辑话题
    @POST("/api/Discuss/Update")
    Observable<GeneralResponse> updateDiscuss(@Body EditDiscussPostModel mPostModel,
                                                       @Header("Authorization") String paramString);

    //编辑文件资料
    @POST("/api/File/Edit")
    Observable<GeneralResponse> editResource(@Body EditorResourceInfoModel mPostModel,
                                                      @Header("Authorization") String paramString);

    //发起签到
    @POST("/api/Attendance/Add")
    Observable<GeneralResponse> publishAttendance(@Body PublishAttendancePostModel mPostModel,
                                                           @Header("Authorization") String paramString);

    //发起话题
    @POST("/api/Discuss/Add")
    Observable<GeneralResponse> publishDiscuss(@Body PublishDiscussPostModel mPostModel,
                                                        @Header("Authorization") String paramString);

    //发布文件
    @POST("/api/File/Publish")
    Observable<GeneralResponse> publishResource(@Body PublishResourceModel mPostModel,
                                                         @Header("Authorization") String paramString);

    //进行签到
    @POST("/api/Attendance/SubmitSheet")
    Observable<SubmitAttendanceResponse> submitAttendanceSheet(@Body SumbitAttendancePostModel mPostModel,
                                                                        @Header("Authorization") String paramString);

    //课堂资料扩展信息
    @GET("/api/File/GetExtendInfo")
    Observable<ExtendInfoResponse> getFileExtendInfo(
            @Query("fileid") Integer classId,
            @Query("classroomid") Integer resourceId,
            @Header("Authorization") String token);

    /**
     * This takes no paging map, unlike getMyCreatedDoneCourses and getMyJoinedDoneCourses, so the
     * server decides how many active courses come back in one response. It shares the
     * MyCourseDetailResponse type with getMyJoinedActiveCourses and with the cleared variant
     * further down. Screens can therefore parse created and joined lists with the same code, but
     * they must tell them apart by which method they called, not by the payload. Because it
     * returns an Observable, each new subscription sends a fresh GET. Unsubscribing before the
     * response arrives drops the result but does not undo anything, since the call only reads.
     */
    @GET("/api/Classroom/GetMyCreate_Active_All")
    Observable<MyCourseDetailResponse> getMyCreatedActiveCourses(
            @Header("Authorization") String token);

    /**
     * Every element of partList is sent as-is inside one multipart body. The caller must build
     * each MultipartBody.Part with its own form field name, file name and media type, because no
     * Part name is given here. An empty list still sends a request with no file parts.
     * uploadVideos and uploadAudios follow the same shape on other paths. uploadVideoChunks also
     * takes a parts list but returns a Call, so the caller can run chunk uploads one at a time
     * with execute. That lets them be ordered, unlike these Observable uploads, which start
     * whenever they are subscribed.
     */
    @Multipart
    @POST("/api/File/AddPhoto")
    Observable<GeneralResponse> uploadPhotos(
            @Part List<MultipartBody.Part> partList,
            @Header("Authorization") String token);

    //登录授权接口
    @FormUrlEncoded
    @POST("http://portal.example/mobileAPI/OAuth/Authen.ashx")
    Observable<LoginInfo> authenticate(@FieldMap
            Map<String, String> paramMap);

    //新建课堂
    @POST("/api/Classroom/Add")
    Call<ResponseMessageData> addClassroom(@Body PostModel classroomModel,
                                                   @Header("Authorization") String paramString);

    //新建调查单
    @POST("http://classroom.example/api/Survey/Add")
    Call<ResponseMessageData> addSurvey(@Body SurveyAddInfo model,
                                                @Header("Authorization") String paramString);

    //提交调查单答案
    @POST("http://classroom.example/api/Survey/SubmitAnswer")
    Call<ResponseMessage> submitSurveyAnswer(@Body SurveyAnswerData submitList,
                                                    @Header("Authorization") String paramString);

    //添加链接
    @POST("http://classroom.example/api/File/AddLink")
    Call<ResponseMessageData> addResourceLink(@Body AddLinkPostModel mPostModel,
                                                      @Header("Authorization") String paramString);

    //添加随机提问
    @POST("http://classroom.example/api/Ask/AddRandomAndHand")
    Call<ResponseMessageData> addRandomAndHandAsk(@Body AddRandomAndHandModel mPostModel,
                                                          @Header("Authorization") String paramString);

    //新建提问
    @POST("http://classroom.example/api/Ask/Add")
    Call<ResponseMessageData> addAsk(@Body AskAddPostModel mPostModel,
                                             @Header("Authorization") String paramString);

    /**
     * The AskUpdateModel body is converted by the converter registered on the Retrofit instance,
     * so its field names must match what the server expects. The absolute URL sends this request
     * to that host no matter which base URL the instance was built with. It pairs with addAsk,
     * which creates the same kind of record and gets a ResponseMessageData back. Callers can
     * handle both replies with the same parsing. Since this returns a Call, nothing goes out until
     * execute or enqueue is invoked. A failed or cancelled Call must be cloned before it is
     * retried.
     */
    @POST("http://classroom.example/api/Ask/Update")
    Call<ResponseMessageData> updateAsk(@Body AskUpdateModel mPostModel,
                                                @Header("Authorization") String paramString);

    //新建班级
    @POST("http://classroom.example/api/ClassroomClass/Add")
    Call<ResponseMessageData> addClassroomClassRemote(@Body
                                                                  ClassroomClassAddModel classroomClassAddModel,
                                                              @Header("Authorization") String paramString);

    /**
     * This posts to the same update URL as updateClassroom, but with a converted ClassroomUpDate
     * body instead of a multipart PartMap. The server gets a JSON-style body from this method and
     * multipart form parts from the other. Which one a screen uses decides the encoding the server
     * must accept, so switching a caller between them changes the wire format even though the
     * route stays the same. Both return ResponseMessageData, so one response handler serves either
     * path. The token goes in the Authorization header and is left out when null.
     */
    @POST("http://classroom.example/api/Classroom/Update")
    Call<ResponseMessageData> updateClassroomDetails(@Body ClassroomUpDate updateModel,
                                                             @Header("Authorization") String paramString);

    /**
     * The whole forwarding request, including which activity it is and where it goes, travels
     * inside ForwardActivityModel. The only other input is the token, so there is no path id to
     * validate here. A missing field in the model reaches the server as whatever the converter
     * writes for it, not as a client-side error. forwardFile below has the same shape for files on
     * a sibling path. Keeping the two models separate lets the two server routes change on their
     * own, without either caller breaking the other.
     */
    @POST("http://classroom.example/api/Activity/Forward")
    Call<ResponseMessageData> forwardActivity(@Body ForwardActivityModel model,
                                                      @Header("Authorization") String paramString);

    /**
     * The body is converted from ForwardFileModel by the Retrofit converter and posted to the
     * absolute file-forward URL. The reply is parsed as ResponseMessageData, the same type the
     * other absolute-URL mutations here return. That lets one shared success check handle them
     * all. Because the URL is absolute, moving this endpoint to another host means editing this
     * string. The base URL configured on the Retrofit instance is never consulted for this call.
     * As with every Call method here, the request is built and sent only when the caller executes
     * or enqueues the returned Call.
     */
    @POST("http://classroom.example/api/File/Forward")
    Call<ResponseMessageData> forwardFile(@Body ForwardFileModel model,
                                                  @Header("Authorization") String paramString);

    /**
     * A converted SubmitAskContentModel carries the answer content for an ask. This differs from
     * submitDiscussContent, which sends discussion content as multipart parts on a relative path
     * and returns GeneralResponse. The two submit flows therefore need different request building
     * and different response parsing, although both post user content. The token is sent in the
     * Authorization header. Because this returns a Call, a screen that sends content twice, for
     * example after a retry, must clone the first Call; a Call that has already been executed
     * cannot be run again.
     */
    @POST("http://classroom.example/api/Ask/SubmitContent")
    Call<ResponseMessageData> submitAskContent(@Body SubmitAskContentModel model,
                                                       @Header("Authorization") String paramString);

    /**
     * updateSurvey follows addSurvey in the survey lifecycle. Both send a converted body to
     * absolute survey URLs and read ResponseMessageData, while beginSurvey and endSurvey change
     * the state by path id alone. The SurveyUpdateModel must carry the identity of the survey
     * being changed, because no Path or Query parameter here names it. submitSurveyAnswer uses the
     * same host but reads a ResponseMessage instead. A caller that reuses one response handler
     * across survey calls must therefore tell these two reply types apart.
     */
    @POST("http://classroom.example/api/Survey/Update")
    Call<ResponseMessageData> updateSurvey(@Body SurveyUpdateModel model,
                                                   @Header("Authorization") String paramString);

    //加入课堂
    @POST("http://classroom.example/api/Classroom/JoinClassroom/{id}")
    Call<ResponseMessage> joinClassroom(@Path("id") Integer id,
                                                   @Header("Authorization") String paramString);

    //课堂资料排序
    @POST("http://classroom.example/api/File/Sort")
    Call<ResponseMessageData> sortResources(@Query("classroomid") Integer classroomId,
                                                    @Body List<ResourceSortModel> model,
                                                    @Header("Authorization") String paramString);

    //参与人名单已答
    @GET("http://classroom.example/api/Survey/GetMemberList_Do/{id}")
    Call<SurveyGetMemberlistInfo> getSurveyDoneMembers(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);


    // 获取班级成员
    @GET("/api/SchoolClass/GetStudentList")
    Call<ClassMemberListInfo> getSchoolClassStudents(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //完整班级成员信息列表
    @GET("/api/ClassroomMember/GetList_All_Detail/{id}")
    Observable<ClassMemberDetailListResponse> getClassMemberDetailList(
            @Path("id") int classId,
            @Query("order") int order,
            @Header("Authorization") String token);

    //活动状态数量统计_成员
    @GET("/api/Activity/GetStateStatistic_Member")
    Observable<ActivityStateNumberResponse> getActivityMemberStateStatistic(
            @Query("classroomid") int classId,
            @Header("Authorization") String token);

    //查询签到发起人列表
    @GET("/api/Attendance/GetList_Creator/{id}")
    Observable<AttendanceListResponse> getAttendanceCreatorList(
            @Path("id") int classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    /**
     * This differs from getMyCreatedActiveCourses only by the path suffix and returns the same
     * MyCourseDetailResponse type. A caller can switch between the two without changing any
     * parsing code. Like its sibling it takes no paging map, so the size of the result is decided
     * by the server. It returns an Observable, so nothing is sent until subscription. Subscribing
     * twice, for example from a retry operator, sends two GET requests to the server. Only the
     * Authorization header is attached, and it is omitted entirely when the token passed in is
     * null.
     */
    @GET("/api/Classroom/GetMyCreate_Active_All_Clear")
    Observable<MyCourseDetailResponse> getMyCreatedActiveCoursesCleared(
            @Header("Authorization") String token);

    //上传视频
    @Multipart
    @POST("/api/File/AddVideo")
    Observable<GeneralResponse> uploadVideos(
            @Part List<MultipartBody.Part> partList,
            @Header("Authorization") String s);

    //空间用户信息获取
    @FormUrlEncoded
    @POST("http://portal.example/mobileAPI/Read/Space.ashx")
    Observable<UserInfo> getSpaceUserInfo(@FieldMap
            Map<String, String> paramMap);

    //更新加入状态
    @POST("http://classroom.example/api/Classroom/UpdateJoinState/{id}")
    Call<ResponseMessageData> updateClassroomJoinState(
            @Path("id") Integer classId,
            @Query("joinstate") Integer resourceId,
            @Header("Authorization") String token);

    //查询调查单问题实体（包含问题和答案）
    @GET("http://classroom.example/api/Survey/GetQuestionDetails_All/{id}")
    Call<QusetionGetDetailsInfo> getSurveyQuestionDetails(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //参与人名单未答
    @GET("http://classroom.example/api/Survey/GetMemberList_UnDo/{id}")
    Call<SurveyGetMemberlistInfo> getSurveyUndoMembers(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //新建课堂
    @Multipart
    @POST("/api/Classroom/Add1")
    Call<ResponseMessageData> addClassroomMultipart(
            @PartMap Map<String, RequestBody> map,
            @Header("Authorization") String paramString);

    //班级成员列表
    @GET("/api/ClassroomMember/GetList_All/{id}")
    Observable<ClassAllMemberListResponse> getClassMemberList(
            @Path("id") int classId,
            @Query("order") int order,
            @Header("Authorization") String token);

    //删除活动
    @POST("/api/Activity/Delete/{id}")
    Observable<GeneralResponse> deleteActivity(@Path("id") int activityId,
                                                        @Header("Authorization") String xiuSkillId);

    //删除课堂活动
    @POST("/api/Activity/Delete/{id}")
    Call<ResponseMessageData> deleteClassroomActivity(@Path("id") Integer activityId,
                                                      @Header("Authorization") String token);

    //查询单次签到列表
    @GET("/api/Attendance/GetSheetList/{id}")
    Observable<AttendanceSheetListResponse> getAttendanceSheetList(
            @Path("id") int classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //获取个人参与的课堂列表
    @GET("/api/Classroom/GetMyJoin_Active_All")
    Observable<MyCourseDetailResponse> getMyJoinedActiveCourses(@Header("Authorization") String s);

    //删除提问经验值
    @POST("http://classroom.example/api/Ask/DeleteMemberExp/{id}")
    Call<ResponseMessageData> deleteAskMemberExp(@Path("id") Integer classId,
                                                         @Query("memberid") Integer resourceId,
                                                         @Header("Authorization") String token);

    //根据id查询调查单基本信息
    @GET("http://classroom.example/api/Survey/GetInfo/{id}")
    Call<SurveyGetInfo> getSurveyInfo(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //调查单列表（发起人）
    @GET("http://classroom.example/api/Survey/GetList_Creator/{id}")
    Call<SurveyListInfo> getSurveyCreatedList(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //空间用户信息获取
    @FormUrlEncoded
    @POST("http://portal.example/mobileAPI/Read/Space.ashx")
    Call<UserInfo> fetchSpaceUserInfo(@FieldMap
            Map<String, String> map);

    //用邀请码查课堂
    @GET("http://classroom.example/api/Classroom/GetByInviteCode/")
    Call<GetByInviteCodeInfo> getClassroomByInviteCode(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //上传视频块
    @Multipart
    @POST("/api/File/AddVideo_Chunk")
    Call<GeneralResponse> uploadVideoChunks(
            @Part List<MultipartBody.Part> parts,
            @Header("Authorization") String s);

    //获取活动状态
    @GET("/api/Activity/GetState/{id}")
    Observable<GeneralResponse> getActivityState(@Path("id") int activityId,
                                                          @Header("Authorization") String xiuSkillId);

    //修改成员签到记录
    @POST("/api/Attendance/EditUserSheet/{id}")
    Observable<GeneralObjectResponse> editAttendanceUserSheet(@Path("id") int attendanceId,
                                                                       @QueryMap Map<String, Integer> params,
                                                                       @Header("Authorization") String xiuSkillId);

    //获取个人信息
    @GET("/api/UserInfo/GetUserInfo")
    Observable<MyYunUserInfoResponse> getUserInfo(
            @Header("Authorization") String token);

    //上传音频
    @Multipart
    @POST("/api/File/AddAudio")
    Observable<GeneralResponse> uploadAudios(
            @Part List<MultipartBody.Part> parts,
            @Header("Authorization") String s);


    //获取个人所在的发起过期课堂列表
    @GET("/api/Classroom/GetMyCreate_Done")
    Observable<MyCourseDetailResponse> getMyCreatedDoneCourses(@QueryMap Map<String, Integer> params,
                                                                        @Header("Authorization") String s);

    //结束课堂提问
    @POST("http://classroom.example/api/Ask/End/{id}")
    Call<ResponseMessageData> endAsk(@Path("id") Integer classId,
                                             @Header("Authorization") String token);

    //调查单列表（参与人）
    @GET("http://classroom.example/api/Survey/GetList_Member/{id}")
    Call<SurveyListInfo> getSurveyMemberList(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //查询我创建的班级列表
    @FormUrlEncoded
    @POST("http://portal.example/mobileAPI/Read/Classwork.ashx")
    Call<SelectMyClassListInfo> getMyClassList(@FieldMap
            Map<String, String> map);

    //查询进行中的签到ID
    @GET("/api/Attendance/GetOngoingID/{id}")
    Observable<AttendanceGoingResponse> getOngoingAttendanceId(@Path("id") int classId,
                                                                        @Header("Authorization") String token);

    //查询话题发起人列表
    @GET("/api/Discuss/GetList_Creator/{id}")
    Observable<DiscussListResponse> getDiscussCreatedList(
            @Path("id") int classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //查询用户经验值
    @GET("/api/UserInfo/GetExpSum")
    Observable<GeneralResponse> getExpSum(
            @Header("Authorization") String token);

    //批量删除资源
    @POST("/api/File/DeleteMulti")
    Observable<GeneralResponse> deleteResources(
            @Body List<Integer> idList,
            @Header("Authorization") String token);

    //获取个人所在的参与过期课堂列表
    @GET("/api/Classroom/GetMyJoin_Done")
    Observable<MyCourseDetailResponse> getMyJoinedDoneCourses(@QueryMap Map<String, Integer> params,
                                                                       @Header("Authorization") String s);

    //根据ID查询话题
    @GET("http://classroom.example/api/Discuss/GetInfo/{id}")
    Call<DiscussGetInfo> getDiscussInfo(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //提问发起列表
    @GET("http://classroom.example/api/Ask/GetList_Creator/{id}")
    Call<AskGetList> getAskCreatedList(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //查询我学习的MOOC列表
    @FormUrlEncoded
    @POST("http://portal.example/mobileAPI/Read/MOOC/StudyCenter.ashx")
    Call<SelectMyMoocListInfo> getMoocStudyList(@FieldMap
            Map<String, String> map);


    //结束签到
    @POST("/api/Attendance/End/{id}")
    Observable<AttendanceEndResponse> endAttendance(@Path("id") int activityId,
                                                             @Header("Authorization") String token);

    //查询话题成员列表
    @GET("/api/Discuss/GetList_Member/{id}")
    Observable<DiscussStudentListResponse> getDiscussMemberList(
            @Path("id") int classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //查询用户积分值
    @GET("/api/UserInfo/GetPointSum")
    Observable<GeneralResponse> getPointSum(
            @Header("Authorization") String token);

    //活动统计_列表完成未完成
    @GET("/api/Activity/GetStatistic")
    Observable<GeneralTypeStatisticResponse> getActivityStatistic(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //根据id查询课堂信息
    @GET("http://classroom.example/api/Classroom/GetByID/{id}")
    Call<ClassroomGetById> getClassroomById(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //提问列表（参与人）
    @GET("http://classroom.example/api/Ask/GetList_Member/{id}")
    Call<AskGetList> getAskMemberList(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //班级排序
    @POST("http://classroom.example/api/ClassroomClass/Sort_All")
    Call<ResponseMessageData> sortAllClassrooms(@Body
                                                         List<Integer> model,
                                                     @Header("Authorization") String paramString);

    //获取课堂下关联的班级
    @GET("/api/ClassroomClass/GetList")
    Observable<SelectTypeListResponse> getClassroomClassesOfClassroom(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //查询话题记录列表
    @GET("/api/Discuss/GetSheetList/{id}")
    Observable<DiscussRecordListResponse> getDiscussSheetList(
            @Path("id") int classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //积分排行榜
    @GET("/api/UserInfo/GetPointSort")
    Observable<GeneralMyResourceListResponse> getPointRanking(
            @Header("Authorization") String token);

    //活动统计_成员列表完成未完成
    @GET("/api/Activity/GetStatistic_Member")
    Observable<GeneralTypeStatisticResponse> getActivityMemberStatistic(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //删除班级
    @POST("http://classroom.example/api/ClassroomClass/Delete/{id}")
    Call<ResponseMessageData> deleteClassroomClass(@Path("id") Integer classId,
                                                           @Header("Authorization") String token);

    //话题参与人名单已答
    @GET("http://classroom.example/api/Discuss/GetMemberList_Do/{id}")
    Call<SurveyGetMemberlistInfo> getDiscussDoneMembers(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //经验值统计
    @GET("/api/UserInfo/GetExpStatistic")
    Observable<GeneralMyResourceListResponse> getExpStatistic(
            @Header("Authorization") String token);

    //活动统计_全班成员列表完成未完成
    @GET("/api/Activity/GetClassStatistic")
    Observable<GeneralClassStatisticResponse> getActivityClassStatistic(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //删班级
    @POST("/api/ClassroomClass/Delete/{id}")
    Call<GeneralResponse> removeClassroomClass(
            @Path("id") int classId,
            @Header("Authorization") String token);

    //删除课堂下所有班级
    @POST("http://classroom.example/api/ClassroomClass/Delete_All")
    Call<ResponseMessageData> deleteAllClassroomClasses(
            @Query("id") Integer classroomId,
            @Header("Authorization") String token);

    //话题参与人名单未答
    @GET("http://classroom.example/api/Discuss/GetMemberList_UnDo/{id}")
    Call<SurveyGetMemberlistInfo> getDiscussUndoMembers(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //查询话题说明
    @GET("/api/Discuss/GetDescription/{id}")
    Observable<GeneralObjectResponse> getDiscussDescription(@Path("id") int activityId,
                                                                     @Header("Authorization") String xiuSkillId);

    //积分统计
    @GET("/api/UserInfo/GetPointStatistic")
    Observable<GeneralMyResourceListResponse> getPointStatistic(
            @Header("Authorization") String token);

    //活动统计_成员全班成员列表完成未完成
    @GET("/api/Activity/GetClassStatistic_Member")
    Observable<GeneralClassStatisticResponse> getActivityClassMemberStatistic(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //结束课堂
    @POST("http://classroom.example/api/Classroom/End/{id}")
    Call<ResponseMessageData> endClassroom(@Path("id") Integer classId,
                                                   @Header("Authorization") String token);

    //修改班级名称
    @POST("http://classroom.example/api/ClassroomClass/EditName/{id}")
    Call<ResponseMessageData> editClassroomClassName(@Path("id") Integer classId,
                                                             @QueryMap Map<String, String> params,
                                                             @Header("Authorization") String token);

    /**
     * The parameter named classId fills the {id} path segment and is a primitive int, so it can
     * never be null. A zero is sent literally as the id, with no client-side check. This start
     * call returns an Observable, while the matching endDiscuss returns a Call and
     * endAndSubmitDiscussContent returns an Observable with multipart content. Starting and ending
     * a discussion therefore go through different execution styles. A screen that needs begin to
     * finish before end must chain them itself; nothing in this interface orders the two requests.
     */
    @POST("/api/Discuss/Begin/{id}")
    Observable<GeneralResponse> beginDiscuss(@Path("id") int classId,
                                                      @Header("Authorization") String token);

    //获取最新APP版本信息
    @GET("/api/UserInfo/GetAppLatestVersion")
    Observable<AppLatestVersionResponse> getAppLatestVersion(
            @Header("Authorization") String token);
    //获取活动列表
    @GET("/api/Activity/GetList")
    Observable<ActivityTeacherListResponse> getActivityList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //删除课堂
    @POST("http://classroom.example/api/Classroom/Delete/{id}")
    Call<ResponseMessageData> deleteClassroom(@Path("id") Integer classId,
                                                      @Header("Authorization") String token);

    //被点名人名单
    @GET("http://classroom.example/api/Ask/GetPartInList/{id}")
    Call<GetAskPartInList> getAskPartInList(
            @Path("id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);
    //获取活动列表（成员）
    @GET("/api/Activity/GetList_Member")
    Observable<ActivityStudentListResponse> getActivityMemberList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //结束话题
    @POST("/api/Discuss/End/{id}")
    Call<GeneralResponse> endDiscuss(@Path("id") int classId,
                                                     @Header("Authorization") String token);
    //开始调查单
    @POST("http://classroom.example/api/Survey/Begin/{id}")
    Call<ResponseMessageData> beginSurvey(@Path("id") Integer classId,
                                                  @Header("Authorization") String token);

    //修改被点名人经验值
    @POST("http://classroom.example/api/Ask/EditMemberExp/{id}")
    Call<ResponseMessageData> editAskMemberExp(@Path("id") Integer classId,
                                                       @QueryMap Map<String, Integer> params,
                                                       @Header("Authorization") String token);

    //查询课堂下所有的资源筛选显示源
    @GET("http://classroom.example/api/File/GetApplyTypeList")
    Call<GetApplyTypeListResponse> getResourceApplyTypes(
            @Header("Authorization") String token);

    //资料统计
    @GET("/api/File/GetClassStatistic")
    Observable<GeneralClassStatisticResponse> getResourceClassStatistic(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //结束调查单
    @POST("http://classroom.example/api/Survey/End/{id}")
    Call<ResponseMessageData> endSurvey(@Path("id") Integer classId,
                                                @Header("Authorization") String token);

    //添加讨论内容
    @Multipart
    @POST("/api/Discuss/SubmitContent")
    Call<GeneralResponse> submitDiscussContent(@PartMap Map<String, RequestBody> params,
                                                    @Header("Authorization") String token);

    //资料统计_来源统计
    @GET("/api/File/GetApplyTypeStatistic")
    Observable<GeneralClassStatisticResponse> getResourceApplyTypeStatistic(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //结束话题并提交内容
    @Multipart
    @POST("/api/Discuss/EndAndSubmitContent")
    Observable<GeneralResponse> endAndSubmitDiscussContent(@PartMap Map<String, RequestBody> params,
                                                                        @Header("Authorization") String token);

    //查询当前提问对象
    @GET("http://classroom.example/api/Ask/GetOngoingInfo/{id}")
    Call<GetOngoingInfo> getOngoingAskInfo(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //获取课堂下关联的资料
    @GET("/api/File/GetList_ALL")
    Observable<ResourceShowListResponse> getResourceShowListAll(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //获取个人所在班级信息
    @GET("/api/ClassroomMember/GetInfo")
    Observable<ClassMemberDetailResponse> getClassMemberInfo(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //获取提问用的班级成员列表
    @GET("/api/ClassroomMember/GetList_ALL_ForAsk/{id}")
    Call<AskByHandListResponse> getClassMembersForAsk(
            @Path("id") Integer classId,
            @Header("Authorization") String token);

    //获取课堂下关联的资料（按来源）
    @GET("/api/File/GetList_ApplyType_ALL")
    Observable<ResourceShowListResponse> getResourceApplyTypeAll(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //成员经验值详单
    @GET("/api/ClassroomMember/GetExpList")
    Observable<MemberExpValueDetailResponse> getClassMemberExpList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料统计_成员
    @GET("/api/File/GetClassStatistic_Member")
    Observable<GeneralClassStatisticResponse> getResourceClassMemberStatistic(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //经验值分布统计
    @GET("/api/ClassroomMember/GetExpStatistic")
    Observable<MemberExpStatisticResponse> getClassMemberExpStatistic(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料统计_成员_来源统计
    @GET("/api/File/GetApplyTypeStatistic_Member")
    Observable<GeneralClassStatisticResponse> getResourceApplyTypeMemberStatistic(
            @Query("classroomid") int classroomId,
            @Header("Authorization") String token);

    //删除班级成员
    @POST("/api/ClassroomMember/Delete")
    Observable<GeneralResponse> deleteClassroomMember(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //删除课堂资料
    @POST("/api/File/Delete/{id}")
    Observable<GeneralResponse> deleteResource(@Path("id") int classId,
                                                        @Header("Authorization") String token);

    //学习资料列表列表
    @GET("/api/File/GetList")
    Observable<ResourceListResponse> getResourceList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料列表-来源列表
    @GET("/api/File/GetList_ApplyType")
    Observable<ResourceListResponse> getResourceApplyTypeList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料列表-成员列表
    @GET("/api/File/GetList_Member")
    Observable<ResourceListResponse> getResourceMemberList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料列表-成员来源列表
    @GET("/api/File/GetList_ApplyType_Member")
    Observable<ResourceListResponse> getResourceApplyTypeMemberList(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料参与人名单已答
    @GET("/api/File/GetMemberList_Do")
    Observable<GeneralMemberStateResponse> getResourceDoneMembers(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料参与人名单未答
    @GET("/api/File/GetMemberList_UnDo")
    Observable<GeneralMemberStateResponse> getResourceUndoMembers(
            @QueryMap Map<String, Integer> params,
            @Header("Authorization") String token);

    //学习资料
    @POST("/api/File/Study")
    Observable<GeneralResponse> studyResource(@QueryMap Map<String, Integer> params,
                                                       @Header("Authorization") String xiuSkillId);

    //校园榜
    @GET("/api/UserInfo/GetPointBoard_School")
    Observable<GeneralCharmRankResponse> getSchoolPointBoard(@QueryMap Map<String, Object> params,
                                                                  @Header("Authorization") String xiuSkillId);

    //魅力榜
    @GET("/api/UserInfo/GetPointBoard")
    Observable<GeneralCharmRankResponse> getPointBoard(@QueryMap Map<String, Object> params,
                                                            @Header("Authorization") String xiuSkillId);

    //教师统计：课堂、学生、资源、活动及参与数（MyTeacherFragment）
    @GET("/api/UserInfo/GetTeacherStatistic")
    Observable<GeneralMyResourceListResponse> getTeacherStatistics(
            @Header("Authorization") String token);

    //学生统计：课堂、资源、活动及参与数（MyStudentFragment）
    @GET("/api/UserInfo/GetStudentStatistic")
    Observable<GeneralMyResourceListResponse> getStudentStatistics(
            @Header("Authorization") String token);
}

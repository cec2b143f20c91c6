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

public interface ClassroomApi {
    // 修改我的信息
    @Multipart
    @POST(value = "/api/UserInfo/UpdateUserInfo1")
    Observable<UpdateInfoResponse> updateUserInfo(
            @PartMap Map<String, RequestBody> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    // 意见反馈
    @POST(value = "/api/UserInfo/Feedback")
    Observable<GeneralResponse> submitFeedback(
            @QueryMap Map<String, String> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //调查单分页查询
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetSurveyPageList")
    retrofit2.Call<GetSurveyPageListInfo> getSurveyPageList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //班级列表
    @retrofit2.http.GET(value = "http://classroom.example/api/ClassroomClass/GetList")
    retrofit2.Call<ClassroomClassListInfo> getClassroomClassList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //经验值列表
    @retrofit2.http.GET(value = "http://classroom.example/api/Log/GetExpList")
    retrofit2.Call<GetExpListInfo> getExpList(@QueryMap Map<String, Integer> map,
                                            @retrofit2.http.Header(value = "Authorization") String paramString);

    //修改课堂
    @Multipart
    @POST(value = "http://classroom.example/api/Classroom/Update")
    retrofit2.Call<ResponseMessageData> updateClassroom(@PartMap Map<String, RequestBody> multipartAttachments,
                                                      @retrofit2.http.Header(value = "Authorization") String paramString);

    //复制课堂1
    @Multipart
    @POST(value = "http://classroom.example/api/Classroom/Copy1")
    retrofit2.Call<ResponseMessageData> copyClassroom(@PartMap Map<String, RequestBody> multipartAttachments,
                                                @retrofit2.http.Header(value = "Authorization") String paramString);

    //查询资源列表
    @retrofit2.http.GET(value = "/api/File/GetList_ALL")
    retrofit2.Call<GetResourceListAllResponse> getAllResourceList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //设置活动所属班级
    @POST(value = "/api/Activity/UpdateClassID/{id}")
    Observable<GeneralResponse> updateActivityClassId(@Path(value = "id") int activityId,
                                                               @Query(value = "classid") int xiuSkillId,
                                                               @retrofit2.http.Header(value = "Authorization") String token);

    //活动状态数量统计
    @retrofit2.http.GET(value = "/api/Activity/GetStateStatistic")
    Observable<ActivityStateNumberResponse> getActivityStateStatistic(
            @Query(value = "classroomid") int activityId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询签到成员列表
    @retrofit2.http.GET(value = "/api/Attendance/GetList_Member/{id}")
    Observable<AttendanceListResponse> getAttendanceMemberList(@Path(value = "id") int activityId,
                                                                        @QueryMap Map<String, Integer> params,
                                                                        @retrofit2.http.Header(value = "Authorization") String authorization);

    //添加班级
    @POST(value = "/api/ClassroomClass/Add")
    Observable<GeneralResponse> addClassroomClass(@retrofit2.http.Body AddTypePostModel mPostModel,
                                                           @retrofit2.http.Header(value = "Authorization") String paramString);

    //编辑签到
    @POST(value = "/api/Attendance/Update")
    Observable<GeneralResponse> updateAttendance(@retrofit2.http.Body EditAttendancePostModel mPostModel,
                                                         @retrofit2.http.Header(value = "Authorization") String paramString);

    //编辑话题
    @POST(value = "/api/Discuss/Update")
    Observable<GeneralResponse> updateDiscuss(@retrofit2.http.Body EditDiscussPostModel mPostModel,
                                                       @retrofit2.http.Header(value = "Authorization") String paramString);

    //编辑文件资料
    @POST(value = "/api/File/Edit")
    Observable<GeneralResponse> editResource(@retrofit2.http.Body EditorResourceInfoModel mPostModel,
                                                      @retrofit2.http.Header(value = "Authorization") String paramString);

    //发起签到
    @POST(value = "/api/Attendance/Add")
    Observable<GeneralResponse> publishAttendance(@retrofit2.http.Body PublishAttendancePostModel mPostModel,
                                                           @retrofit2.http.Header(value = "Authorization") String paramString);

    //发起话题
    @POST(value = "/api/Discuss/Add")
    Observable<GeneralResponse> publishDiscuss(@retrofit2.http.Body PublishDiscussPostModel mPostModel,
                                                        @retrofit2.http.Header(value = "Authorization") String paramString);

    //发布文件
    @POST(value = "/api/File/Publish")
    Observable<GeneralResponse> publishResource(@retrofit2.http.Body PublishResourceModel mPostModel,
                                                         @retrofit2.http.Header(value = "Authorization") String paramString);

    //进行签到
    @POST(value = "/api/Attendance/SubmitSheet")
    Observable<SubmitAttendanceResponse> submitAttendanceSheet(@retrofit2.http.Body SumbitAttendancePostModel mPostModel,
                                                                        @retrofit2.http.Header(value = "Authorization") String paramString);

    //课堂资料扩展信息
    @retrofit2.http.GET(value = "/api/File/GetExtendInfo")
    Observable<ExtendInfoResponse> getFileExtendInfo(
            @Query(value = "fileid") Integer classId,
            @Query(value = "classroomid") Integer resourceId,
            @retrofit2.http.Header(value = "Authorization") String token);

    @retrofit2.http.GET(value = "/api/Classroom/GetMyCreate_Active_All")
    Observable<MyCourseDetailResponse> getMyCreatedActiveCourses(
            @retrofit2.http.Header(value = "Authorization") String token);

    @Multipart
    @POST(value = "/api/File/AddPhoto")
    Observable<GeneralResponse> uploadPhotos(
            @Part List<MultipartBody.Part> partList,
            @retrofit2.http.Header(value = "Authorization") String token);

    //登录授权接口
    @retrofit2.http.FormUrlEncoded
    @POST(value = "http://portal.example/mobileAPI/OAuth/Authen.ashx")
    Observable<LoginInfo> authenticate(@retrofit2.http.FieldMap
            Map<String, String> paramMap);

    //新建课堂
    @POST(value = "/api/Classroom/Add")
    retrofit2.Call<ResponseMessageData> addClassroom(@retrofit2.http.Body PostModel classroomModel,
                                                   @retrofit2.http.Header(value = "Authorization") String paramString);

    //新建调查单
    @POST(value = "http://classroom.example/api/Survey/Add")
    retrofit2.Call<ResponseMessageData> addSurvey(@retrofit2.http.Body SurveyAddInfo model,
                                                @retrofit2.http.Header(value = "Authorization") String paramString);

    //提交调查单答案
    @POST(value = "http://classroom.example/api/Survey/SubmitAnswer")
    retrofit2.Call<ResponseMessage> submitSurveyAnswer(@retrofit2.http.Body SurveyAnswerData submitList,
                                                    @retrofit2.http.Header(value = "Authorization") String paramString);

    //添加链接
    @POST(value = "http://classroom.example/api/File/AddLink")
    retrofit2.Call<ResponseMessageData> addResourceLink(@retrofit2.http.Body AddLinkPostModel mPostModel,
                                                      @retrofit2.http.Header(value = "Authorization") String paramString);

    //添加随机提问
    @POST(value = "http://classroom.example/api/Ask/AddRandomAndHand")
    retrofit2.Call<ResponseMessageData> addRandomAndHandAsk(@retrofit2.http.Body AddRandomAndHandModel mPostModel,
                                                          @retrofit2.http.Header(value = "Authorization") String paramString);

    //新建提问
    @POST(value = "http://classroom.example/api/Ask/Add")
    retrofit2.Call<ResponseMessageData> addAsk(@retrofit2.http.Body AskAddPostModel mPostModel,
                                             @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/Ask/Update")
    retrofit2.Call<ResponseMessageData> updateAsk(@retrofit2.http.Body AskUpdateModel mPostModel,
                                                @retrofit2.http.Header(value = "Authorization") String paramString);

    //新建班级
    @POST(value = "http://classroom.example/api/ClassroomClass/Add")
    retrofit2.Call<ResponseMessageData> addClassroomClassRemote(@retrofit2.http.Body
                                                                  ClassroomClassAddModel classroomClassAddModel,
                                                              @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/Classroom/Update")
    retrofit2.Call<ResponseMessageData> updateClassroomDetails(@retrofit2.http.Body ClassroomUpDate updateModel,
                                                             @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/Activity/Forward")
    retrofit2.Call<ResponseMessageData> forwardActivity(@retrofit2.http.Body ForwardActivityModel model,
                                                      @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/File/Forward")
    retrofit2.Call<ResponseMessageData> forwardFile(@retrofit2.http.Body ForwardFileModel model,
                                                  @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/Ask/SubmitContent")
    retrofit2.Call<ResponseMessageData> submitAskContent(@retrofit2.http.Body SubmitAskContentModel model,
                                                       @retrofit2.http.Header(value = "Authorization") String paramString);

    @POST(value = "http://classroom.example/api/Survey/Update")
    retrofit2.Call<ResponseMessageData> updateSurvey(@retrofit2.http.Body SurveyUpdateModel model,
                                                   @retrofit2.http.Header(value = "Authorization") String paramString);

    //加入课堂
    @POST(value = "http://classroom.example/api/Classroom/JoinClassroom/{id}")
    retrofit2.Call<ResponseMessage> joinClassroom(@Path(value = "id") Integer id,
                                                   @retrofit2.http.Header(value = "Authorization") String paramString);

    //课堂资料排序
    @POST(value = "http://classroom.example/api/File/Sort")
    retrofit2.Call<ResponseMessageData> sortResources(@Query(value = "classroomid") Integer classroomId,
                                                    @retrofit2.http.Body List<ResourceSortModel> model,
                                                    @retrofit2.http.Header(value = "Authorization") String paramString);

    //参与人名单已答
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetMemberList_Do/{id}")
    retrofit2.Call<SurveyGetMemberlistInfo> getSurveyDoneMembers(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);


    // 获取班级成员
    @retrofit2.http.GET(value = "/api/SchoolClass/GetStudentList")
    retrofit2.Call<ClassMemberListInfo> getSchoolClassStudents(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //完整班级成员信息列表
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetList_All_Detail/{id}")
    Observable<ClassMemberDetailListResponse> getClassMemberDetailList(
            @Path(value = "id") int classId,
            @Query(value = "order") int order,
            @retrofit2.http.Header(value = "Authorization") String token);

    //活动状态数量统计_成员
    @retrofit2.http.GET(value = "/api/Activity/GetStateStatistic_Member")
    Observable<ActivityStateNumberResponse> getActivityMemberStateStatistic(
            @Query(value = "classroomid") int classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询签到发起人列表
    @retrofit2.http.GET(value = "/api/Attendance/GetList_Creator/{id}")
    Observable<AttendanceListResponse> getAttendanceCreatorList(
            @Path(value = "id") int classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    @retrofit2.http.GET(value = "/api/Classroom/GetMyCreate_Active_All_Clear")
    Observable<MyCourseDetailResponse> getMyCreatedActiveCoursesCleared(
            @retrofit2.http.Header(value = "Authorization") String token);

    //上传视频
    @Multipart
    @POST(value = "/api/File/AddVideo")
    Observable<GeneralResponse> uploadVideos(
            @Part List<MultipartBody.Part> partList,
            @retrofit2.http.Header(value = "Authorization") String s);

    //空间用户信息获取
    @retrofit2.http.FormUrlEncoded
    @POST(value = "http://portal.example/mobileAPI/Read/Space.ashx")
    Observable<UserInfo> getSpaceUserInfo(@retrofit2.http.FieldMap
            Map<String, String> paramMap);

    //更新加入状态
    @POST(value = "http://classroom.example/api/Classroom/UpdateJoinState/{id}")
    retrofit2.Call<ResponseMessageData> updateClassroomJoinState(
            @Path(value = "id") Integer classId,
            @Query(value = "joinstate") Integer resourceId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询调查单问题实体（包含问题和答案）
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetQuestionDetails_All/{id}")
    retrofit2.Call<QusetionGetDetailsInfo> getSurveyQuestionDetails(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //参与人名单未答
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetMemberList_UnDo/{id}")
    retrofit2.Call<SurveyGetMemberlistInfo> getSurveyUndoMembers(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //新建课堂
    @Multipart
    @POST(value = "/api/Classroom/Add1")
    retrofit2.Call<ResponseMessageData> addClassroomMultipart(
            @PartMap Map<String, RequestBody> map,
            @retrofit2.http.Header(value = "Authorization") String paramString);

    //班级成员列表
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetList_All/{id}")
    Observable<ClassAllMemberListResponse> getClassMemberList(
            @Path(value = "id") int classId,
            @Query(value = "order") int order,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除活动
    @POST(value = "/api/Activity/Delete/{id}")
    Observable<GeneralResponse> deleteActivity(@Path(value = "id") int activityId,
                                                        @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //查询单次签到列表
    @retrofit2.http.GET(value = "/api/Attendance/GetSheetList/{id}")
    Observable<AttendanceSheetListResponse> getAttendanceSheetList(
            @Path(value = "id") int classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取个人参与的课堂列表
    @retrofit2.http.GET(value = "/api/Classroom/GetMyJoin_Active_All")
    Observable<MyCourseDetailResponse> getMyJoinedActiveCourses(@retrofit2.http.Header(value = "Authorization") String s);

    //删除提问经验值
    @POST(value = "http://classroom.example/api/Ask/DeleteMemberExp/{id}")
    retrofit2.Call<ResponseMessageData> deleteAskMemberExp(@Path(value = "id") Integer classId,
                                                         @Query(value = "memberid") Integer resourceId,
                                                         @retrofit2.http.Header(value = "Authorization") String token);

    //根据id查询调查单基本信息
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetInfo/{id}")
    retrofit2.Call<SurveyGetInfo> getSurveyInfo(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //调查单列表（发起人）
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetList_Creator/{id}")
    retrofit2.Call<SurveyListInfo> getSurveyCreatedList(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //空间用户信息获取
    @retrofit2.http.FormUrlEncoded
    @POST(value = "http://portal.example/mobileAPI/Read/Space.ashx")
    retrofit2.Call<UserInfo> fetchSpaceUserInfo(@retrofit2.http.FieldMap
            Map<String, String> map);

    //用邀请码查课堂
    @retrofit2.http.GET(value = "http://classroom.example/api/Classroom/GetByInviteCode/")
    retrofit2.Call<GetByInviteCodeInfo> getClassroomByInviteCode(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //上传视频块
    @Multipart
    @POST(value = "/api/File/AddVideo_Chunk")
    retrofit2.Call<GeneralResponse> uploadVideoChunks(
            @Part List<MultipartBody.Part> parts,
            @retrofit2.http.Header(value = "Authorization") String s);

    //获取活动状态
    @retrofit2.http.GET(value = "/api/Activity/GetState/{id}")
    Observable<GeneralResponse> getActivityState(@Path(value = "id") int activityId,
                                                          @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //修改成员签到记录
    @POST(value = "/api/Attendance/EditUserSheet/{id}")
    Observable<GeneralObjectResponse> editAttendanceUserSheet(@Path(value = "id") int attendanceId,
                                                                       @QueryMap Map<String, Integer> params,
                                                                       @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //获取个人信息
    @retrofit2.http.GET(value = "/api/UserInfo/GetUserInfo")
    Observable<MyYunUserInfoResponse> getUserInfo(
            @retrofit2.http.Header(value = "Authorization") String token);

    //上传音频
    @Multipart
    @POST(value = "/api/File/AddAudio")
    Observable<GeneralResponse> uploadAudios(
            @Part List<MultipartBody.Part> parts,
            @retrofit2.http.Header(value = "Authorization") String s);


    //获取个人所在的发起过期课堂列表
    @retrofit2.http.GET(value = "/api/Classroom/GetMyCreate_Done")
    Observable<MyCourseDetailResponse> getMyCreatedDoneCourses(@QueryMap Map<String, Integer> params,
                                                                        @retrofit2.http.Header(value = "Authorization") String s);

    //结束课堂提问
    @POST(value = "http://classroom.example/api/Ask/End/{id}")
    retrofit2.Call<ResponseMessageData> endAsk(@Path(value = "id") Integer classId,
                                             @retrofit2.http.Header(value = "Authorization") String token);

    //调查单列表（参与人）
    @retrofit2.http.GET(value = "http://classroom.example/api/Survey/GetList_Member/{id}")
    retrofit2.Call<SurveyListInfo> getSurveyMemberList(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询我创建的班级列表
    @retrofit2.http.FormUrlEncoded
    @POST(value = "http://portal.example/mobileAPI/Read/Classwork.ashx")
    retrofit2.Call<SelectMyClassListInfo> getMyClassList(@retrofit2.http.FieldMap
            Map<String, String> map);

    //查询进行中的签到ID
    @retrofit2.http.GET(value = "/api/Attendance/GetOngoingID/{id}")
    Observable<AttendanceGoingResponse> getOngoingAttendanceId(@Path(value = "id") int classId,
                                                                        @retrofit2.http.Header(value = "Authorization") String token);

    //查询话题发起人列表
    @retrofit2.http.GET(value = "/api/Discuss/GetList_Creator/{id}")
    Observable<DiscussListResponse> getDiscussCreatedList(
            @Path(value = "id") int classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询用户经验值
    @retrofit2.http.GET(value = "/api/UserInfo/GetExpSum")
    Observable<GeneralResponse> getExpSum(
            @retrofit2.http.Header(value = "Authorization") String token);

    //批量删除资源
    @POST(value = "/api/File/DeleteMulti")
    Observable<GeneralResponse> deleteResources(
            @retrofit2.http.Body List<Integer> idList,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取个人所在的参与过期课堂列表
    @retrofit2.http.GET(value = "/api/Classroom/GetMyJoin_Done")
    Observable<MyCourseDetailResponse> getMyJoinedDoneCourses(@QueryMap Map<String, Integer> params,
                                                                       @retrofit2.http.Header(value = "Authorization") String s);

    //根据ID查询话题
    @retrofit2.http.GET(value = "http://classroom.example/api/Discuss/GetInfo/{id}")
    retrofit2.Call<DiscussGetInfo> getDiscussInfo(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //提问发起列表
    @retrofit2.http.GET(value = "http://classroom.example/api/Ask/GetList_Creator/{id}")
    retrofit2.Call<AskGetList> getAskCreatedList(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询我学习的MOOC列表
    @retrofit2.http.FormUrlEncoded
    @POST(value = "http://portal.example/mobileAPI/Read/MOOC/StudyCenter.ashx")
    retrofit2.Call<SelectMyMoocListInfo> getMoocStudyList(@retrofit2.http.FieldMap
            Map<String, String> map);


    //结束签到
    @POST(value = "/api/Attendance/End/{id}")
    Observable<AttendanceEndResponse> endAttendance(@Path(value = "id") int activityId,
                                                             @retrofit2.http.Header(value = "Authorization") String token);

    //查询话题成员列表
    @retrofit2.http.GET(value = "/api/Discuss/GetList_Member/{id}")
    Observable<DiscussStudentListResponse> getDiscussMemberList(
            @Path(value = "id") int classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询用户积分值
    @retrofit2.http.GET(value = "/api/UserInfo/GetPointSum")
    Observable<GeneralResponse> getPointSum(
            @retrofit2.http.Header(value = "Authorization") String token);

    //活动统计_列表完成未完成
    @retrofit2.http.GET(value = "/api/Activity/GetStatistic")
    Observable<GeneralTypeStatisticResponse> getActivityStatistic(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //根据id查询课堂信息
    @retrofit2.http.GET(value = "http://classroom.example/api/Classroom/GetByID/{id}")
    retrofit2.Call<ClassroomGetById> getClassroomById(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //提问列表（参与人）
    @retrofit2.http.GET(value = "http://classroom.example/api/Ask/GetList_Member/{id}")
    retrofit2.Call<AskGetList> getAskMemberList(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //班级排序
    @POST(value = "http://classroom.example/api/ClassroomClass/Sort_All")
    retrofit2.Call<ResponseMessageData> sortAllClassrooms(@retrofit2.http.Body
                                                         List<Integer> model,
                                                     @retrofit2.http.Header(value = "Authorization") String paramString);

    //获取课堂下关联的班级
    @retrofit2.http.GET(value = "/api/ClassroomClass/GetList")
    Observable<SelectTypeListResponse> getClassroomClassesOfClassroom(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询话题记录列表
    @retrofit2.http.GET(value = "/api/Discuss/GetSheetList/{id}")
    Observable<DiscussRecordListResponse> getDiscussSheetList(
            @Path(value = "id") int classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //积分排行榜
    @retrofit2.http.GET(value = "/api/UserInfo/GetPointSort")
    Observable<GeneralMyResourceListResponse> getPointRanking(
            @retrofit2.http.Header(value = "Authorization") String token);

    //活动统计_成员列表完成未完成
    @retrofit2.http.GET(value = "/api/Activity/GetStatistic_Member")
    Observable<GeneralTypeStatisticResponse> getActivityMemberStatistic(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除班级
    @POST(value = "http://classroom.example/api/ClassroomClass/Delete/{id}")
    retrofit2.Call<ResponseMessageData> deleteClassroomClass(@Path(value = "id") Integer classId,
                                                           @retrofit2.http.Header(value = "Authorization") String token);

    //话题参与人名单已答
    @retrofit2.http.GET(value = "http://classroom.example/api/Discuss/GetMemberList_Do/{id}")
    retrofit2.Call<SurveyGetMemberlistInfo> getDiscussDoneMembers(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //经验值统计
    @retrofit2.http.GET(value = "/api/UserInfo/GetExpStatistic")
    Observable<GeneralMyResourceListResponse> getExpStatistic(
            @retrofit2.http.Header(value = "Authorization") String token);

    //活动统计_全班成员列表完成未完成
    @retrofit2.http.GET(value = "/api/Activity/GetClassStatistic")
    Observable<GeneralClassStatisticResponse> getActivityClassStatistic(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删班级
    @POST(value = "/api/ClassroomClass/Delete/{id}")
    retrofit2.Call<GeneralResponse> removeClassroomClass(
            @Path(value = "id") int classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除课堂下所有班级
    @POST(value = "http://classroom.example/api/ClassroomClass/Delete_All")
    retrofit2.Call<ResponseMessageData> deleteAllClassroomClasses(
            @Query(value = "id") Integer classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //话题参与人名单未答
    @retrofit2.http.GET(value = "http://classroom.example/api/Discuss/GetMemberList_UnDo/{id}")
    retrofit2.Call<SurveyGetMemberlistInfo> getDiscussUndoMembers(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //查询话题说明
    @retrofit2.http.GET(value = "/api/Discuss/GetDescription/{id}")
    Observable<GeneralObjectResponse> getDiscussDescription(@Path(value = "id") int activityId,
                                                                     @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //积分统计
    @retrofit2.http.GET(value = "/api/UserInfo/GetPointStatistic")
    Observable<GeneralMyResourceListResponse> getPointStatistic(
            @retrofit2.http.Header(value = "Authorization") String token);

    //活动统计_成员全班成员列表完成未完成
    @retrofit2.http.GET(value = "/api/Activity/GetClassStatistic_Member")
    Observable<GeneralClassStatisticResponse> getActivityClassMemberStatistic(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //结束课堂
    @POST(value = "http://classroom.example/api/Classroom/End/{id}")
    retrofit2.Call<ResponseMessageData> endClassroom(@Path(value = "id") Integer classId,
                                                   @retrofit2.http.Header(value = "Authorization") String token);

    //修改班级名称
    @POST(value = "http://classroom.example/api/ClassroomClass/EditName/{id}")
    retrofit2.Call<ResponseMessageData> editClassroomClassName(@Path(value = "id") Integer classId,
                                                             @QueryMap Map<String, String> params,
                                                             @retrofit2.http.Header(value = "Authorization") String token);

    @POST(value = "/api/Discuss/Begin/{id}")
    Observable<GeneralResponse> beginDiscuss(@Path(value = "id") int classId,
                                                      @retrofit2.http.Header(value = "Authorization") String token);

    //获取最新APP版本信息
    @retrofit2.http.GET(value = "/api/UserInfo/GetAppLatestVersion")
    Observable<AppLatestVersionResponse> getAppLatestVersion(
            @retrofit2.http.Header(value = "Authorization") String token);
    //获取活动列表
    @retrofit2.http.GET(value = "/api/Activity/GetList")
    Observable<ActivityTeacherListResponse> getActivityList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除课堂
    @POST(value = "http://classroom.example/api/Classroom/Delete/{id}")
    retrofit2.Call<ResponseMessageData> deleteClassroom(@Path(value = "id") Integer classId,
                                                      @retrofit2.http.Header(value = "Authorization") String token);

    //被点名人名单
    @retrofit2.http.GET(value = "http://classroom.example/api/Ask/GetPartInList/{id}")
    retrofit2.Call<GetAskPartInList> getAskPartInList(
            @Path(value = "id") Integer classId,
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);
    //获取活动列表（成员）
    @retrofit2.http.GET(value = "/api/Activity/GetList_Member")
    Observable<ActivityStudentListResponse> getActivityMemberList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //结束话题
    @POST(value = "/api/Discuss/End/{id}")
    retrofit2.Call<GeneralResponse> endDiscuss(@Path(value = "id") int classId,
                                                     @retrofit2.http.Header(value = "Authorization") String token);
    //开始调查单
    @POST(value = "http://classroom.example/api/Survey/Begin/{id}")
    retrofit2.Call<ResponseMessageData> beginSurvey(@Path(value = "id") Integer classId,
                                                  @retrofit2.http.Header(value = "Authorization") String token);

    //修改被点名人经验值
    @POST(value = "http://classroom.example/api/Ask/EditMemberExp/{id}")
    retrofit2.Call<ResponseMessageData> editAskMemberExp(@Path(value = "id") Integer classId,
                                                       @QueryMap Map<String, Integer> params,
                                                       @retrofit2.http.Header(value = "Authorization") String token);

    //查询课堂下所有的资源筛选显示源
    @retrofit2.http.GET(value = "http://classroom.example/api/File/GetApplyTypeList")
    retrofit2.Call<GetApplyTypeListResponse> getResourceApplyTypes(
            @retrofit2.http.Header(value = "Authorization") String token);

    //资料统计
    @retrofit2.http.GET(value = "/api/File/GetClassStatistic")
    Observable<GeneralClassStatisticResponse> getResourceClassStatistic(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //结束调查单
    @POST(value = "http://classroom.example/api/Survey/End/{id}")
    retrofit2.Call<ResponseMessageData> endSurvey(@Path(value = "id") Integer classId,
                                                @retrofit2.http.Header(value = "Authorization") String token);

    //添加讨论内容
    @Multipart
    @POST(value = "/api/Discuss/SubmitContent")
    retrofit2.Call<GeneralResponse> submitDiscussContent(@PartMap Map<String, RequestBody> params,
                                                    @retrofit2.http.Header(value = "Authorization") String token);

    //资料统计_来源统计
    @retrofit2.http.GET(value = "/api/File/GetApplyTypeStatistic")
    Observable<GeneralClassStatisticResponse> getResourceApplyTypeStatistic(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //结束话题并提交内容
    @Multipart
    @POST(value = "/api/Discuss/EndAndSubmitContent")
    Observable<GeneralResponse> endAndSubmitDiscussContent(@PartMap Map<String, RequestBody> params,
                                                                        @retrofit2.http.Header(value = "Authorization") String token);

    //查询当前提问对象
    @retrofit2.http.GET(value = "http://classroom.example/api/Ask/GetOngoingInfo/{id}")
    retrofit2.Call<GetOngoingInfo> getOngoingAskInfo(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取课堂下关联的资料
    @retrofit2.http.GET(value = "/api/File/GetList_ALL")
    Observable<ResourceShowListResponse> getResourceShowListAll(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取个人所在班级信息
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetInfo")
    Observable<ClassMemberDetailResponse> getClassMemberInfo(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取提问用的班级成员列表
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetList_ALL_ForAsk/{id}")
    retrofit2.Call<AskByHandListResponse> getClassMembersForAsk(
            @Path(value = "id") Integer classId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //获取课堂下关联的资料（按来源）
    @retrofit2.http.GET(value = "/api/File/GetList_ApplyType_ALL")
    Observable<ResourceShowListResponse> getResourceApplyTypeAll(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //成员经验值详单
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetExpList")
    Observable<MemberExpValueDetailResponse> getClassMemberExpList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料统计_成员
    @retrofit2.http.GET(value = "/api/File/GetClassStatistic_Member")
    Observable<GeneralClassStatisticResponse> getResourceClassMemberStatistic(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //经验值分布统计
    @retrofit2.http.GET(value = "/api/ClassroomMember/GetExpStatistic")
    Observable<MemberExpStatisticResponse> getClassMemberExpStatistic(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料统计_成员_来源统计
    @retrofit2.http.GET(value = "/api/File/GetApplyTypeStatistic_Member")
    Observable<GeneralClassStatisticResponse> getResourceApplyTypeMemberStatistic(
            @Query(value = "classroomid") int classroomId,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除班级成员
    @POST(value = "/api/ClassroomMember/Delete")
    Observable<GeneralResponse> deleteClassroomMember(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //删除课堂资料
    @POST(value = "/api/File/Delete/{id}")
    Observable<GeneralResponse> deleteResource(@Path(value = "id") int classId,
                                                        @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料列表列表
    @retrofit2.http.GET(value = "/api/File/GetList")
    Observable<ResourceListResponse> getResourceList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料列表-来源列表
    @retrofit2.http.GET(value = "/api/File/GetList_ApplyType")
    Observable<ResourceListResponse> getResourceApplyTypeList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料列表-成员列表
    @retrofit2.http.GET(value = "/api/File/GetList_Member")
    Observable<ResourceListResponse> getResourceMemberList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料列表-成员来源列表
    @retrofit2.http.GET(value = "/api/File/GetList_ApplyType_Member")
    Observable<ResourceListResponse> getResourceApplyTypeMemberList(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料参与人名单已答
    @retrofit2.http.GET(value = "/api/File/GetMemberList_Do")
    Observable<GeneralMemberStateResponse> getResourceDoneMembers(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料参与人名单未答
    @retrofit2.http.GET(value = "/api/File/GetMemberList_UnDo")
    Observable<GeneralMemberStateResponse> getResourceUndoMembers(
            @QueryMap Map<String, Integer> params,
            @retrofit2.http.Header(value = "Authorization") String token);

    //学习资料
    @POST(value = "/api/File/Study")
    Observable<GeneralResponse> studyResource(@QueryMap Map<String, Integer> params,
                                                       @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //校园榜
    @retrofit2.http.GET(value = "/api/UserInfo/GetPointBoard_School")
    Observable<GeneralCharmRankResponse> getSchoolPointBoard(@QueryMap Map<String, Integer> params,
                                                                  @retrofit2.http.Header(value = "Authorization") String xiuSkillId);

    //魅力榜
    @retrofit2.http.GET(value = "/api/UserInfo/GetPointBoard")
    Observable<GeneralCharmRankResponse> getPointBoard(@QueryMap Map<String, Integer> params,
                                                            @retrofit2.http.Header(value = "Authorization") String xiuSkillId);
}

package com.bravario.yunclassroom.api;

import b.a.ab;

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

import d.c.l;
import d.c.o;
import d.c.q;
import d.c.r;
import d.c.s;
import d.c.t;
import d.c.u;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public interface ClassroomApi {
    // 修改我的信息
    @l
    @o(a = "/api/UserInfo/UpdateUserInfo1")
    ab<UpdateInfoResponse> updateUserInfo(
            @r Map<String, RequestBody> params,
            @d.c.i(a = "Authorization") String token);

    // 意见反馈
    @o(a = "/api/UserInfo/Feedback")
    ab<GeneralResponse> submitFeedback(
            @u Map<String, String> params,
            @d.c.i(a = "Authorization") String token);

    //调查单分页查询
    @d.c.f(a = "http://classroom.example/api/Survey/GetSurveyPageList")
    e.b_2<GetSurveyPageListInfo> getSurveyPageList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //班级列表
    @d.c.f(a = "http://classroom.example/api/ClassroomClass/GetList")
    e.b_2<ClassroomClassListInfo> getClassroomClassList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //经验值列表
    @d.c.f(a = "http://classroom.example/api/Log/GetExpList")
    e.b_2<GetExpListInfo> getExpList(@u Map<String, Integer> map,
                                            @d.c.i(a = "Authorization") String paramString);

    //修改课堂
    @l
    @o(a = "http://classroom.example/api/Classroom/Update")
    e.b_2<ResponseMessageData> updateClassroom(@r Map<String, RequestBody> multipartAttachments,
                                                      @d.c.i(a = "Authorization") String paramString);

    //复制课堂1
    @l
    @o(a = "http://classroom.example/api/Classroom/Copy1")
    e.b_2<ResponseMessageData> copyClassroom(@r Map<String, RequestBody> multipartAttachments,
                                                @d.c.i(a = "Authorization") String paramString);

    //查询资源列表
    @d.c.f(a = "/api/File/GetList_ALL")
    e.b_2<GetResourceListAllResponse> getAllResourceList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //设置活动所属班级
    @o(a = "/api/Activity/UpdateClassID/{id}")
    ab<GeneralResponse> updateActivityClassId(@s(a = "id") int activityId,
                                                               @t(a = "classid") int xiuSkillId,
                                                               @d.c.i(a = "Authorization") String token);

    //活动状态数量统计
    @d.c.f(a = "/api/Activity/GetStateStatistic")
    ab<ActivityStateNumberResponse> getActivityStateStatistic(
            @t(a = "classroomid") int activityId,
            @d.c.i(a = "Authorization") String token);

    //查询签到成员列表
    @d.c.f(a = "/api/Attendance/GetList_Member/{id}")
    ab<AttendanceListResponse> getAttendanceMemberList(@s(a = "id") int activityId,
                                                                        @u Map<String, Integer> params,
                                                                        @d.c.i(a = "Authorization") String authorization);

    //添加班级
    @o(a = "/api/ClassroomClass/Add")
    ab<GeneralResponse> addClassroomClass(@d.c.a_2 AddTypePostModel mPostModel,
                                                           @d.c.i(a = "Authorization") String paramString);

    //编辑签到
    @o(a = "/api/Attendance/Update")
    ab<GeneralResponse> updateAttendance(@d.c.a_2 EditAttendancePostModel mPostModel,
                                                         @d.c.i(a = "Authorization") String paramString);

    //编辑话题
    @o(a = "/api/Discuss/Update")
    ab<GeneralResponse> updateDiscuss(@d.c.a_2 EditDiscussPostModel mPostModel,
                                                       @d.c.i(a = "Authorization") String paramString);

    //编辑文件资料
    @o(a = "/api/File/Edit")
    ab<GeneralResponse> editResource(@d.c.a_2 EditorResourceInfoModel mPostModel,
                                                      @d.c.i(a = "Authorization") String paramString);

    //发起签到
    @o(a = "/api/Attendance/Add")
    ab<GeneralResponse> publishAttendance(@d.c.a_2 PublishAttendancePostModel mPostModel,
                                                           @d.c.i(a = "Authorization") String paramString);

    //发起话题
    @o(a = "/api/Discuss/Add")
    ab<GeneralResponse> publishDiscuss(@d.c.a_2 PublishDiscussPostModel mPostModel,
                                                        @d.c.i(a = "Authorization") String paramString);

    //发布文件
    @o(a = "/api/File/Publish")
    ab<GeneralResponse> publishResource(@d.c.a_2 PublishResourceModel mPostModel,
                                                         @d.c.i(a = "Authorization") String paramString);

    //进行签到
    @o(a = "/api/Attendance/SubmitSheet")
    ab<SubmitAttendanceResponse> submitAttendanceSheet(@d.c.a_2 SumbitAttendancePostModel mPostModel,
                                                                        @d.c.i(a = "Authorization") String paramString);

    //课堂资料扩展信息
    @d.c.f(a = "/api/File/GetExtendInfo")
    ab<ExtendInfoResponse> getFileExtendInfo(
            @t(a = "fileid") Integer classId,
            @t(a = "classroomid") Integer resourceId,
            @d.c.i(a = "Authorization") String token);

    @d.c.f(a = "/api/Classroom/GetMyCreate_Active_All")
    ab<MyCourseDetailResponse> getMyCreatedActiveCourses(
            @d.c.i(a = "Authorization") String token);

    @l
    @o(a = "/api/File/AddPhoto")
    ab<GeneralResponse> uploadPhotos(
            @q List<MultipartBody.Part> partList,
            @d.c.i(a = "Authorization") String token);

    //登录授权接口
    @d.c.e
    @o(a = "http://portal.example/mobileAPI/OAuth/Authen.ashx")
    ab<LoginInfo> authenticate(@d.c.d_2
            Map<String, String> paramMap);

    //新建课堂
    @o(a = "/api/Classroom/Add")
    e.b_2<ResponseMessageData> addClassroom(@d.c.a_2 PostModel classroomModel,
                                                   @d.c.i(a = "Authorization") String paramString);

    //新建调查单
    @o(a = "http://classroom.example/api/Survey/Add")
    e.b_2<ResponseMessageData> addSurvey(@d.c.a_2 SurveyAddInfo model,
                                                @d.c.i(a = "Authorization") String paramString);

    //提交调查单答案
    @o(a = "http://classroom.example/api/Survey/SubmitAnswer")
    e.b_2<ResponseMessage> submitSurveyAnswer(@d.c.a_2 SurveyAnswerData submitList,
                                                    @d.c.i(a = "Authorization") String paramString);

    //添加链接
    @o(a = "http://classroom.example/api/File/AddLink")
    e.b_2<ResponseMessageData> addResourceLink(@d.c.a_2 AddLinkPostModel mPostModel,
                                                      @d.c.i(a = "Authorization") String paramString);

    //添加随机提问
    @o(a = "http://classroom.example/api/Ask/AddRandomAndHand")
    e.b_2<ResponseMessageData> addRandomAndHandAsk(@d.c.a_2 AddRandomAndHandModel mPostModel,
                                                          @d.c.i(a = "Authorization") String paramString);

    //新建提问
    @o(a = "http://classroom.example/api/Ask/Add")
    e.b_2<ResponseMessageData> addAsk(@d.c.a_2 AskAddPostModel mPostModel,
                                             @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/Ask/Update")
    e.b_2<ResponseMessageData> updateAsk(@d.c.a_2 AskUpdateModel mPostModel,
                                                @d.c.i(a = "Authorization") String paramString);

    //新建班级
    @o(a = "http://classroom.example/api/ClassroomClass/Add")
    e.b_2<ResponseMessageData> addClassroomClassRemote(@d.c.a_2
                                                                  ClassroomClassAddModel classroomClassAddModel,
                                                              @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/Classroom/Update")
    e.b_2<ResponseMessageData> updateClassroomDetails(@d.c.a_2 ClassroomUpDate updateModel,
                                                             @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/Activity/Forward")
    e.b_2<ResponseMessageData> forwardActivity(@d.c.a_2 ForwardActivityModel model,
                                                      @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/File/Forward")
    e.b_2<ResponseMessageData> forwardFile(@d.c.a_2 ForwardFileModel model,
                                                  @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/Ask/SubmitContent")
    e.b_2<ResponseMessageData> submitAskContent(@d.c.a_2 SubmitAskContentModel model,
                                                       @d.c.i(a = "Authorization") String paramString);

    @o(a = "http://classroom.example/api/Survey/Update")
    e.b_2<ResponseMessageData> updateSurvey(@d.c.a_2 SurveyUpdateModel model,
                                                   @d.c.i(a = "Authorization") String paramString);

    //加入课堂
    @o(a = "http://classroom.example/api/Classroom/JoinClassroom/{id}")
    e.b_2<ResponseMessage> joinClassroom(@s(a = "id") Integer id,
                                                   @d.c.i(a = "Authorization") String paramString);

    //课堂资料排序
    @o(a = "http://classroom.example/api/File/Sort")
    e.b_2<ResponseMessageData> sortResources(@t(a = "classroomid") Integer classroomId,
                                                    @d.c.a_2 List<ResourceSortModel> model,
                                                    @d.c.i(a = "Authorization") String paramString);

    //参与人名单已答
    @d.c.f(a = "http://classroom.example/api/Survey/GetMemberList_Do/{id}")
    e.b_2<SurveyGetMemberlistInfo> getSurveyDoneMembers(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);


    // 获取班级成员
    @d.c.f(a = "/api/SchoolClass/GetStudentList")
    e.b_2<ClassMemberListInfo> getSchoolClassStudents(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //完整班级成员信息列表
    @d.c.f(a = "/api/ClassroomMember/GetList_All_Detail/{id}")
    ab<ClassMemberDetailListResponse> getClassMemberDetailList(
            @s(a = "id") int classId,
            @t(a = "order") int order,
            @d.c.i(a = "Authorization") String token);

    //活动状态数量统计_成员
    @d.c.f(a = "/api/Activity/GetStateStatistic_Member")
    ab<ActivityStateNumberResponse> getActivityMemberStateStatistic(
            @t(a = "classroomid") int classId,
            @d.c.i(a = "Authorization") String token);

    //查询签到发起人列表
    @d.c.f(a = "/api/Attendance/GetList_Creator/{id}")
    ab<AttendanceListResponse> getAttendanceCreatorList(
            @s(a = "id") int classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    @d.c.f(a = "/api/Classroom/GetMyCreate_Active_All_Clear")
    ab<MyCourseDetailResponse> getMyCreatedActiveCoursesCleared(
            @d.c.i(a = "Authorization") String token);

    //上传视频
    @l
    @o(a = "/api/File/AddVideo")
    ab<GeneralResponse> uploadVideos(
            @q List<MultipartBody.Part> partList,
            @d.c.i(a = "Authorization") String s);

    //空间用户信息获取
    @d.c.e
    @o(a = "http://portal.example/mobileAPI/Read/Space.ashx")
    ab<UserInfo> getSpaceUserInfo(@d.c.d_2
            Map<String, String> paramMap);

    //更新加入状态
    @o(a = "http://classroom.example/api/Classroom/UpdateJoinState/{id}")
    e.b_2<ResponseMessageData> updateClassroomJoinState(
            @s(a = "id") Integer classId,
            @t(a = "joinstate") Integer resourceId,
            @d.c.i(a = "Authorization") String token);

    //查询调查单问题实体（包含问题和答案）
    @d.c.f(a = "http://classroom.example/api/Survey/GetQuestionDetails_All/{id}")
    e.b_2<QusetionGetDetailsInfo> getSurveyQuestionDetails(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //参与人名单未答
    @d.c.f(a = "http://classroom.example/api/Survey/GetMemberList_UnDo/{id}")
    e.b_2<SurveyGetMemberlistInfo> getSurveyUndoMembers(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //新建课堂
    @l
    @o(a = "/api/Classroom/Add1")
    e.b_2<ResponseMessageData> addClassroomMultipart(
            @r Map<String, RequestBody> map,
            @d.c.i(a = "Authorization") String paramString);

    //班级成员列表
    @d.c.f(a = "/api/ClassroomMember/GetList_All/{id}")
    ab<ClassAllMemberListResponse> getClassMemberList(
            @s(a = "id") int classId,
            @t(a = "order") int order,
            @d.c.i(a = "Authorization") String token);

    //删除活动
    @o(a = "/api/Activity/Delete/{id}")
    ab<GeneralResponse> deleteActivity(@s(a = "id") int activityId,
                                                        @d.c.i(a = "Authorization") String xiuSkillId);

    //查询单次签到列表
    @d.c.f(a = "/api/Attendance/GetSheetList/{id}")
    ab<AttendanceSheetListResponse> getAttendanceSheetList(
            @s(a = "id") int classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //获取个人参与的课堂列表
    @d.c.f(a = "/api/Classroom/GetMyJoin_Active_All")
    ab<MyCourseDetailResponse> getMyJoinedActiveCourses(@d.c.i(a = "Authorization") String s);

    //删除提问经验值
    @o(a = "http://classroom.example/api/Ask/DeleteMemberExp/{id}")
    e.b_2<ResponseMessageData> deleteAskMemberExp(@s(a = "id") Integer classId,
                                                         @t(a = "memberid") Integer resourceId,
                                                         @d.c.i(a = "Authorization") String token);

    //根据id查询调查单基本信息
    @d.c.f(a = "http://classroom.example/api/Survey/GetInfo/{id}")
    e.b_2<SurveyGetInfo> getSurveyInfo(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //调查单列表（发起人）
    @d.c.f(a = "http://classroom.example/api/Survey/GetList_Creator/{id}")
    e.b_2<SurveyListInfo> getSurveyCreatedList(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //空间用户信息获取
    @d.c.e
    @o(a = "http://portal.example/mobileAPI/Read/Space.ashx")
    e.b_2<UserInfo> fetchSpaceUserInfo(@d.c.d_2
            Map<String, String> map);

    //用邀请码查课堂
    @d.c.f(a = "http://classroom.example/api/Classroom/GetByInviteCode/")
    e.b_2<GetByInviteCodeInfo> getClassroomByInviteCode(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //上传视频块
    @l
    @o(a = "/api/File/AddVideo_Chunk")
    d.c_2<GeneralResponse> uploadVideoChunks(
            @q List<MultipartBody.Part> parts,
            @d.c.i(a = "Authorization") String s);

    //获取活动状态
    @d.c.f(a = "/api/Activity/GetState/{id}")
    ab<GeneralResponse> getActivityState(@s(a = "id") int activityId,
                                                          @d.c.i(a = "Authorization") String xiuSkillId);

    //修改成员签到记录
    @o(a = "/api/Attendance/EditUserSheet/{id}")
    ab<GeneralObjectResponse> editAttendanceUserSheet(@s(a = "id") int attendanceId,
                                                                       @u Map<String, Integer> params,
                                                                       @d.c.i(a = "Authorization") String xiuSkillId);

    //获取个人信息
    @d.c.f(a = "/api/UserInfo/GetUserInfo")
    ab<MyYunUserInfoResponse> getUserInfo(
            @d.c.i(a = "Authorization") String token);

    //上传音频
    @l
    @o(a = "/api/File/AddAudio")
    ab<GeneralResponse> uploadAudios(
            @q List<MultipartBody.Part> parts,
            @d.c.i(a = "Authorization") String s);


    //获取个人所在的发起过期课堂列表
    @d.c.f(a = "/api/Classroom/GetMyCreate_Done")
    ab<MyCourseDetailResponse> getMyCreatedDoneCourses(@u Map<String, Integer> params,
                                                                        @d.c.i(a = "Authorization") String s);

    //结束课堂提问
    @o(a = "http://classroom.example/api/Ask/End/{id}")
    e.b_2<ResponseMessageData> endAsk(@s(a = "id") Integer classId,
                                             @d.c.i(a = "Authorization") String token);

    //调查单列表（参与人）
    @d.c.f(a = "http://classroom.example/api/Survey/GetList_Member/{id}")
    e.b_2<SurveyListInfo> getSurveyMemberList(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //查询我创建的班级列表
    @d.c.e
    @o(a = "http://portal.example/mobileAPI/Read/Classwork.ashx")
    e.b_2<SelectMyClassListInfo> getMyClassList(@d.c.d_2
            Map<String, String> map);

    //查询进行中的签到ID
    @d.c.f(a = "/api/Attendance/GetOngoingID/{id}")
    ab<AttendanceGoingResponse> getOngoingAttendanceId(@s(a = "id") int classId,
                                                                        @d.c.i(a = "Authorization") String token);

    //查询话题发起人列表
    @d.c.f(a = "/api/Discuss/GetList_Creator/{id}")
    ab<DiscussListResponse> getDiscussCreatedList(
            @s(a = "id") int classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //查询用户经验值
    @d.c.f(a = "/api/UserInfo/GetExpSum")
    ab<GeneralResponse> getExpSum(
            @d.c.i(a = "Authorization") String token);

    //批量删除资源
    @o(a = "/api/File/DeleteMulti")
    ab<GeneralResponse> deleteResources(
            @d.c.a_2 List<Integer> idList,
            @d.c.i(a = "Authorization") String token);

    //获取个人所在的参与过期课堂列表
    @d.c.f(a = "/api/Classroom/GetMyJoin_Done")
    ab<MyCourseDetailResponse> getMyJoinedDoneCourses(@u Map<String, Integer> params,
                                                                       @d.c.i(a = "Authorization") String s);

    //根据ID查询话题
    @d.c.f(a = "http://classroom.example/api/Discuss/GetInfo/{id}")
    e.b_2<DiscussGetInfo> getDiscussInfo(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //提问发起列表
    @d.c.f(a = "http://classroom.example/api/Ask/GetList_Creator/{id}")
    e.b_2<AskGetList> getAskCreatedList(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //查询我学习的MOOC列表
    @d.c.e
    @o(a = "http://portal.example/mobileAPI/Read/MOOC/StudyCenter.ashx")
    e.b_2<SelectMyMoocListInfo> getMoocStudyList(@d.c.d_2
            Map<String, String> map);


    //结束签到
    @o(a = "/api/Attendance/End/{id}")
    ab<AttendanceEndResponse> endAttendance(@s(a = "id") int activityId,
                                                             @d.c.i(a = "Authorization") String token);

    //查询话题成员列表
    @d.c.f(a = "/api/Discuss/GetList_Member/{id}")
    ab<DiscussStudentListResponse> getDiscussMemberList(
            @s(a = "id") int classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //查询用户积分值
    @d.c.f(a = "/api/UserInfo/GetPointSum")
    ab<GeneralResponse> getPointSum(
            @d.c.i(a = "Authorization") String token);

    //活动统计_列表完成未完成
    @d.c.f(a = "/api/Activity/GetStatistic")
    ab<GeneralTypeStatisticResponse> getActivityStatistic(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //根据id查询课堂信息
    @d.c.f(a = "http://classroom.example/api/Classroom/GetByID/{id}")
    e.b_2<ClassroomGetById> getClassroomById(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //提问列表（参与人）
    @d.c.f(a = "http://classroom.example/api/Ask/GetList_Member/{id}")
    e.b_2<AskGetList> getAskMemberList(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //班级排序
    @o(a = "http://classroom.example/api/ClassroomClass/Sort_All")
    e.b_2<ResponseMessageData> sortAllClassrooms(@d.c.a_2
                                                         List<Integer> model,
                                                     @d.c.i(a = "Authorization") String paramString);

    //获取课堂下关联的班级
    @d.c.f(a = "/api/ClassroomClass/GetList")
    ab<SelectTypeListResponse> getClassroomClassesOfClassroom(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //查询话题记录列表
    @d.c.f(a = "/api/Discuss/GetSheetList/{id}")
    ab<DiscussRecordListResponse> getDiscussSheetList(
            @s(a = "id") int classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //积分排行榜
    @d.c.f(a = "/api/UserInfo/GetPointSort")
    ab<GeneralMyResourceListResponse> getPointRanking(
            @d.c.i(a = "Authorization") String token);

    //活动统计_成员列表完成未完成
    @d.c.f(a = "/api/Activity/GetStatistic_Member")
    ab<GeneralTypeStatisticResponse> getActivityMemberStatistic(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //删除班级
    @o(a = "http://classroom.example/api/ClassroomClass/Delete/{id}")
    e.b_2<ResponseMessageData> deleteClassroomClass(@s(a = "id") Integer classId,
                                                           @d.c.i(a = "Authorization") String token);

    //话题参与人名单已答
    @d.c.f(a = "http://classroom.example/api/Discuss/GetMemberList_Do/{id}")
    e.b_2<SurveyGetMemberlistInfo> getDiscussDoneMembers(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //经验值统计
    @d.c.f(a = "/api/UserInfo/GetExpStatistic")
    ab<GeneralMyResourceListResponse> getExpStatistic(
            @d.c.i(a = "Authorization") String token);

    //活动统计_全班成员列表完成未完成
    @d.c.f(a = "/api/Activity/GetClassStatistic")
    ab<GeneralClassStatisticResponse> getActivityClassStatistic(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //删班级
    @o(a = "/api/ClassroomClass/Delete/{id}")
    e.b_2<GeneralResponse> removeClassroomClass(
            @s(a = "id") int classId,
            @d.c.i(a = "Authorization") String token);

    //删除课堂下所有班级
    @o(a = "http://classroom.example/api/ClassroomClass/Delete_All")
    e.b_2<ResponseMessageData> deleteAllClassroomClasses(
            @t(a = "id") Integer classroomId,
            @d.c.i(a = "Authorization") String token);

    //话题参与人名单未答
    @d.c.f(a = "http://classroom.example/api/Discuss/GetMemberList_UnDo/{id}")
    e.b_2<SurveyGetMemberlistInfo> getDiscussUndoMembers(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //查询话题说明
    @d.c.f(a = "/api/Discuss/GetDescription/{id}")
    ab<GeneralObjectResponse> getDiscussDescription(@s(a = "id") int activityId,
                                                                     @d.c.i(a = "Authorization") String xiuSkillId);

    //积分统计
    @d.c.f(a = "/api/UserInfo/GetPointStatistic")
    ab<GeneralMyResourceListResponse> getPointStatistic(
            @d.c.i(a = "Authorization") String token);

    //活动统计_成员全班成员列表完成未完成
    @d.c.f(a = "/api/Activity/GetClassStatistic_Member")
    ab<GeneralClassStatisticResponse> getActivityClassMemberStatistic(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //结束课堂
    @o(a = "http://classroom.example/api/Classroom/End/{id}")
    e.b_2<ResponseMessageData> endClassroom(@s(a = "id") Integer classId,
                                                   @d.c.i(a = "Authorization") String token);

    //修改班级名称
    @o(a = "http://classroom.example/api/ClassroomClass/EditName/{id}")
    e.b_2<ResponseMessageData> editClassroomClassName(@s(a = "id") Integer classId,
                                                             @u Map<String, String> params,
                                                             @d.c.i(a = "Authorization") String token);

    @o(a = "/api/Discuss/Begin/{id}")
    ab<GeneralResponse> beginDiscuss(@s(a = "id") int classId,
                                                      @d.c.i(a = "Authorization") String token);

    //获取最新APP版本信息
    @d.c.f(a = "/api/UserInfo/GetAppLatestVersion")
    ab<AppLatestVersionResponse> getAppLatestVersion(
            @d.c.i(a = "Authorization") String token);
    //获取活动列表
    @d.c.f(a = "/api/Activity/GetList")
    ab<ActivityTeacherListResponse> getActivityList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //删除课堂
    @o(a = "http://classroom.example/api/Classroom/Delete/{id}")
    e.b_2<ResponseMessageData> deleteClassroom(@s(a = "id") Integer classId,
                                                      @d.c.i(a = "Authorization") String token);

    //被点名人名单
    @d.c.f(a = "http://classroom.example/api/Ask/GetPartInList/{id}")
    e.b_2<GetAskPartInList> getAskPartInList(
            @s(a = "id") Integer classId,
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);
    //获取活动列表（成员）
    @d.c.f(a = "/api/Activity/GetList_Member")
    ab<ActivityStudentListResponse> getActivityMemberList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //结束话题
    @o(a = "/api/Discuss/End/{id}")
    e.b_2<GeneralResponse> endDiscuss(@s(a = "id") int classId,
                                                     @d.c.i(a = "Authorization") String token);
    //开始调查单
    @o(a = "http://classroom.example/api/Survey/Begin/{id}")
    e.b_2<ResponseMessageData> beginSurvey(@s(a = "id") Integer classId,
                                                  @d.c.i(a = "Authorization") String token);

    //修改被点名人经验值
    @o(a = "http://classroom.example/api/Ask/EditMemberExp/{id}")
    e.b_2<ResponseMessageData> editAskMemberExp(@s(a = "id") Integer classId,
                                                       @u Map<String, Integer> params,
                                                       @d.c.i(a = "Authorization") String token);

    //查询课堂下所有的资源筛选显示源
    @d.c.f(a = "http://classroom.example/api/File/GetApplyTypeList")
    e.b_2<GetApplyTypeListResponse> getResourceApplyTypes(
            @d.c.i(a = "Authorization") String token);

    //资料统计
    @d.c.f(a = "/api/File/GetClassStatistic")
    ab<GeneralClassStatisticResponse> getResourceClassStatistic(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //结束调查单
    @o(a = "http://classroom.example/api/Survey/End/{id}")
    e.b_2<ResponseMessageData> endSurvey(@s(a = "id") Integer classId,
                                                @d.c.i(a = "Authorization") String token);

    //添加讨论内容
    @l
    @o(a = "/api/Discuss/SubmitContent")
    e.b_2<GeneralResponse> submitDiscussContent(@r Map<String, RequestBody> params,
                                                    @d.c.i(a = "Authorization") String token);

    //资料统计_来源统计
    @d.c.f(a = "/api/File/GetApplyTypeStatistic")
    ab<GeneralClassStatisticResponse> getResourceApplyTypeStatistic(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //结束话题并提交内容
    @l
    @o(a = "/api/Discuss/EndAndSubmitContent")
    ab<GeneralResponse> endAndSubmitDiscussContent(@r Map<String, RequestBody> params,
                                                                        @d.c.i(a = "Authorization") String token);

    //查询当前提问对象
    @d.c.f(a = "http://classroom.example/api/Ask/GetOngoingInfo/{id}")
    e.b_2<GetOngoingInfo> getOngoingAskInfo(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //获取课堂下关联的资料
    @d.c.f(a = "/api/File/GetList_ALL")
    ab<ResourceShowListResponse> getResourceShowListAll(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //获取个人所在班级信息
    @d.c.f(a = "/api/ClassroomMember/GetInfo")
    ab<ClassMemberDetailResponse> getClassMemberInfo(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //获取提问用的班级成员列表
    @d.c.f(a = "/api/ClassroomMember/GetList_ALL_ForAsk/{id}")
    e.b_2<AskByHandListResponse> getClassMembersForAsk(
            @s(a = "id") Integer classId,
            @d.c.i(a = "Authorization") String token);

    //获取课堂下关联的资料（按来源）
    @d.c.f(a = "/api/File/GetList_ApplyType_ALL")
    ab<ResourceShowListResponse> getResourceApplyTypeAll(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //成员经验值详单
    @d.c.f(a = "/api/ClassroomMember/GetExpList")
    ab<MemberExpValueDetailResponse> getClassMemberExpList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料统计_成员
    @d.c.f(a = "/api/File/GetClassStatistic_Member")
    ab<GeneralClassStatisticResponse> getResourceClassMemberStatistic(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //经验值分布统计
    @d.c.f(a = "/api/ClassroomMember/GetExpStatistic")
    ab<MemberExpStatisticResponse> getClassMemberExpStatistic(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料统计_成员_来源统计
    @d.c.f(a = "/api/File/GetApplyTypeStatistic_Member")
    ab<GeneralClassStatisticResponse> getResourceApplyTypeMemberStatistic(
            @t(a = "classroomid") int classroomId,
            @d.c.i(a = "Authorization") String token);

    //删除班级成员
    @o(a = "/api/ClassroomMember/Delete")
    ab<GeneralResponse> deleteClassroomMember(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //删除课堂资料
    @o(a = "/api/File/Delete/{id}")
    ab<GeneralResponse> deleteResource(@s(a = "id") int classId,
                                                        @d.c.i(a = "Authorization") String token);

    //学习资料列表列表
    @d.c.f(a = "/api/File/GetList")
    ab<ResourceListResponse> getResourceList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料列表-来源列表
    @d.c.f(a = "/api/File/GetList_ApplyType")
    ab<ResourceListResponse> getResourceApplyTypeList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料列表-成员列表
    @d.c.f(a = "/api/File/GetList_Member")
    ab<ResourceListResponse> getResourceMemberList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料列表-成员来源列表
    @d.c.f(a = "/api/File/GetList_ApplyType_Member")
    ab<ResourceListResponse> getResourceApplyTypeMemberList(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料参与人名单已答
    @d.c.f(a = "/api/File/GetMemberList_Do")
    ab<GeneralMemberStateResponse> getResourceDoneMembers(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料参与人名单未答
    @d.c.f(a = "/api/File/GetMemberList_UnDo")
    ab<GeneralMemberStateResponse> getResourceUndoMembers(
            @u Map<String, Integer> params,
            @d.c.i(a = "Authorization") String token);

    //学习资料
    @o(a = "/api/File/Study")
    ab<GeneralResponse> studyResource(@u Map<String, Integer> params,
                                                       @d.c.i(a = "Authorization") String xiuSkillId);

    //校园榜
    @d.c.f(a = "/api/UserInfo/GetPointBoard_School")
    ab<GeneralCharmRankResponse> getSchoolPointBoard(@u Map<String, Integer> params,
                                                                  @d.c.i(a = "Authorization") String xiuSkillId);

    //魅力榜
    @d.c.f(a = "/api/UserInfo/GetPointBoard")
    ab<GeneralCharmRankResponse> getPointBoard(@u Map<String, Integer> params,
                                                            @d.c.i(a = "Authorization") String xiuSkillId);
}

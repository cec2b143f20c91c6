/*
 * Lists the teacher's active courses from the server in a pull-to-refresh list. The "Tag" extra
 * decides what a tap does. In the information and activity modes, the chosen course id goes on to
 * a classify screen. In every other mode the app enters that course's classroom: it stores the
 * room in the session and the local database, joins the chat room, and opens the feature named by
 * the tag only once the join succeeds. Media features pass through runtime permission checks, and
 * their picker results are wrapped into an upload model for the upload screen. onActivityResult
 * routes each child result by request code and result code, and often closes this screen.
 */
package com.bravario.yunclassroom.ui.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.adapter.SelectYunClassAdapter;
import com.bravario.yunclassroom.api.ApiClient;
import com.bravario.yunclassroom.api.ApiException;
import com.bravario.yunclassroom.api.rx.ResponseObserver;
import com.bravario.yunclassroom.api.rx.RxSchedulers;
import com.bravario.yunclassroom.base.TopBarBaseActivity;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.RoomInfo;
import com.bravario.yunclassroom.entity.model.TeacherUploadInfoModel;
import com.bravario.yunclassroom.entity.response.MyCourseDetailResponse;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.RoomManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.RoomEntity;
import com.bravario.yunclassroom.ui.couldclass.CouldClassActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishKeyAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishManualAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.attendance.TeacherPublishMathAttendanceActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.TeacherCreateAndEditDiscussActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.AskByRandomActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionCompeteActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.question.QuestionRaiseHandActivity;
import com.bravario.yunclassroom.ui.couldclass.activity.survey.CreateSurveyActivity;
import com.bravario.yunclassroom.ui.couldclass.information.AudioRecordUploadActivity;
import com.bravario.yunclassroom.ui.couldclass.information.ComputerUpActivity;
import com.bravario.yunclassroom.ui.couldclass.information.SelectClassifyActivity;
import com.bravario.yunclassroom.ui.couldclass.information.UploadInformationActivity;
import com.bravario.yunclassroom.ui.couldclass.information.WebUrlUpActivity;
import com.bravario.yunclassroom.ui.mycouldclass.CreateClassroomActivity;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.ToastUtils;
import com.bravario.yunclassroom.view.dialog.LoadingDialog;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.view.imageselector.ImageSelector;
import com.bravario.yunclassroom.view.imageselector.ImageSelectorConfig;
import com.bravario.yunclassroom.view.imageselector.MediaItem;
import com.bravario.yunclassroom.xmpp.ConnectionManager;
import com.bravario.yunclassroom.xmpp.MucRoomManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * RuntimePermissions marks the class for PermissionsDispatcher, which works with the
 * NeedsPermission methods below so they run only once their listed permissions are granted.
 */
@permissions.dispatcher.RuntimePermissions
public class SelectYunClassActivity extends TopBarBaseActivity {
  
  AppCompatButton createClassButton;
  String           tag;
  SelectYunClassAdapter adapter;
  private RecyclerView        recyclerView;
  /**
   * Holds the list from the last successful load. Tap positions index into it, so it must stay the
   * same list that was handed to the adapter.
   */
  private   List<MyCourseDetailResponse.DataBean.ListBean> courseList;
  private   LoadingDialog                                  loadingDialog;
  private   SmartRefreshLayout                             refreshLayout;
  /**
   * True only while a load started by pull-to-refresh is pending, so the load callbacks know
   * whether the refresh header has to be closed.
   */
  private   boolean                                        refreshing    = false;
  /**
   * Starts empty and is replaced from the intent only in the information mode, then passed on
   * unchanged to the classify screen.
   */
  List<Integer> idList = new ArrayList<>();
  /**
   * Set only in the activity mode; in every other mode it stays null.
   */
  Integer activityId;
  
  @Override
  protected int getLayoutId() {
    return R.layout.activity_select_class;
  }
  
  @Override
  protected void init(Bundle savedInstanceState) {
    setTitle("选择云课程");
    setLeftBack(new TopBarAction() {
      @Override
      public void onClick2() {
        finish();
      }
    });
    progressImage= (ImageView) findViewById(R.id.img_progress);
    // The tag picks the mode: "information", "activity", or any other value, which is used as a
    // feature key for openFeature after entering a classroom.
    tag = getIntent().getStringExtra("Tag");
    if (tag.equals("information")) {
      idList = getIntent().getIntegerArrayListExtra("IdList");
      // Both selection modes show this screen as step one of three and reveal the progress image.
      setTitle("选择云课程(1/3)");
      progressImage.setVisibility(View.VISIBLE);
    }else if(tag.equals("activity")){
      activityId = getIntent().getIntExtra("activityId",0);
      setTitle("选择云课程(1/3)");
      progressImage.setVisibility(View.VISIBLE);
    }
    // Components must exist before loadCourses, because its callbacks use loadingDialog,
    // refreshLayout, emptyView and the adapter.
    initComponents();
    loadCourses();
  }
  
  ImageView   progressImage;
  private ScrollView emptyView;
  
  private void initComponents() {
    
    loadingDialog = new LoadingDialog(SelectYunClassActivity.this);
    recyclerView = (RecyclerView) findViewById(R.id.my_recycler);
    emptyView = (ScrollView) findViewById(R.id.sl_newUser);
    createClassButton = (AppCompatButton) findViewById(R.id.btn_create_class);
    createClassButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(SelectYunClassActivity.this, CreateClassroomActivity.class);
        // This screen finishes right after starting the create screen, and the overridden finish
        // plays the exit animation.
        startActivityForResult(intent, 0);
        finish();
      }
    });
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
    refreshLayout = (SmartRefreshLayout) findViewById(R.id.my_refresh);
    refreshLayout.setOnRefreshListener((new OnRefreshListener() {
      @Override
      public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The flag is set before loading so that the success and failure callbacks close the
        // refresh header.
        refreshing = true;
        loadCourses();
      }

    }));
    
    // courseList has not been assigned yet at this point; the adapter only gets rows later,
    // through setNewData in loadCourses.
    adapter = new SelectYunClassAdapter(this, R.layout.item_select_yunclass, courseList);
    
    recyclerView.setAdapter(adapter);
    recyclerView.addOnItemTouchListener(new OnItemClickListener() {
      @Override
      public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both selection modes pass the tapped course id as "classroomid" along with the tag. They
        // use request code 100 so onActivityResult can close this screen when the classify flow
        // returns RESULT_OK.
        if(tag.equals("information")){
          Intent intent = new Intent(SelectYunClassActivity.this,SelectClassifyActivity.class);
          intent.putExtra("IdList", (Serializable) idList);
          intent.putExtra("classroomid",courseList.get(position).getId());
          intent.putExtra("Tag",tag);
          startActivityForResult(intent,100);
          overridePendingTransition(R.anim.anim_enter_translate_in,R.anim.anim_enter_translate_out);
        } else if(tag.equals("activity")){
          Intent intent = new Intent(SelectYunClassActivity.this,SelectClassifyActivity.class);
          intent.putExtra("activityId", activityId);
          intent.putExtra("classroomid",courseList.get(position).getId());
          intent.putExtra("Tag",tag);
          startActivityForResult(intent,100);
          overridePendingTransition(R.anim.anim_enter_translate_in,R.anim.anim_enter_translate_out);
        }
        else {
          // In any other mode the classroom is entered first, and the feature opens only after a
          // successful join.
          enterClassroom(courseList.get(position));
        }
      }
    });
  }
  
  
  /**
   * Maps a feature key to its screen, and screen intents are started with request code 21. Photo,
   * Video and Voice leave the intent null and go through the permission helper instead. WebPage
   * starts its own intent with code 13, and an unknown key does nothing.
   */
  private void openFeature(String tag) {
    Intent intent = null;
    switch (tag) {
      case "MathAttendance":
        intent = new Intent(SelectYunClassActivity.this, TeacherPublishMathAttendanceActivity.class);
        break;
      case "KeyAttendance":
        intent = new Intent(SelectYunClassActivity.this, TeacherPublishKeyAttendanceActivity.class);
        break;
      case "ManualAttendance":
        intent =
            new Intent(SelectYunClassActivity.this, TeacherPublishManualAttendanceActivity.class);
        break;
      case "Hands":
        intent = new Intent(SelectYunClassActivity.this, QuestionRaiseHandActivity.class);
        break;
      case "Question":
        intent = new Intent(SelectYunClassActivity.this, QuestionCompeteActivity.class);
        break;
      case "Shuiji":
        intent = new Intent(SelectYunClassActivity.this, AskByRandomActivity.class);
        break;
      case "Shoudong":
        intent = new Intent(SelectYunClassActivity.this, AskByHandActivity.class);
        break;
      case "Taolun":
        intent = new Intent(SelectYunClassActivity.this, TeacherCreateAndEditDiscussActivity.class);
        // The discussion screen is given the extra "mark" set to "create".
        intent.putExtra("mark", "create");
        break;
      case "Wenjuan":
        intent = new Intent(SelectYunClassActivity.this, CreateSurveyActivity.class);
        break;
      case "Photo":
        SelectYunClassPermissions.requestCameraWithPermission(this);
        break;
      case "Video":
        SelectYunClassPermissions.requestCameraAndAudioWithPermission(this);
        break;
      case "Voice":
        SelectYunClassPermissions.requestAudioWithPermission(this);
        break;
      case "WebPage":
        Intent intent3 = new Intent(this, WebUrlUpActivity.class);
        // SelectFlag goes out under the same "SELECTACTIVITY" key that is used when
        // CouldClassActivity opens after result code 14.
        intent3.putExtra("SELECTACTIVITY", SelectFlag);
        startActivityForResult(intent3, 13);
        break;
      case "Upload":
        intent = new Intent(SelectYunClassActivity.this, ComputerUpActivity.class);
        break;
    }
    // The intent is still null here for the permission routes, for WebPage and for unmatched keys,
    // so nothing more is started in those cases.
    if (null != intent) {
      startActivityForResult(intent, 21);
    }
    
  }
  
  // 打开图片选择器
  @permissions.dispatcher.NeedsPermission(value = {"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"})
  void updateBaseUrl() {
    // Builds a multi-select picture picker with a camera entry. Request code 5 matches the picture
    // branch of onActivityResult.
    ImageSelectorConfig config =
        new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
            .titleBgColor(getResources().getColor(R.color.toolbarBg))
            .statusBarColor(getResources().getColor(R.color.toolbarBg))
            .titleColor(getResources().getColor(R.color.white))
            .btnTextColor(getResources().getColor(R.color.white))
            .multiSelect()
            .showCamera()
            .requestCode(5)
            .build();
    ImageSelector.open(this,config);
  }
  
  // 打开视频选择器
  @permissions.dispatcher.NeedsPermission(value = {"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
      "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})
  void openCameraSelector() {
    // Builds a video-only selector. Request code 8 matches the video branch of onActivityResult.
    ImageSelectorConfig config =
        new ImageSelectorConfig.ImageSelectorBuilder(ImageLoader.getInstance())
            .titleBgColor(getResources().getColor(R.color.toolbarBg))
            .statusBarColor(getResources().getColor(R.color.toolbarBg))
            .titleColor(getResources().getColor(R.color.white))
            .btnTextColor(getResources().getColor(R.color.white))
            .selectVideo()
            .requestCode(8)
            .build();
    ImageSelector.open(this,config);
  }
  
  @permissions.dispatcher.NeedsPermission(value = {"android.permission.RECORD_AUDIO", "android.permission.READ_EXTERNAL_STORAGE",
      "android.permission.WRITE_EXTERNAL_STORAGE"})
  void openAudioRecord() {
    // Request code 19 is handled as a finished audio recording in onActivityResult.
    Intent intent = new Intent(SelectYunClassActivity.this, AudioRecordUploadActivity.class);
    startActivityForResult(intent, 19);
  }
  
  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    // Passes the grant results on to the permission helper so the matching annotated method can
    // run once the request is granted.
    SelectYunClassPermissions.handlePermissionResult(this, requestCode,
        grantResults);
  }
  
  boolean SelectFlag = true;
  // 5：选择图片，8：选择视频，19：录音
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This is a separate if rather than part of the chain below, so the chain is still checked
    // after finish.
    if (requestCode == 100&&resultCode==RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    }
    // Picture branch: reads the path list from "select_result" and the original-image flag, then
    // sends the model to UploadInformationActivity with code 13.
    if (requestCode == 5 && resultCode == RESULT_OK && data != null) {
      ArrayList<String> pathList = data.getStringArrayListExtra("select_result");
      TeacherUploadInfoModel teacherUploadInfoModel = new TeacherUploadInfoModel();
      teacherUploadInfoModel.setType("picture");
      boolean original = data.getBooleanExtra("original", false);
      teacherUploadInfoModel.setOriginalImage(original);
      teacherUploadInfoModel.setPathList(pathList);
      Intent intent = new Intent(SelectYunClassActivity.this, UploadInformationActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("uploadInfo", teacherUploadInfoModel);
      intent.putExtras(bundle);
      startActivityForResult(intent, 13);
    } else if (requestCode == 8 && resultCode == RESULT_OK && data != null) {
      // The picked video comes back as a serializable MediaItem under "video". Its thumbnail,
      // path, duration and title fill the model, and the MIME type is derived from the path.
      MediaItem videoItem = (MediaItem) data.getExtras().getSerializable("video");
      TeacherUploadInfoModel teacherUploadInfoModel = new TeacherUploadInfoModel();
      teacherUploadInfoModel.setType("video");
      teacherUploadInfoModel.setVideoThumb(videoItem.getThumbPath());
      teacherUploadInfoModel.setFilePath(videoItem.getPath());
      teacherUploadInfoModel.setDuration(videoItem.getDuration());
      teacherUploadInfoModel.setFileName(videoItem.getTitle());
      teacherUploadInfoModel.setMimeType(FileOpenUtils.getMimeType(videoItem.getPath()));
      Intent intent = new Intent(SelectYunClassActivity.this, UploadInformationActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("uploadInfo", teacherUploadInfoModel);
      intent.putExtras(bundle);
      startActivityForResult(intent, 13);
    } else if (requestCode == 19 && resultCode == RESULT_OK && data != null) {
      String audioPath = data.getStringExtra("audio");
      // The duration defaults to 0 when the extra is missing, and the file name is taken from the
      // recording path through StringUtils.
      long duration = data.getLongExtra("duration", 0);
      TeacherUploadInfoModel teacherUploadInfoModel = new TeacherUploadInfoModel();
      teacherUploadInfoModel.setType("audio");
      teacherUploadInfoModel.setDuration(duration);
      teacherUploadInfoModel.setFilePath(audioPath);
      String fileName = StringUtils.getFileNameWithoutExtension(audioPath);
      teacherUploadInfoModel.setFileName(fileName);
      Intent intent = new Intent(SelectYunClassActivity.this, UploadInformationActivity.class);
      Bundle bundle = new Bundle();
      bundle.putSerializable("uploadInfo", teacherUploadInfoModel);
      intent.putExtras(bundle);
      startActivityForResult(intent, 13);
    } else if (requestCode == 21 && resultCode == 22) {
      Intent intent = new Intent(SelectYunClassActivity.this, CouldClassActivity.class);
      startActivityForResult(intent, 0);
      finish();
    }else if(resultCode == 14){
      Intent intent = new Intent(SelectYunClassActivity.this, CouldClassActivity.class);
      intent.putExtra("SELECTACTIVITY", SelectFlag);
      startActivity(intent);
      finish();
    }
    
  }
  
  public void loadCourses() {
    // AutoDispose ties the subscription to this activity's lifecycle, so its callbacks stop once
    // the matching lifecycle end event has passed.
    ApiClient.getService().getMyCreatedActiveCourses(AppConstants.authorization)
        .compose(RxSchedulers.<MyCourseDetailResponse>applySchedulers())
        .as(com.uber.autodispose.AutoDispose.<MyCourseDetailResponse>autoDisposable(
            com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new ResponseObserver<MyCourseDetailResponse>() {
          @Override
          protected void onStart() {
            super.onStart();
            // The dialog is shown on every load, pull-to-refresh included.
            loadingDialog.setLoadInfo("加载中...");
            loadingDialog.show();
          }
          
          @Override
          public void onSuccess(MyCourseDetailResponse response) {
            super.onSuccess(response);
            loadingDialog.dismiss();
            // Only the message "1" counts as success. Any other message leaves the list and the
            // view visibility unchanged, though the refresh header still closes below.
            if ("1".equals(response.getMessage())) {
              courseList = response.getData().getList();
              // An empty list hides the refresh layout and shows emptyView instead; a non-empty
              // list does the reverse.
              if (courseList.size() > 0) {
                refreshLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
              } else {
                refreshLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
              }
              // The adapter gets the same list object just stored in courseList, which keeps tap
              // positions in line with what is displayed.
              adapter.setNewData(courseList);
            }
            if (refreshing) {
              refreshing = false;
              refreshLayout.finishRefresh();
            }
          }
          
          @Override
          public void onFailure(ApiException e) {
            // A failed pull marks the refresh as failed and shows a toast. A failed first load
            // only dismisses the dialog.
            if (refreshing) {
              refreshing = false;
              refreshLayout.finishRefresh(false);
              ToastUtils.showToast(SelectYunClassActivity.this, "刷新失败");
            }
            
            loadingDialog.dismiss();
          }
        });
  }
  
  // 进入课堂：保存房间信息并加入聊天室，成功后打开对应功能
  public void enterClassroom(MyCourseDetailResponse.DataBean.ListBean clickCourse) {
    // Resets the shared selected index to 0 before the new room is stored.
    AppSession.selectedIndex = 0;
    RoomInfo roomInfo = new RoomInfo();
    final String roomName = clickCourse.getOfroomname();
    roomInfo.setOfroomname(roomName);
    roomInfo.setOfroomid(clickCourse.getOfroomid());
    roomInfo.setInvitecode(clickCourse.getInvitecode());
    roomInfo.setCourseid(clickCourse.getId());
    roomInfo.setMembercount(clickCourse.getMembercount());
    roomInfo.setCoursename(clickCourse.getCoursename());
    roomInfo.setState(clickCourse.getState());
    // The room is stored in the session and the database before the join, so it stays stored even
    // when the join fails.
    AppSession.setRoom(roomInfo);
    saveRoomEntity(roomInfo);
    // Emits the course's room name, which the map step receives under the parameter name roomJid.
    Observable.just(roomName)
        .map(new Function<String, Boolean>() {
          @Override
          public Boolean apply(String roomJid) throws Exception {
            boolean success;
            // The date of the stored discussion record for this room becomes the session
            // timestamp. With no record it is 0. The room is joined under the user id.
            DiscussRecordEntity entity = DiscussRecordManager.getInstance().findLatestByRoomId(roomJid);
            if (entity != null) {
              AppSession.timestamp = entity.getDate();
            } else {
              AppSession.timestamp = 0;
            }
            // A non-null join result counts as success. A null result disconnects the connection
            // and returns false, so the subscriber shows the failure toast.
            if (null != MucRoomManager.getInstance()
                .joinRoom(roomJid, Long.toString(AppSession.getUserId()))) {
              success = true;
            } else {
              ConnectionManager.getInstance().disconnect();
              success = false;
            }
            return success;
          }
        })
        .compose(RxSchedulers.<Boolean>applySchedulers())
        .as(com.uber.autodispose.AutoDispose.<Boolean>autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
        .subscribe(new ResponseObserver<Boolean>() {
          @Override
          protected void onStart() {
            super.onStart();
            loadingDialog.showDialog();
          }
          
          @Override
          public void onSuccess(Boolean isConnected) {
            super.onSuccess(isConnected);
            loadingDialog.hideDialog();
            // Only a successful join opens the feature chosen by this activity's tag.
            if (isConnected) {
              openFeature(tag);
            } else {
              ToastUtils.showToast(SelectYunClassActivity.this, R.string.enter_into_class_fail);
            }
          }
          
          @Override
          public void onFailure(ApiException e) {
            loadingDialog.hideDialog();
            ToastUtils.showToast(SelectYunClassActivity.this, R.string.enter_into_class_fail);
          }
        });
  }
  
  /**
   * Stores only the room id, cast to long. insertOrReplace lets entering the same room again
   * replace its entity.
   */
  private void saveRoomEntity(RoomInfo roomInfo) {
    RoomEntity roomEntity = new RoomEntity();
    roomEntity.setRoomId((long) roomInfo.getOfroomid());
    RoomManager.getInstance().insertOrReplace(roomEntity);
  }
  
  @Override
  public void finish() {
    super.finish();
    overridePendingTransition(R.anim.anim_exit_translate_in, R.anim.anim_exit_translate_out);
  }
}

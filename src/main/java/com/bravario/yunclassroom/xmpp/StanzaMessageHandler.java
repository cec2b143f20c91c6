/*
 * Handles incoming Smack stanzas for a classroom chat. Each stanza is taken as a Message, the
 * sender's local part is used as the room name, and the "property" extension in the app namespace
 * supplies the fields. The subject prefix selects attendance, discuss, questioning or survey
 * handling. Each of these fills a message entity, may store a record through the discuss or
 * question record managers, and may post the entity on the default EventBus, mostly only when the
 * sender matches the current session room. The senderName field is set at the start of each
 * processStanza call and read by the save methods, so they must run after it within the same call.
 */
package com.bravario.yunclassroom.xmpp;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.bravario.yunclassroom.constant.AppConstants;
import com.bravario.yunclassroom.entity.QuestioningUserBean;
import com.bravario.yunclassroom.entity.message.AttendanceMessageEntity;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.entity.message.QusetioningMessageEntity;
import com.bravario.yunclassroom.entity.message.SurveyMessageEntity;
import com.bravario.yunclassroom.green.DiscussRecordManager;
import com.bravario.yunclassroom.green.QuestionRecordManager;
import com.bravario.yunclassroom.green.entity.DiscussRecordEntity;
import com.bravario.yunclassroom.green.entity.QuestionRecordEntity;
import com.bravario.yunclassroom.ui.index.AppSession;
import com.bravario.yunclassroom.util.FileOpenUtils;
import com.bravario.yunclassroom.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.StanzaListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.packet.Stanza;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class StanzaMessageHandler implements StanzaListener {
	
	/**
	 * Overwritten by every processStanza call; the save methods parse it as the numeric room id.
	 */
	private String senderName;
	

	@Override
	public void processStanza(Stanza packet) throws SmackException.NotConnectedException, InterruptedException, SmackException.NotLoggedInException {
		// Any stanza that is not a Message makes this cast throw ClassCastException.
		Message objPacket=(Message) packet;
		String fromsender=objPacket.getFrom().toString();
		String stanzaId = objPacket.getStanzaId();//消息的ID
        LogUtil.log("---"+objPacket.toXML(AppConstants.NAMESPACE).toString());
		// Example: the sender "1024@conf/nick" gives "1024". A sender without "@" makes substring
		// throw.
		senderName=fromsender.substring(0, fromsender.indexOf("@"));
		String roomName = AppSession.getRoom().getOfroomname();
		// The dispatch key is the subject, not the message body. When the extension is present, a
		// null subject throws at startsWith.
		String body =objPacket.getSubject();
		StandardExtensionElement extension = (StandardExtensionElement) objPacket.getExtension("property",AppConstants.NAMESPACE);
		// Stanzas without this extension are ignored.
		if (extension!=null) {
			// Missing attributes come back as null strings. The Integer.valueOf and Long.valueOf
			// calls below then throw NumberFormatException, which only the questioning branch
			// catches.
			String state = extension.getAttributeValue("state");
			String type = extension.getAttributeValue("type");
			String userid = extension.getAttributeValue("userid");
			String username = extension.getAttributeValue("username");
			String longitude = extension.getAttributeValue("longitude");
			String latitude = extension.getAttributeValue("latitude");
			String sendtime = extension.getAttributeValue("sendtime");
			String headurl = extension.getAttributeValue("headurl");
			String actid = extension.getAttributeValue("actid");
			// Attendance is never stored, only posted; the extension's text becomes the code.
			if (body.startsWith("attendance")) {
				AttendanceMessageEntity entity = new AttendanceMessageEntity();
				entity.setState(Integer.valueOf(state));
				entity.setType(Integer.valueOf(type));
				entity.setUserId(userid);
				entity.setLongItude(longitude);
				entity.setLatItude(latitude);
				entity.setDate(Long.valueOf(sendtime));
				entity.setUsername(username);
				entity.setHead(headurl);
				entity.setCode(extension.getText());

				// Attendance from any room other than the session room is dropped.
				if (roomName.equals(senderName)) {
					EventBus.getDefault().post(entity);
				}
			}
			else if (body.startsWith("discuss")) {
				DiscussMessageEntity entity = new DiscussMessageEntity();
				entity.setState(Integer.valueOf(state));
				// Unlike attendance, the discuss type stays a string and selects text, image or
				// video handling below.
				entity.setType(type);
				entity.setUserId(userid);
				entity.setLongItude(longitude);
				entity.setLatItude(latitude);
				entity.setDate(Long.valueOf(sendtime));
				entity.setHeadUrl(headurl);
				entity.setActivityId(Integer.valueOf(actid));
				entity.setUserName(username);
				entity.setMsgId(stanzaId);
				if ("text".equals(type)) {
					entity.setContent(extension.getText());
				}else if("image".equals(type)){
					// Reads the filename and file children. A repeated child keeps its last value,
					// and a missing one stays null.
					List<StandardExtensionElement> pathList = extension.getElements();
					String filename = null;
					String file = null;
					for (StandardExtensionElement pro : pathList) {
						if ("filename".equals(pro.getElementName())) {
							filename = pro.getText();
						}else if("file".equals(pro.getElementName())){
							file = pro.getText();
						}
					}
					// If no filename child was sent, the path ends in "null".
					String path = AppConstants.userDir + "/image/" + filename;
					try {
						// Decoding and writing errors are only printed, so the entity still gets
						// the filename and path even when no file was written.
						byte[] imgbuf = Base64.decode(file);

						// Canonical-path check: a filename such as "../x.png" resolves outside the
						// image folder, so nothing is written for it.
						if (isInsideFolder(AppConstants.userDir + "/image", path)) {
							FileOpenUtils.writeBytesIfEmpty(imgbuf,
									path);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					entity.setFileName(filename);
					entity.setFilePath(path);
				}else if("video".equals(type)){
					// Same layout as image plus a recordtime child; these files go in the voice2
					// folder.
					List<StandardExtensionElement> pathList = extension.getElements();
					String filename = null;
					String file = null;
					String recordtime = null;
					for (StandardExtensionElement pro : pathList) {
						if ("filename".equals(pro.getElementName())) {
							filename = pro.getText();
						}else if("file".equals(pro.getElementName())){
							file = pro.getText();
						}else if("recordtime".equals(pro.getElementName())){
							recordtime = pro.getText();
						}
					}
					// This parse is outside the try, so a missing or non-numeric recordtime throws
					// and ends handling before anything is written. The entity keeps the raw
					// string.
					Float recordTime = Float.parseFloat(recordtime);
					String path = AppConstants.userDir + "/voice2/" + filename;
					try {
						byte[] voicebuf = Base64.decode(file);

						if (isInsideFolder(AppConstants.userDir + "/voice2", path)) {
							FileOpenUtils.writeBytesIfEmpty(voicebuf,
									path);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					entity.setFileName(filename);
					entity.setFilePath(path);
					entity.setRecordTime(recordtime);

				}

				// Saving depends only on time and state, not on the sender room. Example: with
				// AppSession.timestamp at 1000, a message with sendtime 1500 and state 2 is saved,
				// while one with state 1 or sendtime 900 is not.
				if (entity.getDate()>AppSession.timestamp) {
					if (entity.getState()==2) {
						saveDiscussRecord(entity, stanzaId);
					}
				}

				// Posting needs both the session room and a sendtime newer than
				// AppSession.timestamp.
				if (roomName.equals(senderName)) {
					if (entity.getDate()>AppSession.timestamp) {
						EventBus.getDefault().post(entity);
					}
				}

			}
			else if (body.startsWith("questioning")) {
				// Number and JSON syntax errors drop the whole questioning message after printing
				// the trace. Other runtime errors, such as getAsJsonArray on a non-array, are not
				// caught here.
				try {
					QusetioningMessageEntity entity = new QusetioningMessageEntity();
					entity.setState(Integer.valueOf(state));
					entity.setType(Integer.valueOf(type));
					entity.setUserId(userid);
					entity.setLongItude(longitude);
					entity.setLatItude(latitude);
					entity.setDate(Long.valueOf(sendtime));
					entity.setHeadurl(headurl);
					entity.setActid(Integer.valueOf(actid));
					entity.setUsername(username);
					List<StandardExtensionElement> propertyList = extension.getElements();
					// States 4 and 3 are handled the same way: each questioningUserBeanList child
					// holds a JSON array of users, decoded one by one with Gson, and a later such
					// child replaces the list.
					if ("4".equals(state)) {
						for (StandardExtensionElement propertychild : propertyList) {
							if ("questioningUserBeanList".equals(propertychild.getElementName())) {
								String str = propertychild.getText();
								JsonParser parser = new JsonParser();
								JsonArray Jarray = parser.parse(str).getAsJsonArray();
								Gson gson = new Gson();
								ArrayList<QuestioningUserBean> questioningUserBeen =new ArrayList<>();
								for (JsonElement obj : Jarray) {
									QuestioningUserBean questioningUserBean = gson.fromJson(obj, QuestioningUserBean.class);
									questioningUserBeen.add(questioningUserBean);
								}
								entity.setQuestioningUserBeen(questioningUserBeen);
							}
						}
					}else if("3".equals(state)){
						for (StandardExtensionElement propertychild : propertyList) {
							if ("questioningUserBeanList".equals(propertychild.getElementName())) {
								String str = propertychild.getText();
								JsonParser parser = new JsonParser();
								JsonArray Jarray = parser.parse(str).getAsJsonArray();
								Gson gson = new Gson();
								ArrayList<QuestioningUserBean> questioningUserBeen =new ArrayList<>();
								for (JsonElement obj : Jarray) {
									QuestioningUserBean questioningUserBean = gson.fromJson(obj, QuestioningUserBean.class);
									questioningUserBeen.add(questioningUserBean);
								}
								entity.setQuestioningUserBeen(questioningUserBeen);
							}
						}
					}
					else {
						// Any other state carries only a limitcount child, which is kept as text.
						for (StandardExtensionElement propertychild : propertyList) {
							if ("limitcount".equals(propertychild.getElementName())) {
								String str = propertychild.getText();
								entity.setLimitcount(str);
							}
						}
					}

					// Storage and posting only happen for the session room. A failing save is
					// printed, and the entity is still posted.
					if (roomName.equals(senderName)) {

						try {
							saveQuestionRecord(entity);
						} catch (Exception e) {
							e.printStackTrace();
						}

						EventBus.getDefault().post(entity);

					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			else if (body.startsWith("survey")) {
				SurveyMessageEntity entity = new SurveyMessageEntity();
				entity.setState(Integer.valueOf(state));
				entity.setType(type);
				entity.setUserid(userid);
				entity.setLongitude(longitude);
				entity.setLatitude(latitude);
				entity.setSendtime(Long.valueOf(sendtime));
				entity.setHeadurl(headurl);
				entity.setActid(Integer.valueOf(actid));
				entity.setUsername(username);
				// Surveys with state 2 are never posted; those with any other state are posted
				// whatever the sender room.
				if (!state.equals("2")) {
					EventBus.getDefault().post(entity);
				}
			}
		}
	}

	/**
	 * 判断文件路径是否位于指定目录之内
	 */
	private static boolean isInsideFolder(String folder, String path) {
		// Both paths are made canonical, which resolves ".." and symbolic links. Appending the
		// separator keeps a sibling such as image2 from matching image, and means the folder
		// itself does not count as inside. Example: base /u/image with target /u/image/a.png gives
		// true. Any IOException counts as outside.
		try {
			String base = new File(folder).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 保存讨论消息记录
	 */
	private void saveDiscussRecord(DiscussMessageEntity entity, String msgId) {
		DiscussRecordEntity discussRecord = new DiscussRecordEntity();
		// senderName must be numeric here, or Long.valueOf throws out of processStanza. The user
		// id must also parse as an int.
		discussRecord.setRoomId(Long.valueOf(senderName));
		discussRecord.setMsgId(msgId);
		discussRecord.setActivityId(entity.getActivityId());
		discussRecord.setDate(entity.getDate());
		discussRecord.setHeadUrl(entity.getHeadUrl());
		discussRecord.setUserId(Integer.valueOf(entity.getUserId()));
		//记录发言者用户名
		discussRecord.setUserName(entity.getUserName());
		discussRecord.setLatItude(entity.getLatItude());
		discussRecord.setLongItude(entity.getLongItude());
		// Marks whether the message is the current user's own: with session user 42, userid "42"
		// gives 1 and any other value gives 0.
		if (Integer.toString(AppSession.getUserId()).equals(entity.getUserId())) {
			discussRecord.setMsgShowType(1);
		} else {
			discussRecord.setMsgShowType(0);
		}
		String type = entity.getType();
		discussRecord.setType(type);
		// Only the fields that fit the type are copied; other types store no content or file.
		if ("text".equals(type)) {
			discussRecord.setContent(entity.getContent());
		} else if ("image".equals(type)) {
			discussRecord.setFileName(entity.getFileName());
			discussRecord.setFilePath(entity.getFilePath());
		} else if("video".equals(type)) {
			discussRecord.setFileName(entity.getFileName());
			discussRecord.setFilePath(entity.getFilePath());
			discussRecord.setRecordTime(entity.getRecordTime());
		}
		DiscussRecordManager.getInstance().insert(discussRecord);
	}


	/**
	 *保存提问数据
	 */
	private void saveQuestionRecord(QusetioningMessageEntity entity) {
		if (entity!=null) {
			// A new record object is filled and inserted for each user in this call.
			QuestionRecordEntity questionRecord = new QuestionRecordEntity();
			// Types 3 and 4 are stored from the user list carried in the message, whatever
			// AppSession.selectedIndex is. Other types depend on that index.
			if (entity.getType() == 3 || entity.getType() == 4) {
				// Clearing first lets the incoming list replace the stored rows for this activity.
				if (entity.getState() == 3 && entity.getType() == 3) {
					//删除表中该次活动的上一次提问信息
					QuestionRecordManager.getInstance().deleteByActivityId(Integer.valueOf(entity.getActid()));
				}
				// Rows are added only while fewer are stored than the list holds, and for each
				// user only if no row exists for this activity and user. Example: with 2 stored
				// rows and a list of 3 users, just the one user without a row is inserted.
				if (QuestionRecordManager.getInstance().findByActivityId(Integer.valueOf(entity.getActid())).size() < entity.getQuestioningUserBeen().size()) {
					for (int i = 0; i < entity.getQuestioningUserBeen().size(); i++) {
						List<QuestionRecordEntity> record = QuestionRecordManager.getInstance().findByActivityAndUser(Integer.valueOf(entity.getActid()),Integer.valueOf(entity.getQuestioningUserBeen().get(i).getUserId()));
						if (record.size()<=0) {
							questionRecord = new QuestionRecordEntity();
							questionRecord.setRoomId(Long.valueOf(senderName));
							questionRecord.setActivityId(entity.getActid());
							questionRecord.setType(entity.getType());
							questionRecord.setUserId(Integer.valueOf(entity.getQuestioningUserBeen().get(i).getUserId()));
							// A missing limitcount is stored as 0.
							if (entity.getLimitcount()!=null) {
								questionRecord.setLimitcount(Integer.valueOf(entity.getLimitcount()));
							}else{
								questionRecord.setLimitcount(0);
							}
							questionRecord.setState(entity.getState());
							// Each row takes the user's own time and head picture from the list,
							// not the message's sendtime.
							questionRecord.setDate(Long.valueOf(entity.getQuestioningUserBeen().get(i).getTime()));
							questionRecord.setHeadUrl(entity.getQuestioningUserBeen().get(i).getHeadPic());
							questionRecord.setUsername(entity.getQuestioningUserBeen().get(i).getUserName());
							QuestionRecordManager.getInstance().insert(questionRecord);
						}
					}
				}
				
			}else{
				// With selected index 0, only a state 2 message adds a row, for the sending user
				// and with the message date, once per activity and user.
				if (AppSession.selectedIndex==0) {
					if (2 == entity.getState()) {
						List<QuestionRecordEntity> questionRecordEntity = QuestionRecordManager.getInstance().findByActivityAndUser(Integer.valueOf(entity.getActid()), Integer.valueOf(entity.getUserId()));
						if (questionRecordEntity.size()<=0) {
							questionRecord = new QuestionRecordEntity();
							questionRecord.setRoomId(Long.valueOf(senderName));
							questionRecord.setActivityId(entity.getActid());
							questionRecord.setType(entity.getType());
							questionRecord.setUserId(Integer.valueOf(entity.getUserId()));
							if (entity.getLimitcount()!=null) {
								questionRecord.setLimitcount(Integer.valueOf(entity.getLimitcount()));
							}else{
								questionRecord.setLimitcount(0);
							}
							questionRecord.setState(entity.getState());
							questionRecord.setDate(entity.getDate());
							questionRecord.setHeadUrl(entity.getHeadurl());
							questionRecord.setUsername(entity.getUsername());
							QuestionRecordManager.getInstance().insert(questionRecord);
						}
					}
				}else if (1 == AppSession.selectedIndex) {
					// With selected index 1, state 4 lists are stored with the same count and
					// per-user checks as above. Any other index value stores nothing.
					if (4==entity.getState()) {
						if (QuestionRecordManager.getInstance().findByActivityId(Integer.valueOf(entity.getActid())).size()<entity.getQuestioningUserBeen().size()) {
							for (int i = 0; i < entity.getQuestioningUserBeen().size(); i++) {
								List<QuestionRecordEntity> record = QuestionRecordManager.getInstance().findByActivityAndUser(Integer.valueOf(entity.getActid()), Integer.valueOf(entity.getQuestioningUserBeen().get(i).getUserId()));
								if (record.size()<=0) {
									questionRecord = new QuestionRecordEntity();
									questionRecord.setRoomId(Long.valueOf(senderName));
									questionRecord.setActivityId(entity.getActid());
									questionRecord.setType(entity.getType());
									questionRecord.setUserId(Integer.valueOf(entity.getQuestioningUserBeen().get(i).getUserId()));
									if (entity.getLimitcount()!=null) {
										questionRecord.setLimitcount(Integer.valueOf(entity.getLimitcount()));
									}else{
										questionRecord.setLimitcount(0);
									}
									questionRecord.setState(entity.getState());
									questionRecord.setDate(Long.valueOf(entity.getQuestioningUserBeen().get(i).getTime()));
									questionRecord.setHeadUrl(entity.getQuestioningUserBeen().get(i).getHeadPic());
									questionRecord.setUsername(entity.getQuestioningUserBeen().get(i).getUserName());
									QuestionRecordManager.getInstance().insert(questionRecord);
								}
							}
						}
					}
				}
			}
		}
	}
}

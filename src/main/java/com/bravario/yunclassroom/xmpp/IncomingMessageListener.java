/*
 * Turns incoming multi-user chat messages into classroom events. Each message's property extension
 * in the app namespace is read, and the subject prefix selects attendance, discussion, questioning
 * or survey handling. Each branch copies the extension's attributes into a message entity and
 * posts it on the default EventBus; attendance, discussion and questioning are posted only when
 * the sender room matches the session room, and surveys are posted by state. The discussion and
 * questioning branches also store records through the record managers. Image and voice attachments
 * arrive as Base64 child elements and are written under the app root after a canonical-path check.
 * The fromUser field carries the sender room from processMessage into the save helpers.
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

import org.jivesoftware.smack.MessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.StandardExtensionElement;
import org.jivesoftware.smack.util.stringencoder.Base64;

public class IncomingMessageListener implements MessageListener {

	/**
	 * Sender room name of the message being handled; the save helpers parse it with Long.valueOf
	 * as the room id, so it must be numeric when they run.
	 */
	private String fromUser;

	/**
	 * Called when a message has been received. The Processor of the message
	 * should make sure the message object will not be modified.
	 * 
	 * @param message
	 *            the new message.
	 */
	@Override
	public void processMessage(Message message) {
		String from = message.getFrom().toString();
        String stanzaId = message.getStanzaId();
		LogUtil.log("---" + message.toXML(AppConstants.NAMESPACE).toString());
		// the local part of the sender JID is the room name
		fromUser = from.substring(0, from.indexOf("@"));
		// The room the session currently shows; attendance, discussion and questioning events are
		// posted only for messages from this room.
		String ofroomname = AppSession.getRoom().getOfroomname();
		String subject = message.getSubject();

		// Messages without this extension match no branch and are dropped after logging.
		StandardExtensionElement order = (StandardExtensionElement) message
				.getExtension("property", AppConstants.NAMESPACE);
		if (order != null) {
			// Attributes absent from the extension come back null; Integer.valueOf and
			// Long.valueOf then throw NumberFormatException, which only the questioning branch
			// catches.
			String state = order.getAttributeValue("state");
			String type = order.getAttributeValue("type");
			String userId = order.getAttributeValue("userid");
			String username = order.getAttributeValue("username");
			String longitude = order.getAttributeValue("longitude");
			String latitude = order.getAttributeValue("latitude");
			String sendtime=order.getAttributeValue("sendtime");
			String headurl=order.getAttributeValue("headurl");
			String actid=order.getAttributeValue("actid");
			// Subjects are matched by prefix, and a subject must be present whenever the extension
			// is.
			if (subject.startsWith("attendance")) {// 签到
				AttendanceMessageEntity attendanceMessageEntity = new AttendanceMessageEntity();
				attendanceMessageEntity.setState(Integer.valueOf(state));
				attendanceMessageEntity.setType(Integer.valueOf(type));
				attendanceMessageEntity.setUserId(userId);
				attendanceMessageEntity.setLongItude(longitude);
				attendanceMessageEntity.setLatItude(latitude);
				attendanceMessageEntity.setDate(Long.valueOf(sendtime));
				attendanceMessageEntity.setUsername(username);
				attendanceMessageEntity.setHead(headurl);
				// Attendance messages are posted without being stored.
				attendanceMessageEntity.setCode(order.getText());
				if(ofroomname.equals(fromUser)){
					org.greenrobot.eventbus.EventBus.getDefault().post(attendanceMessageEntity);
				}
			} else if (subject.startsWith("discuss")) {// 讨论
				
				DiscussMessageEntity discussMessageEntity = new DiscussMessageEntity();
				discussMessageEntity.setState(Integer.valueOf(state));
				discussMessageEntity.setType(type);
				discussMessageEntity.setUserId(userId);
				discussMessageEntity.setLongItude(longitude);
				discussMessageEntity.setLatItude(latitude);
				discussMessageEntity.setDate(Long.valueOf(sendtime));
				discussMessageEntity.setHeadUrl(headurl);
				// Discussion messages need numeric state, sendtime and actid.
				discussMessageEntity.setActivityId(Integer.valueOf(actid));
				discussMessageEntity.setUserName(username);
				discussMessageEntity.setMsgId(stanzaId);
				
				// 处理讨论消息
				if ("text".equals(type)) {
					discussMessageEntity.setContent(order.getText());
				} else if ("image".equals(type)) {// 图片
					// The name and the Base64 bytes come from child elements named filename and
					// file; other children are ignored, and a later duplicate overwrites an
					// earlier one.
					List<StandardExtensionElement> thread = order.getElements();
					String filename = null;
					String file = null;
					for (StandardExtensionElement standardExtensionElement : thread) {
						if ("filename".equals(standardExtensionElement
								.getElementName())) {
							filename = standardExtensionElement.getText();
						} else if ("file".equals(standardExtensionElement
								.getElementName())) {
							file = standardExtensionElement.getText();
						}
					}
					String path = AppConstants.ROOT_PATH + "/image/" + filename;
					try {
						// Throws before writing when the filename climbs out of the image folder,
						// e.g. "../x.png"; the catch only logs, and the path below is recorded
						// whether or not a file was written.
						ensureInsideDir(AppConstants.ROOT_PATH + "/image", path);
						FileOpenUtils.writeFile(Base64.decode(file), path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					discussMessageEntity.setFilePath(path);

				} else if ("video".equals(type)) {// 视频 or 语音
					List<StandardExtensionElement> thread = order.getElements();
					String filename = null;
					String file = null;
					String recordtime = null;
					for (StandardExtensionElement standardExtensionElement : thread) {
						if ("filename".equals(standardExtensionElement
								.getElementName())) {
							filename = standardExtensionElement.getText();
						} else if ("file".equals(standardExtensionElement
								.getElementName())) {
							file = standardExtensionElement.getText();
						} else if ("recordtime".equals(standardExtensionElement
								.getElementName())) {
							recordtime = standardExtensionElement.getText();
						}
					}
					// Float.parseFloat rejects a missing or non-numeric recordtime and throws
					// before the file is written; the string form is what gets stored.
					Float time = Float.parseFloat(recordtime);
					String path = AppConstants.ROOT_PATH + "/voice2/" + filename;
					try {
						ensureInsideDir(AppConstants.ROOT_PATH + "/voice2", path);
						FileOpenUtils.writeFile(Base64.decode(file), path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					discussMessageEntity.setFilePath(path);
					discussMessageEntity.setRecordTime(recordtime);
				}
				
                // Storing needs state 2 and a date newer than the session timestamp, whichever
                // room sent the message; posting below needs the current room and the same
                // timestamp check, but not the state.
                if(discussMessageEntity.getDate()>AppSession.timestamp&&discussMessageEntity.getState()==2){
				   saveDiscussRecord(discussMessageEntity,stanzaId);
                }
                if (ofroomname.equals(fromUser)&&discussMessageEntity.getDate()>AppSession.timestamp) {
                	org.greenrobot.eventbus.EventBus.getDefault().post(discussMessageEntity);
				}
			} else if (subject.startsWith("questioning")) {
				try {
					// 提问消息的处理
					QusetioningMessageEntity qusetioningMessageEntity = new QusetioningMessageEntity();
					qusetioningMessageEntity.setState(Integer.valueOf(state));
					qusetioningMessageEntity.setType(Integer.valueOf(type));
					qusetioningMessageEntity.setUserId(userId);
					qusetioningMessageEntity.setLongItude(longitude);
					qusetioningMessageEntity.setLatItude(latitude);
					qusetioningMessageEntity.setDate(Long.valueOf(sendtime));
					qusetioningMessageEntity.setHeadurl(headurl);
					qusetioningMessageEntity.setActid(Integer.valueOf(actid));
					qusetioningMessageEntity.setUsername(username);

					// For states 4 and 3 the questioningUserBeanList child holds a JSON array of
					// users, each mapped to a QuestioningUserBean; other states read only
					// limitcount.
					List<StandardExtensionElement> questioning = order
							.getElements();
					if ("4".equals(state)) {
						for (StandardExtensionElement ext : questioning) {
							if ("questioningUserBeanList".equals(ext
									.getElementName())) {
								String questioningUserList = ext.getText();
								// Malformed text raises JsonSyntaxException, which is caught
								// below; valid JSON that is not an array throws
								// IllegalStateException, which this method does not catch.
								JsonArray jsonArray = new JsonParser()
										.parse(questioningUserList)
										.getAsJsonArray();
								Gson gson = new Gson();
								ArrayList<QuestioningUserBean> bookBeanList = new ArrayList<QuestioningUserBean>();
								for (JsonElement book : jsonArray) {
									QuestioningUserBean qub = gson
											.fromJson(
													book,
													QuestioningUserBean.class);
									bookBeanList.add(qub);
								}
								qusetioningMessageEntity
										.setQuestioningUserBeen(bookBeanList);
							}
						}
					} else if ("3".equals(state)) {
						for (StandardExtensionElement ext : questioning) {
							if ("questioningUserBeanList".equals(ext
									.getElementName())) {
								String questioningUserList = ext.getText();
								JsonArray jsonArray = new JsonParser()
										.parse(questioningUserList)
										.getAsJsonArray();
								Gson gson = new Gson();
								ArrayList<QuestioningUserBean> bookBeanList = new ArrayList<QuestioningUserBean>();
								for (JsonElement book : jsonArray) {
									QuestioningUserBean qub = gson
											.fromJson(book,
													QuestioningUserBean.class);
									bookBeanList.add(qub);
								}
								qusetioningMessageEntity
										.setQuestioningUserBeen(bookBeanList);
							}
						}
					} else {
						for (StandardExtensionElement ext : questioning) {
							if ("limitcount".equals(ext.getElementName())) {
								qusetioningMessageEntity.setLimitcount(ext
										.getText());
							}
						}
					}
					// Saving runs before posting, and a save failure is logged without stopping
					// the post.
					if(ofroomname.equals(fromUser)){
						try {
							saveQuestionRecord(qusetioningMessageEntity);
						} catch (Exception e) {
							e.printStackTrace();
						}
						org.greenrobot.eventbus.EventBus.getDefault().post(qusetioningMessageEntity);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			} else if (subject.startsWith("survey")) {// 问卷调查消息处理
				SurveyMessageEntity sme = new SurveyMessageEntity();
				sme.setState(Integer.valueOf(state));
				sme.setType(type);
				sme.setUserid(userId);
				sme.setLongitude(longitude);
				sme.setLatitude(latitude);
				sme.setSendtime(Long.valueOf(sendtime));
				sme.setHeadurl(headurl);
				sme.setActid(Integer.valueOf(actid));
				sme.setUsername(username);
				// Survey messages are posted for any room except when the state is 2, and they are
				// not stored.
				if(!state.equals("2")){
					org.greenrobot.eventbus.EventBus.getDefault().post(sme);
				}
			}

		}
	}

	/**
	 * Resolves both paths canonically, so ".." segments are resolved first. The target must then
	 * lie strictly below dir because the separator is part of the prefix: with base "/r/image",
	 * "/r/image2/a" fails, and so does the base itself.
	 */
	private static void ensureInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!target.startsWith(base + File.separator)) {
			throw new IOException("File name outside of target directory: " + path);
		}
	}

	/**
	 * Builds one stored discussion row; the room id comes from fromUser and the user id is parsed
	 * with Integer.valueOf, so both must be numeric strings.
	 */
	private void saveDiscussRecord(DiscussMessageEntity discussMessageEntity,String msgId ) {
		DiscussRecordEntity discussRecordEntity = new DiscussRecordEntity();
		discussRecordEntity.setRoomId(Long.valueOf(fromUser));
		discussRecordEntity.setMsgId(msgId);
		discussRecordEntity.setActivityId(discussMessageEntity.getActivityId());
		discussRecordEntity.setDate(discussMessageEntity.getDate());
		discussRecordEntity.setHeadUrl(discussMessageEntity.getHeadUrl());
		discussRecordEntity.setUserId(Integer.valueOf(discussMessageEntity
				.getUserId()));
		discussRecordEntity.setUserName(discussMessageEntity.getUserName());

		discussRecordEntity.setLatItude(discussMessageEntity.getLatItude());
		discussRecordEntity.setLongItude(discussMessageEntity.getLongItude());

		// 1 = sent by the current user, 0 = sent by someone else
		if (Integer.toString(AppSession.getUserId()).equals(
				discussMessageEntity.getUserId())) {
			discussRecordEntity.setMsgShowType(1);
		} else {
			discussRecordEntity.setMsgShowType(0);
		}
		// Only the fields for the message's type are copied; any other type stores just the common
		// fields.
		String type = discussMessageEntity.getType();
		discussRecordEntity.setType(type);

		if ("text".equals(type)) {
			discussRecordEntity.setContent(discussMessageEntity.getContent());
		} else if ("image".equals(type)) {
			discussRecordEntity.setFileName(discussMessageEntity.getFileName());
			discussRecordEntity.setFilePath(discussMessageEntity.getFilePath());
		} else if ("video".equals(type)) {
			discussRecordEntity.setFileName(discussMessageEntity.getFileName());
			discussRecordEntity.setFilePath(discussMessageEntity.getFilePath());
			discussRecordEntity.setRecordTime(discussMessageEntity
					.getRecordTime());
		}
		DiscussRecordManager.getInstance().insert(discussRecordEntity);
	}

	/**
	 * 保存提问消息
	 */
	private void saveQuestionRecord(
			QusetioningMessageEntity qusetioningMessageEntity) {
		if (qusetioningMessageEntity != null) {
			// One entity object is reused for every insert below; each iteration rewrites all of
			// its fields before inserting.
			QuestionRecordEntity questionRecordEntity = new QuestionRecordEntity();
			// Types 3 and 4 rely on the user list, which processMessage sets only for states 3 and
			// 4, and store one row per listed user.
			if (qusetioningMessageEntity.getType() == 3
					|| qusetioningMessageEntity.getType() == 4) {
				// For type 3 with state 3 the activity's old rows are deleted first, so the new
				// list replaces them instead of adding to them.
				if (qusetioningMessageEntity.getState() == 3
						&& qusetioningMessageEntity.getType() == 3) {
					QuestionRecordManager.getInstance().deleteByActivityId(
							qusetioningMessageEntity.getActid());
				}
				// Rows are added only while fewer are stored than the list holds. With 2 stored
				// and 3 listed, the loop inserts the one user not yet stored; with 3 stored and 3
				// listed, it is skipped. Inside the loop, users already stored fall into the empty
				// branch.
				if (QuestionRecordManager.getInstance()
						.findByActivityId(qusetioningMessageEntity.getActid())
						.size() < qusetioningMessageEntity
						.getQuestioningUserBeen().size()) {
					for (int i = 0; i < qusetioningMessageEntity
							.getQuestioningUserBeen().size(); i++) {
						if (QuestionRecordManager
								.getInstance()
								.findByActivityAndUser(
										qusetioningMessageEntity.getActid(),
										Integer.valueOf(qusetioningMessageEntity
												.getQuestioningUserBeen()
												.get(i).getUserId())).size() > 0) {

						} else {
							questionRecordEntity.setRoomId(Long
									.valueOf(fromUser));
							questionRecordEntity
									.setActivityId(qusetioningMessageEntity
											.getActid());
							questionRecordEntity
									.setType(qusetioningMessageEntity.getType());
							questionRecordEntity
									.setUserId(Integer
											.valueOf(qusetioningMessageEntity
													.getQuestioningUserBeen()
													.get(i).getUserId()));
							// A missing limitcount is stored as 0; a non-numeric one throws, and
							// the caller catches and logs it.
							if (qusetioningMessageEntity.getLimitcount() != null) {
								questionRecordEntity
										.setLimitcount(Integer
												.valueOf(qusetioningMessageEntity
														.getLimitcount()));
							} else {
								questionRecordEntity.setLimitcount(0);
							}
							questionRecordEntity.setState(qusetioningMessageEntity
									.getState());
							// Each row's date is that user's own time from the list, not the
							// message's sendtime.
							questionRecordEntity.setDate(Long.valueOf(qusetioningMessageEntity
									.getQuestioningUserBeen().get(i).getTime()));
							questionRecordEntity.setHeadUrl(qusetioningMessageEntity
									.getQuestioningUserBeen().get(i)
									.getHeadPic());
							questionRecordEntity.setUsername(qusetioningMessageEntity
									.getQuestioningUserBeen().get(i)
									.getUserName());
							QuestionRecordManager.getInstance().insert(
									questionRecordEntity);
						}
					}
				}
			} else {
				// Other types depend on the session's selected index. State 2 with index 0 stores
				// the sender alone, once per activity and user. State 4 with index 1 fills rows
				// from the user list as above.
				if (2 == qusetioningMessageEntity.getState()
						&& AppSession.selectedIndex == 0) {
					if (QuestionRecordManager
							.getInstance()
							.findByActivityAndUser(
									qusetioningMessageEntity.getActid(),
									Integer.valueOf(qusetioningMessageEntity
											.getUserId())).size() > 0) {
						// A row for this activity and sender already exists, so nothing is
						// inserted.
						return;
					}
					questionRecordEntity.setRoomId(Long.valueOf(fromUser));
					questionRecordEntity.setActivityId(qusetioningMessageEntity
							.getActid());
					questionRecordEntity.setType(qusetioningMessageEntity
							.getType());
					questionRecordEntity.setUserId(Integer
							.valueOf(qusetioningMessageEntity.getUserId()));
					if (qusetioningMessageEntity.getLimitcount() != null) {
						questionRecordEntity.setLimitcount(Integer
								.valueOf(qusetioningMessageEntity
										.getLimitcount()));
					} else {
						questionRecordEntity.setLimitcount(0);
					}
					questionRecordEntity.setState(qusetioningMessageEntity
							.getState());
					questionRecordEntity.setDate(qusetioningMessageEntity
							.getDate());
					questionRecordEntity.setHeadUrl(qusetioningMessageEntity
							.getHeadurl());
					questionRecordEntity.setUsername(qusetioningMessageEntity
							.getUsername());
					QuestionRecordManager.getInstance().insert(
							questionRecordEntity);
				} else if (4 == qusetioningMessageEntity.getState()
						&& 1 == AppSession.selectedIndex) {
					if (QuestionRecordManager
							.getInstance()
							.findByActivityId(
									qusetioningMessageEntity.getActid()).size() < qusetioningMessageEntity
							.getQuestioningUserBeen().size()) {
						for (int i = 0; i < qusetioningMessageEntity
								.getQuestioningUserBeen().size(); i++) {
							if (QuestionRecordManager
									.getInstance()
									.findByActivityAndUser(
											qusetioningMessageEntity.getActid(),
											Integer.valueOf(qusetioningMessageEntity
													.getQuestioningUserBeen()
													.get(i).getUserId()))
									.size() > 0) {

							} else {
								questionRecordEntity.setRoomId(Long
										.valueOf(fromUser));
								questionRecordEntity
										.setActivityId(qusetioningMessageEntity
												.getActid());
								questionRecordEntity
										.setType(qusetioningMessageEntity
												.getType());
								questionRecordEntity
										.setUserId(Integer
												.valueOf(qusetioningMessageEntity
														.getQuestioningUserBeen()
														.get(i).getUserId()));
								if (qusetioningMessageEntity.getLimitcount() != null) {
									questionRecordEntity
											.setLimitcount(Integer
													.valueOf(qusetioningMessageEntity
															.getLimitcount()));
								} else {
									questionRecordEntity.setLimitcount(0);
								}
								questionRecordEntity
										.setState(qusetioningMessageEntity
												.getState());
								questionRecordEntity
										.setDate(Long.valueOf(qusetioningMessageEntity
												.getQuestioningUserBeen()
												.get(i).getTime()));
								questionRecordEntity
										.setHeadUrl(qusetioningMessageEntity
												.getQuestioningUserBeen().get(i)
												.getHeadPic());
								questionRecordEntity
										.setUsername(qusetioningMessageEntity
												.getQuestioningUserBeen().get(i)
												.getUserName());
								QuestionRecordManager.getInstance().insert(
										questionRecordEntity);
							}
						}
					}
				}

			}
		}
	}

}

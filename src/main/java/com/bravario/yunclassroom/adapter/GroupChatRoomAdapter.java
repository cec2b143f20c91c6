/*
 * Renders group discussion messages as chat bubbles, using the send layout for item type 1 and the
 * receive layout for type 0. Each bind sets the avatar, an optional sender name and a timestamp,
 * then fills the bubble by message type: emoji text, an image loaded asynchronously into an
 * ImageSpan, or a voice clip played on tap. One AudioMediaHelper and the
 * playingView/playingDrawable pair are shared by all rows. This lets only one clip play at a time
 * and lets the previous clip's animation be stopped when another starts.
 */
package com.bravario.yunclassroom.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bravario.yunclassroom.R;
import com.bravario.yunclassroom.entity.message.DiscussMessageEntity;
import com.bravario.yunclassroom.media.AudioMediaHelper;
import com.bravario.yunclassroom.util.DensityUtils;
import com.bravario.yunclassroom.util.FaceUtils;
import com.bravario.yunclassroom.util.StringUtils;
import com.bravario.yunclassroom.util.TimeUtils;
import com.bravario.yunclassroom.view.imageloader.ImageLoader;
import com.bravario.yunclassroom.ui.couldclass.activity.discuss.ShowChatImgActivity;

import java.io.File;
import java.util.List;

public class GroupChatRoomAdapter extends BaseMultiItemQuickAdapter<DiscussMessageEntity,BaseViewHolder> {
    /**
     * The bubble whose clip was last started, compared with the tapped view to choose between
     * stopping and switching; null before any playback.
     */
    private View playingView = null;
    /**
     * The animation of the last started clip, reset when a different clip begins.
     */
    private AnimationDrawable playingDrawable = null;
    private AudioMediaHelper audioPlayer = new AudioMediaHelper();


    public GroupChatRoomAdapter(List data) {
        super(data);
        // The type read from each message picks the layout: 1 for outgoing bubbles, 0 for incoming
        // ones.
        addItemType(1, R.layout.item_group_chat_send);
        addItemType(0, R.layout.item_group_chat_receive);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final DiscussMessageEntity item) {
        TextView tvChatContent = helper.getView(R.id.item_chatfrom_tvChatContent);//消息内容
        TextView tvContentTime = helper.getView(R.id.item_chatfrom_tvContentTime);//录音时长时间
        TextView tvMsgTime = helper.getView(R.id.item_chatfrom_tvMsgTime);//消息时间
        ImageView ivHeadImg = helper.getView(R.id.item_chatfrom_ivHeadImg);//头像
        TextView tvName = helper.getView(R.id.item_chatfrom_tvName);//名字
        String headImgPath = item.getHeadUrl();
        // Tagging the bubble with its message lets the asynchronous image callback tell whether
        // the view has since been rebound to another message.
        tvChatContent.setTag(R.id.item_chatfrom_tvChatContent, item);
        ImageLoader.getInstance().displayImage(mContext, "http://app.campus-cloud.example/uploadImage/head/x0/" + headImgPath, ivHeadImg);

        // The name is set only for show type 0; otherwise tvName keeps what the layout or an
        // earlier bind left.
        if (item.getMsgShowType() == 0) {
            //显示名字
            tvName.setText(item.getUserName());
        }
        // The first row has no predecessor, so its time is always shown.
        if (helper.getLayoutPosition () == 0) {
            //第一条消息需要显示
            tvMsgTime.setVisibility(View.VISIBLE);
            tvMsgTime.setText(TimeUtils.formatChatTime(item.getDate()));
        } else {
            DiscussMessageEntity lastMessage = getData().get(helper.getLayoutPosition() - 1);

            // The gap to the previous message is compared with 120,000 (two minutes in
            // milliseconds). For example, a gap of 90,000 hides this row's time, while a gap of
            // 120,000 shows it.
            if (item.getDate() - lastMessage.getDate() < (1000 * 60 * 2)) {
                tvMsgTime.setVisibility(View.GONE);
            } else {
                tvMsgTime.setVisibility(View.VISIBLE);
                tvMsgTime.setText(TimeUtils.formatChatTime(item.getDate()));
            }
        }
        if ("text".equals(item.getType())) {
            // A recycled row may still carry a voice drawable from an earlier bind, so it is
            // cleared before text is shown.
            tvChatContent.setCompoundDrawables(null, null, null, null);
            String contentStr = item.getContent();
            if (!StringUtils.isBlank(contentStr)) {
                tvChatContent.setText(FaceUtils.buildEmojiText(contentStr, mContext));
            } else {
                tvChatContent.setText("");
            }
            tvContentTime.setText("");
            // Removes any image or voice click handler left by an earlier bind.
            tvChatContent.setOnClickListener(null);
        } else if ("image".equals(item.getType())) {
            tvContentTime.setText("");
            tvChatContent.setCompoundDrawables(null, null, null, null);
            tvChatContent.setText("");
            final String filePath = item.getFilePath();
            final File file = new File(filePath);
            // Final so the click handler can read it. Each branch below sets it to whether a load
            // was started, not whether one succeeded.
            final boolean loaded;
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // Drops the result if the row was rebound to a different message before
                    // loading finished, so an image can't land in the wrong bubble.
                    if (tvChatContent.getTag(R.id.item_chatfrom_tvChatContent) != item) {
                        return;
                    }
                    Bitmap bitmap = resource;
                    // 小屏幕上把图片的长边缩放到 198 像素
                    if (DensityUtils.getScreenWidth() < 720) {
                        int width = bitmap.getWidth();
                        int height = bitmap.getHeight();
                        // The long side becomes 198 whether the image is larger or smaller. For
                        // example, a 396×300 image gives width 198 and height round(300 / 2.0) =
                        // 150; a portrait image is scaled so its height is 198 instead.
                        if (width > height) {
                            bitmap = Bitmap.createScaledBitmap(bitmap, 198, Math.round(height / (width / 198.0F)), true);
                        } else {
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(width / (height / 198.0F)), 198, true);
                        }
                    }
                    ImageSpan imageSpan = new ImageSpan(mContext, bitmap);
                    String tempUrl = "image";
                    SpannableString spanString = new SpannableString(tempUrl);
                    // The span covers all of the placeholder text, so the bubble shows only the
                    // bitmap.
                    spanString.setSpan(imageSpan, 0, tempUrl.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    tvChatContent.setText(spanString, TextView.BufferType.SPANNABLE);
                }
            };
            // A local file is loaded first. Otherwise, only paths under the upload folder are
            // fetched, by prefixing the host; any other path is marked as not loaded.
            if (file.exists()) {
                ImageLoader.getInstance().loadBitmapFromFile(mContext, file, target);
                loaded = true;
            } else {
                if (filePath.startsWith("/UploadFiles/CloudClassroom")) {
                    //给默认的 web 上的图片加个 host
                    ImageLoader.getInstance().loadBitmapFromUrl(mContext, "http://www.campus-cloud.example" + filePath, target);
                    loaded = true;
                } else {
                    loaded = false;
                }
            }
            tvChatContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a load was started, the viewer receives the raw path, not the
                    // host-prefixed URL; otherwise a failure toast is shown.
                    if (loaded) {
                        Intent intent = new Intent(mContext, ShowChatImgActivity.class);
                        intent.putExtra("imagePath", filePath);
                        intent.putExtra("isPreview", false);
                        mContext.startActivity(intent);
                        ((Activity) mContext).overridePendingTransition(R.anim.zoom_in, 0);
                    } else {
                        Toast.makeText(mContext, "图片加载失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else if ("video".equals(item.getType())) {
            tvChatContent.setText("");
            final AnimationDrawable animaDrawable;
            // Outgoing bubbles put the voice animation on the right and incoming ones on the left.
            // Bounds are set explicitly because setCompoundDrawables uses the drawable's own
            // bounds.
            if (helper.getItemViewType() == 1) {
                animaDrawable = (AnimationDrawable) mContext.getResources().getDrawable(
                        R.drawable.chatform_voice_right_list);
                animaDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(25.0F));
                tvChatContent.setCompoundDrawables(null, null, animaDrawable, null);
                tvChatContent.setCompoundDrawablePadding(200);
            } else {
                animaDrawable = (AnimationDrawable) mContext.getResources().getDrawable(
                        R.drawable.chatform_voice_left_list);
                animaDrawable.setBounds(0, 0, DensityUtils.dp2px(20.0F), DensityUtils.dp2px(25.0F));
                tvChatContent.setCompoundDrawables(animaDrawable, null, null, null);
                tvChatContent.setCompoundDrawablePadding(200);
            }
            final String filePath = item.getFilePath();
            final String recodeTimeStr = String.valueOf(item.getRecordTime());
            // The record time is followed by two apostrophes; for example, 5 is shown as 5''.
            tvContentTime.setText(recodeTimeStr + "''");
            //点击消息播放或停止语音
            tvChatContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops when a clip is playing and either no view is recorded or the tapped
                    // view is the one playing. setVisible(true, true) rewinds the animation to its
                    // first frame before it stops.
                    if (audioPlayer.isPlaying()
                            && ((playingView == null) || playingView == v)) {
                        // 正在播放当前语音时，停止播放
                        animaDrawable.setVisible(true, true);
                        animaDrawable.stop();
                        audioPlayer.stopPlaying();
                    } else {
                        // 否则在当前视图进行播放，并停止已经播放的视图
                        animaDrawable.start();
                        // 切换到另一条语音时，停止之前的播放和动画
                        if (playingView != v) {
                            // When switching to another view, the old clip stops and a completion
                            // listener tied to this row's animation replaces the previous one. The
                            // old row's animation is also reset. Tapping the same view while idle
                            // skips this step and just plays again.
                            audioPlayer.stopPlaying();
                            audioPlayer
                                    .setCompletionListener(new AudioMediaHelper.CompletionListener() {
                                        @Override
                                        public void onPlaybackCompleted() {
                                            animaDrawable.setVisible(true, true);
                                            animaDrawable.stop();
                                        }
                                    });
                            if (playingDrawable != null) {
                                playingDrawable.setVisible(true, true);
                                playingDrawable.stop();
                            }
                        }
                        // The view and drawable are recorded before playback starts, so the next
                        // tap can tell whether it targets the current clip.
                        playingView = v;
                        playingDrawable = animaDrawable;
                        audioPlayer.startPlaying(filePath);
                    }
                }
            });
        }
    }
}

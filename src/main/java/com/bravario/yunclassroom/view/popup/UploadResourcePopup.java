/*
 * Shows a popup of upload sources (camera, album, attachment, computer, web link, resource library
 * and audio) plus a close icon. Each tap becomes an onTypeSelected call with a fixed int code on
 * one listener. The close icon reports 0 and the sources report 1 to 7 in the order above, so the
 * listener decides what every code does, including closing. The listener is held as a
 * CreateActivityPopup.OnTypeSelectListener and can be read back through getUploadListener.
 */
package com.bravario.yunclassroom.view.popup;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.bravario.yunclassroom.R;

/**
 * 上传资源类型选择弹窗
 */
public class UploadResourcePopup extends razerdp.basepopup.BasePopupWindow {

    /**
     * The close icon is an ImageView, while the seven source buttons are ImageButtons.
     */
    private ImageView closeButton;
    private ImageButton takePhotoButton, albumButton, attachmentButton, uploadComputerButton,
            webLinkButton, libraryButton, audioButton;

    // 上传资源类型选择回调
    private CreateActivityPopup.OnTypeSelectListener uploadListener;

    /**
     * No button here calls dismiss(). Every tap only goes to the listener, and taps are ignored while no
     * listener is set.
     */
    public UploadResourcePopup(Context context) {
        super(context);

        // 关闭
        closeButton = (ImageView) findViewById(R.id.popup_upload_close);
        // Close sends code 0 rather than closing the popup, so the listener has to dismiss it.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(0);
                }
            }
        });
        // 拍照
        takePhotoButton = (ImageButton) findViewById(R.id.popup_btn_taking_pictures);
        // Camera sends code 1.
        takePhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(1);
                }
            }
        });
        // 相册
        albumButton = (ImageButton) findViewById(R.id.popup_btn_album);
        // Album sends code 2.
        albumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(2);
                }
            }
        });
        // 附件
        attachmentButton = (ImageButton) findViewById(R.id.popup_btn_resources_attachment);
        // Attachment sends code 3.
        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(3);
                }
            }
        });
        // 电脑
        uploadComputerButton = (ImageButton) findViewById(R.id.popup_btn_upload_computer);
        // Upload from computer sends code 4.
        uploadComputerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(4);
                }
            }
        });
        // 网络链接
        webLinkButton = (ImageButton) findViewById(R.id.popup_btn_web_link);
        // Web link sends code 5.
        webLinkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(5);
                }
            }
        });
        // 资源库
        libraryButton = (ImageButton) findViewById(R.id.popup_btn_recourse_lib);
        // Resource library sends code 6.
        libraryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(6);
                }
            }
        });
        // 音频
        audioButton = (ImageButton) findViewById(R.id.popup_btn_resources_audio);
        // Audio sends code 7, the highest code this popup sends.
        audioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uploadListener != null) {
                    uploadListener.onTypeSelected(7);
                }
            }
        });

    }

    @Override
    protected Animation initShowAnimation() {
        // Returning null supplies no show animation.
        return null;
    }

    @Override
    public View getClickToDismissView() {
        // Returning null registers no view as the click-to-dismiss target.
        return null;
    }

    @Override
    public View onCreatePopupView() {
        // Every id looked up in the constructor must exist in this layout.
        return createPopupById(R.layout.popup_upload_resource);
    }

    @Override
    public View initAnimaView() {
        // Returning null names no view to animate.
        return null;
    }

    /**
     * Returns the current listener, which is null until setUploadListener is called.
     */
    public CreateActivityPopup.OnTypeSelectListener getUploadListener() {
        return this.uploadListener;
    }

    public void setUploadListener(CreateActivityPopup.OnTypeSelectListener uploadListener) {
        // Each click reads this field, so a new listener handles the next tap. Passing null makes
        // every button do nothing.
        this.uploadListener = uploadListener;
    }

    /**
     * Has the same single-method shape as the listener the buttons call: type is 0 for close and 1
     * to 7 for the sources.
     */
    public interface UploadTypeListener {
        /**
         * 选择了上传资源的类型
         *
         * @param type 对应的类型
         */
        void onTypeSelected(int type);
    }

}

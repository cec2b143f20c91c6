// Stand-in for BasePopup 1.9 (razerdp): a popup built from the subclass's view and shown as an android PopupWindow,
// over the whole window or below an anchor; its click-to-dismiss view closes it.
package razerdp.basepopup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.PopupWindow;

public abstract class BasePopupWindow {
    private final Context mContext;
    private final View mPopupView;
    private final View mAnimaView;
    private final PopupWindow mPopupWindow;
    private int offsetX;
    private int offsetY;

    public BasePopupWindow(Context context) {
        this(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public BasePopupWindow(Context context, int width, int height) {
        mContext = context;
        mPopupView = onCreatePopupView();
        mAnimaView = initAnimaView();
        mPopupWindow = new PopupWindow(mPopupView, width, height);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        View dismissView = getClickToDismissView();
        if (dismissView != null) {
            dismissView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }

    protected abstract Animation initShowAnimation();

    /** The view whose click closes the popup (often the dimmed background); null for none. */
    public abstract View getClickToDismissView();

    public abstract View onCreatePopupView();

    /** The view that the show animation runs on; null for none. */
    public abstract View initAnimaView();

    public View createPopupById(int layoutId) {
        return layoutId == 0 ? null : LayoutInflater.from(mContext).inflate(layoutId, null);
    }

    protected View findViewById(int id) {
        return mPopupView == null ? null : mPopupView.findViewById(id);
    }

    public Context getContext() {
        return mContext;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    /** Height of the popup's view, measured when it has not been laid out yet. */
    public int getHeight() {
        if (mPopupView.getHeight() == 0) {
            mPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            return mPopupView.getMeasuredHeight();
        }
        return mPopupView.getHeight();
    }

    /** Shows the popup over the window of the activity it was made with. */
    public void showPopupWindow() {
        Context context = mContext;
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (context instanceof Activity) {
            mPopupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.CENTER, offsetX, offsetY);
            startShowAnimation();
        }
    }

    /** Shows the popup below the anchor, moved by the offsets. */
    public void showPopupWindow(View anchor) {
        mPopupWindow.showAsDropDown(anchor, offsetX, offsetY);
        startShowAnimation();
    }

    private void startShowAnimation() {
        Animation animation = initShowAnimation();
        if (mAnimaView != null && animation != null) {
            mAnimaView.startAnimation(animation);
        }
    }

    /** Lets the popup cover the status bar too. */
    public void setPopupWindowFullScreen(boolean fullScreen) {
        mPopupWindow.setClippingEnabled(!fullScreen);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }
}

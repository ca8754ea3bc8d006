/*
 * Builds and shows a configurable alert dialog. The Builder collects text, colors, images,
 * margins, button and countdown settings. create() inflates one layout, shows, hides and styles
 * its parts from those settings, and returns the EasyBikeDialog unshown. An optional countdown
 * runs on a background thread and posts ticks to a Handler on the Builder's thread, which redraws
 * the seconds and, at zero, fires the confirm or cancel listener. The countdown stops on a static
 * flag that dismiss() sets, so that flag is shared by every dialog and Builder in the process.
 * create() reads most settings once, but the click and countdown handlers read the Builder's
 * listener, dismissOnClick, confirmFirst and dialog fields at the moment they fire.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.jingyao.freight.R;

/**
 * A Dialog whose window width is fixed in show(); both constructors are protected, so code outside
 * this package and its subclasses gets instances from Builder.create().
 */
public class EasyBikeDialog extends Dialog {

    /**
     * Window width in pixels, applied in show(); create() sets it to the screen width times the
     * ratio, and it stays 0 if setWidth is never called.
     */
    private int width;

    protected EasyBikeDialog(Context context) {
        super(context);
    }

    protected EasyBikeDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Because this is static, it is shared by all instances and all countdowns: a dismiss of any
     * dialog sets it, and any countdown that starts clears it.
     */
    private static boolean isDismissed = false;

    /**
     * Sets the shared flag after closing, and the running countdown loop ends when it next checks
     * the flag; button clicks that dismiss therefore also stop the countdown.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isDismissed = true;
    }

    @Override
    public void show() {
        // Returns without showing when the context is an Activity that is finishing; a context
        // that is not an Activity skips this check.
        if (getContext() instanceof Activity && ((Activity) getContext()).isFinishing()){
            return;
        }
        // The width comes from the width field and the height wraps the content; any exception
        // here is logged and swallowed, so the caller is never told that showing failed.
        try {
            getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            super.show();
        } catch (Exception e) {
            Logger.error("CytaVelDialog", e);
        }
    }

    /**
     * Values for Builder.setDialogType, compared in create(): DEFAULT forces the width to 0.77 of
     * the screen and gives a lone button a selector background, STACKED (the Builder default)
     * shows the divider lines and transparent buttons, and SPLIT gives the buttons rounded
     * backgrounds with side margins.
     */
    public interface IDialogType {
        int TYPE_DEFAULT = 0x0;
        int TYPE_STACKED = 0x1;
        int TYPE_SPLIT = 0x2;
    }

    /**
     * Holds every option as a field and builds the dialog in create(); the dialog field holds the
     * dialog from the most recent create(), and the Handler and the click listeners act on that
     * one.
     */
    public static class Builder {
        private Context context;
        private CharSequence title;
        /**
         * The color fields for the title, message, confirm text, cancel text and top image
         * background use 0 to mean not set, so a fully transparent 0x00000000 color cannot be
         * applied.
         */
        private int titleTextColor;
        /**
         * -1 means no unit was given; setTitleTextSize(float) also restores it to -1.
         */
        private int titleTextSizeUnit = -1;
        private float titleTextSize;
        private CharSequence message;
        private int messageTextColor;
        /**
         * Applied in dip, not sp, by create().
         */
        private float messageTextSize = 16f;
        private String confirmText, cancelText;
        private int confirmTextColor, cancelTextColor;
        private DialogInterface.OnClickListener confirmListener, cancelListener;
        private DialogInterface.OnClickListener closeListener;
        private DialogInterface.OnKeyListener onKeyListener;
        private boolean canceledOnTouchOutside;
        private boolean cancelable = true;
        private int dialogType = IDialogType.TYPE_STACKED;
        private int maxCountdown = 60;
        private boolean showCloseButton;
        private boolean showCountdown = false;
        private boolean styledButtons = false;
        private boolean dismissOnClick = true;
        /**
         * The countdown thread decrements this field in place, so after a full run it holds 0, and
         * a later create() on the same Builder starts from the remaining value unless setCountdown
         * is called again.
         */
        private int countdownSeconds = 15;
        private int topImageRes;
        private int topImageBackgroundRes;
        private int titleImageRes;
        private int topImageBackgroundColor;
        /**
         * Reassigned by each create() to that layout's countdown text; the Handler writes the
         * seconds here.
         */
        private TextView countdownView;
        private int topImagePaddingTop, topImagePaddingBottom, topImagePaddingLeft, topImagePaddingRight;
        private boolean confirmFirst;
        private float lineSpacingMultiplier = 1.0f;
        private float lineSpacingExtra = 0f;
        private int closeImageRes;
        private int confirmBackground, cancelBackground;
        /**
         * 0 means not set for both, and the layout's own gravity is then kept.
         */
        private int messageGravity, titleGravity;
        private boolean titleBold = false;
        /**
         * 默认dialog宽度是屏幕宽度的0.735，可主动设置Ratio
         */
        private float widthRatio = 0.735f;
        /**
         * Title margins in pixels, where 0 means use the default in create(); under TYPE_DEFAULT,
         * create() overwrites the left and right values with 20dp.
         */
        private int titleLeftMargin, titleTopMargin, titleRightMargin, titleBottomMargin;
        /**
         * Message margins in pixels, where 0 means use the default in create(), so an explicit
         * margin of 0 cannot be requested.
         */
        private int messageLeftMargin, messageTopMargin, messageRightMargin, messageBottomMargin;
        private EasyBikeDialog dialog;
        private View customView;

        /**
         * Runs on a thread that create() starts when the countdown is shown, and ticks once a
         * second until the seconds reach 0 or a dismiss sets the shared flag.
         */
        private Runnable countdownRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Clears a flag left true by an earlier dismiss of any dialog, since the flag
                    // is static; without this, a later countdown would end before its first tick.
                    if (isDismissed) {
                        isDismissed = false;
                    }
                    // The flag is checked before each sleep, so a dismiss during a sleep still
                    // lets that tick decrement and post. With 15 seconds: after 1s it posts 0 with
                    // 14 left, and after 15s it posts 1 with 0 left and the loop ends. With 0 or
                    // fewer at the start, no message is ever posted.
                    while (!isDismissed && countdownSeconds > 0) {
                        Thread.sleep(1000);
                        countdownSeconds--;
                        if (countdownSeconds == 0) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                } catch (Exception e) {
                    // An InterruptedException from the sleep lands here and ends the countdown.
                    e.printStackTrace();
                }
            }
        };

        /**
         * Handler(Callback) binds to the Looper of the thread that constructs the Builder and
         * throws if that thread has none; the countdown view is updated on that thread, so the
         * Builder must be built on the UI thread. Message 0 is a tick and message 1 is the
         * timeout.
         */
        private Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // 只显示两位数
                        String secondsText = Integer.toString(countdownSeconds);
                        // Example: 9 shows as "( 09s )", while 12 stays "( 12s )".
                        if (countdownSeconds < 10) {
                            secondsText = "0" + countdownSeconds;
                        }
                        countdownView.setText("( " + secondsText + "s )");
                        break;
                    case 1:
                        // The timeout acts only while the dialog is showing, and it calls the
                        // listener directly. The dialog is not dismissed here and dismissOnClick
                        // is not read, so the listener must dismiss if that is wanted.
                        if (dialog.isShowing()) {
                            // confirmFirst picks the confirm listener with BUTTON_POSITIVE;
                            // otherwise the cancel listener runs with BUTTON_NEGATIVE. If the
                            // chosen listener is null, nothing happens.
                            if (confirmFirst) {
                                if (confirmListener == null) {
                                    return false;
                                }
                                confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            } else {
                                if (cancelListener == null) {
                                    return false;
                                }
                                cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            }
                        }
                        break;
                }
                return false;
            }
        });

        /**
         * The context resolves the resource ids for the text setters and becomes the dialog's
         * context; if it is a finishing Activity, show() does nothing.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置dialog宽度占整个屏幕的比例，默认是0.735f
         */
        public Builder setWidthRatio(float widthRatio) {
            // Has no effect under TYPE_DEFAULT, because create() forces the ratio to 0.77 there.
            this.widthRatio = widthRatio;
            return this;
        }

        /**
         * 设置消息体行间距
         */
        public Builder setLineSpacing(float lineSpacingExtra, float lineSpacingMultiplier) {
            // create() applies both values only when lineSpacingExtra is non-zero, so a multiplier
            // given with an extra of 0 has no effect.
            this.lineSpacingExtra = lineSpacingExtra;
            this.lineSpacingMultiplier = lineSpacingMultiplier;
            return this;
        }

        /**
         * 设置显示Dialog的内容
         *
         * @param message dialog显示的内容
         */
        public Builder setMessage(int message) {
            this.message = context.getText(message);
            return this;
        }

        /**
         * 按照给定单位设置title的文字大小
         */
        public Builder setTitleTextSize(int unit, float size) {
            // The unit is passed to TextView.setTextSize(unit, size), which is applied even when
            // the size is 0.
            this.titleTextSizeUnit = unit;
            this.titleTextSize = size;
            return this;
        }

        /**
         * Sets the title's margins only, in pixels; 0 on a side keeps that side's default, and
         * under TYPE_DEFAULT the left and right values are replaced by 20dp.
         */
        public Builder setMargins(int left, int top, int right, int bottom) {
            this.titleLeftMargin = left;
            this.titleTopMargin = top;
            this.titleRightMargin = right;
            this.titleBottomMargin = bottom;
            return this;
        }

        /**
         * 设置Confirm按钮
         *
         */
        public Builder setConfirmButton(int positiveText, DialogInterface.OnClickListener listener) {
            this.confirmText = (String) context.getText(positiveText);
            this.confirmListener = listener;
            return this;
        }

        /**
         * When set, tapping the close icon calls this with BUTTON_NEUTRAL instead of dismissing,
         * so the listener decides whether to close.
         */
        public Builder setCloseListener(DialogInterface.OnClickListener closeListener) {
            this.closeListener = closeListener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
            this.onKeyListener = onKeyListener;
            return this;
        }
        
        /**
         * 设置自定义内容视图
         */
        public Builder setCustomView(View customView){
            // create() places the view in its own container below the message, and having one
            // keeps the content area visible even when there is no message.
            this.customView = customView;
            return this;
        }

        /**
         * 设置dialog显示的内容
         *
         * @param message dialog显示的内容
         */
        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }


        /**
         * 设置Confirm按钮
         *
         */
        public Builder setConfirmButton(String buttonText, DialogInterface.OnClickListener listener) {
            this.confirmText = buttonText;
            this.confirmListener = listener;
            return this;
        }

        /**
         * Showing the icon also lowers the title's default top margin from 20dp to 13dp.
         */
        public Builder setShowCloseButton(boolean showCloseButton) {
            this.showCloseButton = showCloseButton;
            return this;
        }

        public boolean isConfirmFirst() {
            return confirmFirst;
        }

        public Builder setMessageTextSize(float messageTextSize) {
            this.messageTextSize = messageTextSize;
            return this;
        }

        /**
         * 设置消息体对齐方式
         */
        public Builder setMessageGravity(int gravity) {
            // Applied to both the message container and the text, and it replaces the centering
            // that create() applies when there is no title.
            this.messageGravity = gravity;
            return this;
        }

        /**
         * 设置顶部图片区域的内边距
         */
        public Builder setTopImagePadding(int left, int top, int right, int bottom) {
            // In pixels; used only when a top image is set.
            this.topImagePaddingLeft = left;
            this.topImagePaddingTop = top;
            this.topImagePaddingRight = right;
            this.topImagePaddingBottom = bottom;
            return this;
        }

        /**
         * 设置Cancel按钮
         *
         */
        public Builder setCancelButton(int buttonText, DialogInterface.OnClickListener listener) {
            this.cancelText = (String) context.getText(buttonText);
            this.cancelListener = listener;
            return this;
        }

        /**
         * 设置Cancel按钮
         *
         */
        public Builder setCancelButton(String buttonText, DialogInterface.OnClickListener listener) {
            // A null text hides the cancel button. A non-null text with a null listener gives a
            // button that always dismisses, whatever dismissOnClick says.
            this.cancelText = buttonText;
            this.cancelListener = listener;
            return this;
        }

        /**
         * 设置标题是否加粗
         */
        public Builder setTitleBold(boolean titleBold) {
            // Uses fake bold on the text paint rather than a bold typeface.
            this.titleBold = titleBold;
            return this;
        }

        /**
         * 根据已设置的参数创建Dialog
         */
        public EasyBikeDialog create() {
            LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Stored in the Builder's dialog field; the Handler and every click listener read that
            // field when they fire, so they act on the dialog from the latest create().
            dialog = new EasyBikeDialog(context, R.style.easybikedialog);
            View dialogView = inflater.inflate(R.layout.view_easybike_dialog, null);

            // Worked width: on a 1080px-wide screen, the default 0.735 gives (int) 793.8 = 793px,
            // and TYPE_DEFAULT at 0.77 gives (int) 831.6 = 831px.
            int screenWidth = DeviceUtil.getScreenSize(context).x;
            // TYPE_DEFAULT overwrites the Builder's own widthRatio and title side margins, so
            // setWidthRatio and the left and right values of setMargins are replaced for this
            // create() and for any later one on this Builder.
            if (dialogType == IDialogType.TYPE_DEFAULT) {
                widthRatio = 0.77f;
                this.titleLeftMargin = DeviceUtil.dp2px(context, 20);
                this.titleRightMargin = DeviceUtil.dp2px(context, 20);
            }
            dialog.setWidth((int) (screenWidth * widthRatio));
            dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            /**
             * 此处默认值取决于调用方
             */
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // Repointed at this layout's countdown text, which the Handler then updates.
            countdownView = (TextView) dialogView.findViewById(R.id.countdown);
            TextView titleView = (TextView) dialogView.findViewById(androidx.room.R.id.title);
            TextView messageView = (TextView) dialogView.findViewById(R.id.message);

            titleView.setText(title);
            // A unit of -1 means none was given, so the size goes through setTextSize(float) in sp.
            if (titleTextSizeUnit != -1) {
                titleView.setTextSize(titleTextSizeUnit, titleTextSize);
            } else if (titleTextSize != 0) {
                titleView.setTextSize(titleTextSize);
            }
            if (titleBold) {
                titleView.getPaint().setFakeBoldText(true);
            }
            if (titleTextColor != 0) {
                titleView.setTextColor(titleTextColor);
            }
            if (titleGravity != 0) {
                titleView.setGravity(titleGravity);
            }

            // With no title, the message is centered; a non-zero message gravity set below
            // replaces this.
            if (title == null || title.length() == 0) {
                titleView.setVisibility(View.GONE);
                messageView.setGravity(Gravity.CENTER);
            }

            // 修改行间距
            if (lineSpacingExtra != 0) {
                messageView.setLineSpacing(lineSpacingExtra, lineSpacingMultiplier);
            }
            if (messageGravity != 0) {
                LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.message_llt);
                layout.setGravity(messageGravity);
                messageView.setGravity(messageGravity);
            }

            // Always set, so the layout's message size is never used; the default is 16 dip.
            messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, messageTextSize);
            if (messageTextColor != 0) {
                messageView.setTextColor(messageTextColor);
            }
            // The thread starts here at build time, not in show(), so any time before show() also
            // counts down. The first text is not padded ("( 5s )"), and the first tick pads it ("(
            // 04s )").
            if (showCountdown) {
                countdownView.setVisibility(View.VISIBLE);
                countdownView.setText("( " + countdownSeconds + "s )");
                // 启动新线程
                Thread thread = new Thread(countdownRunnable);
                thread.start();
            } else {
                countdownView.setVisibility(View.GONE);
            }

            if (onKeyListener != null) {
                dialog.setOnKeyListener(onKeyListener);
            }

            // These selectors stay only when the type is neither STACKED nor SPLIT, because both
            // branches below reset the button backgrounds and text colors; per-button backgrounds
            // and text colors applied later override them in any type.
            if (styledButtons) {
                dialogView.findViewById(R.id.cancel_btn).setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                ((Button) dialogView.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColorStateList(R.color.selector_easybikedialog_rightbtntxt));
                dialogView.findViewById(R.id.confirm_btn).setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                ((Button) dialogView.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColorStateList(R.color.selector_easybikedialog_leftbtntxt));
            }

            // Shows both dividers and hides the bottom padding view, with transparent buttons; the
            // vertical divider is hidden again below when either button has no text.
            if (dialogType == IDialogType.TYPE_STACKED) {
                dialogView.findViewById(R.id.bottom_line_h).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.bottom_line_v).setVisibility(View.VISIBLE);
                dialogView.findViewById(R.id.bottom_padding).setVisibility(View.GONE);

                dialogView.findViewById(R.id.confirm_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) dialogView.findViewById(R.id.confirm_btn)).setTextColor(context.getResources().getColor(R.color.color_B1));
                dialogView.findViewById(R.id.cancel_btn).setBackgroundColor(Color.TRANSPARENT);
                ((Button) dialogView.findViewById(R.id.cancel_btn)).setTextColor(context.getResources().getColor(R.color.color_L));
            } else if (dialogType == IDialogType.TYPE_SPLIT) {
                // 修改确定按钮
                Button confirmBtn = (Button)dialogView.findViewById(R.id.confirm_btn);
                // The confirm button gets a white label at 15dip on a rounded background.
                confirmBtn.setBackgroundResource(com.jingyao.freight.R.drawable.shape_bg_dialog_right_radius_btn);
                confirmBtn.setTextColor(context.getResources().getColor(R.color.color_W));
                LinearLayout.LayoutParams btnParams = (LinearLayout.LayoutParams) confirmBtn.getLayoutParams();
                // The margin on the side facing the other button is 7 when that button has
                // text, else 15. With both buttons the gap between them is 7 + 7 and
                // the outer edges are 15. These margins follow the button texts, not the
                // listeners.
                btnParams.setMargins(DeviceUtil.dp2px(context, cancelText == null ? 15f : 7f), 0, DeviceUtil.dp2px(context, 15), 0);
                confirmBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                confirmBtn.setLayoutParams(btnParams);

                // 修改取消按钮样式
                Button cancelBtn = (Button)dialogView.findViewById(R.id.cancel_btn);
                cancelBtn.setBackgroundResource(com.jingyao.freight.R.drawable.shape_bg_dialog_left_radius_btn);
                cancelBtn.setTextColor(context.getResources().getColor(R.color.color_B2));
                btnParams = (LinearLayout.LayoutParams) cancelBtn.getLayoutParams();
                btnParams.setMargins(DeviceUtil.dp2px(context, 15), 0, DeviceUtil.dp2px(context, confirmText == null ? 15f : 7f), 0);
                cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                cancelBtn.setLayoutParams(btnParams);

                // 调整底部平铺高度
                LinearLayout bottomLineLlt = (LinearLayout) dialogView.findViewById(R.id.bottom_line_llt);
                ViewGroup.LayoutParams bottomLineParams = bottomLineLlt.getLayoutParams();
                // Sets the bottom bar to 40dp and the padding view below it to 15dp.
                bottomLineParams.height = DeviceUtil.dp2px(context, 40f);
                bottomLineLlt.setLayoutParams(bottomLineParams);
                View bottomPaddingView = dialogView.findViewById(R.id.bottom_padding);
                ViewGroup.LayoutParams bottomLltParams = bottomPaddingView.getLayoutParams();
                bottomLltParams.height = DeviceUtil.dp2px(context, 15f);
                bottomPaddingView.setLayoutParams(bottomLltParams);
            }

            // The title image is shown only when a resource id is set; otherwise the layout's own
            // visibility is kept.
            if (titleImageRes != 0) {
                dialogView.findViewById(R.id.title_img).setVisibility(View.VISIBLE);
                ((ImageView) dialogView.findViewById(R.id.title_img)).setImageResource(titleImageRes);
            }

            // The padding and both backgrounds apply only when there is a top image; the
            // background resource is set after the color, so it replaces the color when both are
            // given.
            if (topImageRes != 0) {
                dialogView.findViewById(R.id.top_img).setVisibility(View.VISIBLE);
                ((ImageView) dialogView.findViewById(R.id.top_img)).setImageResource(topImageRes);
                dialogView.findViewById(R.id.top_img_llt).setPadding(topImagePaddingLeft, topImagePaddingTop, topImagePaddingRight, topImagePaddingBottom);
                if (topImageBackgroundColor != 0) {
                    dialogView.findViewById(R.id.top_img_llt).setBackgroundColor(topImageBackgroundColor);
                }
                if (topImageBackgroundRes != 0) {
                    dialogView.findViewById(R.id.top_img_llt).setBackgroundResource(topImageBackgroundRes);
                }
            }

            dialogView.findViewById(R.id.title_close_img).setVisibility(showCloseButton ? View.VISIBLE : View.GONE);
            if (closeImageRes != 0) {
                ((ImageView) dialogView.findViewById(R.id.title_close_img)).setImageResource(closeImageRes);
            }
            // With a close listener, only that listener runs and the dialog stays open unless the
            // listener dismisses it; without one, the dialog closes only when dismissOnClick is
            // true.
            dialogView.findViewById(R.id.title_close_img).setOnClickListener(new NoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
                    } else {
                        if (dismissOnClick) {
                            dialog.dismiss();
                        }
                    }
                }
            });

            if (cancelText != null) {
                ((Button) dialogView.findViewById(R.id.cancel_btn)).setText(cancelText);
            }

            // Only null hides the button; an empty string keeps it visible with no label.
            if (confirmText != null) {
                ((Button) dialogView.findViewById(R.id.confirm_btn)).setText(confirmText);
                if (confirmBackground != 0) {
                    dialogView.findViewById(R.id.confirm_btn)
                            .setBackgroundDrawable(context.getResources().getDrawable(confirmBackground));
                }
                if (confirmTextColor != 0) {
                    ((Button) dialogView.findViewById(R.id.confirm_btn)).setTextColor(confirmTextColor);
                }
                // The dismiss comes before the listener call, so the listener sees a dismissed
                // dialog and the countdown flag already set; with dismissOnClick false, the
                // listener must close the dialog itself.
                if (confirmListener != null) {
                    dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                            confirmListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    // With no listener, the button always dismisses and ignores dismissOnClick.
                    dialogView.findViewById(R.id.confirm_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }

            } else {
                // 隐藏确定按钮
                dialogView.findViewById(R.id.confirm_btn).setVisibility(View.GONE);
                // TYPE_DEFAULT gives the lone cancel button a selector background, which a cancel
                // background applied below still replaces; other types hide the vertical divider
                // instead.
                if (dialogType == IDialogType.TYPE_DEFAULT) {
                    dialogView.findViewById(R.id.cancel_btn)
                            .setBackgroundResource(R.drawable.selector_easybikedialog_leftbtn);
                } else {
                    dialogView.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }

            if (cancelText != null) {
                ((Button) dialogView.findViewById(R.id.cancel_btn)).setText(cancelText);
                if (cancelBackground != 0) {
                    dialogView.findViewById(R.id.cancel_btn)
                            .setBackgroundDrawable(context.getResources().getDrawable(cancelBackground));
                }
                if (cancelTextColor != 0) {
                    ((Button) dialogView.findViewById(R.id.cancel_btn)).setTextColor(cancelTextColor);
                }
                if (cancelListener != null) {
                    dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (dismissOnClick) {
                                dialog.dismiss();
                            }
                            cancelListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                } else {
                    dialogView.findViewById(R.id.cancel_btn).setOnClickListener(new NoDoubleClickListener() {
                        @Override
                        public void onNoDoubleClick(View v) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                dialogView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
                // A confirm background applied above is kept; only without one does the lone
                // confirm button get the selector.
                if (dialogType == IDialogType.TYPE_DEFAULT) {
                    if (confirmBackground == 0) {
                        dialogView.findViewById(R.id.confirm_btn)
                                .setBackgroundResource(R.drawable.selector_easybikedialog_rightbtn);
                    }
                } else {
                    dialogView.findViewById(R.id.bottom_line_v).setVisibility(View.GONE);
                }
            }

            // 如果取消及确认按钮都没有，底线也没必要显示
            if (!TextUtils.isEmpty(confirmText) || !TextUtils.isEmpty(cancelText)) {
            } else {
                // TextUtils.isEmpty treats null and "" alike, so two empty-string button texts
                // also hide the bottom bar.
                dialogView.findViewById(R.id.bottom_line_llt).setVisibility(View.GONE);
                dialogView.findViewById(R.id.bottom_line_h).setVisibility(View.GONE);
            }

            // An empty message still makes its container visible here; the emptiness check below
            // then hides the whole content area when there is also no custom view.
            if (message != null) {
                messageView.setText(message);
                dialogView.findViewById(R.id.message_llt).setVisibility(View.VISIBLE);
            } else {
                dialogView.findViewById(R.id.message_llt).setVisibility(View.GONE);
            }

            if (customView != null) {
                dialogView.findViewById(R.id.cust_view_llt).setVisibility(View.VISIBLE);
                ((LinearLayout) dialogView.findViewById(R.id.cust_view_llt)).removeAllViews();
                ((LinearLayout) dialogView.findViewById(R.id.cust_view_llt)).addView(customView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            } else {
                dialogView.findViewById(R.id.cust_view_llt).setVisibility(View.GONE);
            }

            // With neither a message nor a custom view, the content area is removed and the title
            // gets new params with weight 1. The defaults are 25dp on the sides and 20dp at top
            // and bottom, or 20dp on the sides under TYPE_DEFAULT, because of the override above.
            if (TextUtils.isEmpty(message) && customView == null) {
                // 内容区域消失
                dialogView.findViewById(R.id.center_llt).setVisibility(View.GONE);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);

                params.leftMargin = titleLeftMargin == 0 ? DeviceUtil.dp2px(context, 25f) : titleLeftMargin;
                params.rightMargin = titleRightMargin == 0 ? DeviceUtil.dp2px(context, 25f) : titleRightMargin;
                params.topMargin = titleTopMargin == 0 ? DeviceUtil.dp2px(context, 20f) : titleTopMargin;
                params.bottomMargin = titleBottomMargin == 0 ? DeviceUtil.dp2px(context, 20f) : titleBottomMargin;
                titleView.setLayoutParams(params);
            } else {
                // A custom view gets 10dp above and below its container.
                if (customView != null){
                    LinearLayout customViewLlt = (LinearLayout) dialogView.findViewById(R.id.cust_view_llt);
                    LinearLayout.LayoutParams paramsCustViewLlt = (LinearLayout.LayoutParams) customViewLlt.getLayoutParams();
                    paramsCustViewLlt.topMargin = DeviceUtil.dp2px(context, 10f);
                    paramsCustViewLlt.bottomMargin = DeviceUtil.dp2px(context, 10f);
                    customViewLlt.setLayoutParams(paramsCustViewLlt);
                }
                if (!TextUtils.isEmpty(message)){
                    // 去掉MessageView与Title间距
                    LinearLayout layout = (LinearLayout) dialogView.findViewById(R.id.message_llt);
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
                    // Defaults: a top of 20dp with no title but 0 under a title, 25dp on the
                    // sides, and a bottom of 20dp with no custom view but 0 above one. Any
                    // non-zero value from setMessageMargins replaces its side.
                    params.topMargin = messageTopMargin == 0 ? (TextUtils.isEmpty(this.title) ? DeviceUtil.dp2px(context, 20f) : 0) : messageTopMargin;
                    params.leftMargin = messageLeftMargin == 0 ? DeviceUtil.dp2px(context, 25f) : messageLeftMargin;
                    params.rightMargin = messageRightMargin == 0 ? DeviceUtil.dp2px(context, 25f) : messageRightMargin;
                    params.bottomMargin = messageBottomMargin == 0 ? (customView == null ? DeviceUtil.dp2px(context, 20f) : 0) : messageBottomMargin;
                    layout.setLayoutParams(params);
                }

                // Title defaults here are 28dp on the sides (20dp under TYPE_DEFAULT, via the
                // override above), a top of 13dp when the close icon shows or 20dp otherwise, and
                // a bottom of 11dp for TYPE_DEFAULT or 10dp otherwise.
                if (!TextUtils.isEmpty(this.title)) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
                    params.leftMargin = titleLeftMargin == 0 ? DeviceUtil.dp2px(context, 28f) : titleLeftMargin;
                    params.rightMargin = titleRightMargin == 0 ? DeviceUtil.dp2px(context, 28f) : titleRightMargin;
                    boolean showClose = dialogView.findViewById(R.id.title_close_img).getVisibility() == View.VISIBLE;
                    params.topMargin = titleTopMargin == 0 ? DeviceUtil.dp2px(context, showClose ? 13f : 20f) : titleTopMargin;
                    params.bottomMargin = titleBottomMargin == 0 ?
                            DeviceUtil.dp2px(context, dialogType == IDialogType.TYPE_DEFAULT ? 11f : 10f) : titleBottomMargin;
                    titleView.setLayoutParams(params);
                }
            }

            // Installs the inflated view as the content; the dialog is returned unshown, and any
            // countdown is already running.
            dialog.setContentView(dialogView);
            return dialog;
        }

        /**
         * Clears any unit from the two-argument overload, so whichever of the two is called last
         * wins.
         */
        public Builder setTitleTextSize(float titleTextSize) {
            // 此处设置尺寸默认为SP
            this.titleTextSizeUnit = -1;
            this.titleTextSize = titleTextSize;
            return this;
        }

        /**
         * 设置title显示gravity
         */
        public Builder setTitleGravity(int titleGravity) {
            this.titleGravity = titleGravity;
            return this;
        }

        /**
         * In pixels; 0 on a side keeps that side's default in create().
         */
        public Builder setMessageMargins(int left, int top, int right, int bottom) {
            this.messageLeftMargin = left;
            this.messageTopMargin = top;
            this.messageRightMargin = right;
            this.messageBottomMargin = bottom;
            return this;
        }

        public Builder setStyledButtons(boolean styledButtons) {
            this.styledButtons = styledButtons;
            return this;
        }

        public Builder setTitleImage(int titleImageRes) {
            this.titleImageRes = titleImageRes;
            return this;
        }

        /**
         * Read at click time. Confirm and cancel with listeners dismiss first only when this is
         * true, and the close icon without a listener dismisses only when it is true. Buttons
         * without listeners dismiss regardless, and the countdown timeout ignores it.
         */
        public Builder setDismissOnClick(boolean dismissOnClick) {
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        public Builder setTopImage(int topImageRes) {
            this.topImageRes = topImageRes;
            return this;
        }

        /**
         * 设置是否展示读秒
         */
        public Builder setShowCountdown(boolean showCountdown) {
            // When true, create() starts the countdown thread at once, so the seconds run from
            // create(), not from show().
            this.showCountdown = showCountdown;
            return this;
        }

        public Builder setTopImageBackgroundColor(int topImageBackgroundColor) {
            this.topImageBackgroundColor = topImageBackgroundColor;
            return this;
        }

        /**
         * 读秒结束时是否触发确定按钮事件，默认为false，即触发取消按钮事件
         */
        public Builder setConfirmFirst(boolean confirmFirst) {
            this.confirmFirst = confirmFirst;
            return this;
        }

        public Builder setCloseImage(int closeImageRes) {
            this.closeImageRes = closeImageRes;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTopImageBackground(int topImageBackgroundRes) {
            this.topImageBackgroundRes = topImageBackgroundRes;
            return this;
        }

        /**
         * 设置dialog是否可以由外部点击取消
         */
        public Builder setCanceledOnTouchOutside(boolean cancelable) {
            // Defaults to false, unlike cancelable, which defaults to true.
            this.canceledOnTouchOutside = cancelable;
            return this;
        }

        /**
         * 设置dialog布局类型
         */
        public Builder setDialogType(int dialogType) {
            this.dialogType = dialogType;
            return this;
        }

        /**
         * 设置Dialog标题
         *
         * @param title 标题
         */
        public Builder setTitle(int title) {
            this.title = context.getText(title);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setMessageTextColor(int messageTextColor) {
            this.messageTextColor = messageTextColor;
            return this;
        }

        /**
         * 设置读秒样式时候的时长，默认15s
         */
        public Builder setCountdown(int countdownSeconds) {
            // The countdown thread decrements this same field, so call this again before another
            // create() on a Builder whose countdown has already run.
            this.countdownSeconds = countdownSeconds;
            return this;
        }

        public Builder setConfirmTextColor(int confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder setCancelTextColor(int cancelTextColor) {
            this.cancelTextColor = cancelTextColor;
            return this;
        }

        /**
         * A drawable resource id, applied after the type styling; under TYPE_DEFAULT it is also
         * kept when confirm is the only button.
         */
        public Builder setConfirmBackground(int confirmBackground) {
            this.confirmBackground = confirmBackground;
            return this;
        }

        public Builder setCancelBackground(int cancelBackground) {
            this.cancelBackground = cancelBackground;
            return this;
        }
    }
}

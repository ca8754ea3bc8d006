/*
 * Shows a text message in a full-width popup at the top of the screen, just below the status bar,
 * and closes it by itself after five seconds. showMessage sets the title text and then shows the
 * window. Showing the window schedules a delayed dismiss on a Handler. dismiss cancels any pending
 * callback, so closing the window early leaves no timer running.
 */
package com.cytavel.atlas.business.push.popwindow;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jingyao.freight.R;

public class AppPushPopWindow extends PopupWindow
{
  private Context context;
  private View contentView;
  /**
   * handler and runnable hold the pending auto-dismiss timer. Both are replaced each time the
   * window is shown, and handler is reset to null by dismiss.
   */
  private Handler handler;
  private Runnable runnable;
  private TextView titleView;

  public AppPushPopWindow(Context context)
  {
    this.context = context;
    // The string "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. The layout is
    // inflated with no parent because the PopupWindow becomes its container.
    this.contentView = ((LayoutInflater)context.getSystemService("layout_inflater")).inflate(R.layout.app_push, null);
    this.titleView = ((TextView)this.contentView.findViewById(R.id.app_push_title));
    initWindow();
  }

  private void initWindow()
  {
    setContentView(this.contentView);
    // The window spans the full width and is only as tall as its content.
    setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setFocusable(true);
    setOutsideTouchable(false);
    setAnimationStyle(R.style.advertDialogAnim);
  }

  private void showAndAutoDismiss()
  {
    int statusBarHeight = 0;
    int statusBarHeightId = this.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (statusBarHeightId > 0) {
      statusBarHeight = this.context.getResources().getDimensionPixelSize(statusBarHeightId);
    }
    // Gravity 49 is TOP | CENTER_HORIZONTAL (48 + 1). The y offset statusBarHeight keeps the window below the
    // status bar, and stays 0 when the status_bar_height resource cannot be found.
    showAtLocation(this.contentView, 49, 0, statusBarHeight);
    // If the window is shown again while a timer is pending, the old callback is removed first.
    // Only the newest five-second timer can then close the window.
    if (this.handler != null) {
      this.handler.removeCallbacks(this.runnable);
    }
    // A Handler built without a Looper binds to the calling thread's Looper, so this method must
    // run on a thread that has one, normally the main thread.
    this.handler = new Handler();
    this.runnable = new Runnable()
    {
      @Override
      public void run()
      {
        // The isShowing check makes the timer do nothing if the window was already closed some
        // other way.
        if (AppPushPopWindow.this.isShowing()) {
          AppPushPopWindow.this.dismiss();
        }
      }
    };
    this.handler.postDelayed(this.runnable, 5000L);
  }

  @Override
  public void dismiss()
  {
    super.dismiss();
    // handler is null if the window was never shown or has already been dismissed. Clearing it
    // here lets the next show start a fresh timer.
    if (this.handler != null)
    {
      this.handler.removeCallbacks(this.runnable);
      this.handler = null;
    }
  }

  public void showMessage(String message)
  {
    // The text is set before showing, so the window is laid out with the new message.
    this.titleView.setText(message);
    showAndAutoDismiss();
  }
}

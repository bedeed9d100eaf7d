/*
 * Shows and hides a full-screen, untitled waiting dialog with an optional line of text. Callers
 * use showPrompt() and hideWait(), which only post messages. WaitHandler, bound to the looper of
 * the thread that built this object, then performs the actual show or dismiss on that thread. The
 * prompt travels through promptList, which holds only the latest entry.
 */
package com.melrenia.wearheart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.melrenia.wearheart.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Vector;

/**
 * 等待对话框(模态对话框)
 */
public class WaitDialog {
    private Context context = null;
    private Handler handler = null;
    private Dialog waitDialog = null;
    private Vector<HashMap<String, Object>> promptList ;

    public WaitDialog(Context context) {
        promptList = new Vector<HashMap<String, Object>>();
        this.context = context;
        handler = new WaitHandler(this);
    }

    /**
     * Holds its owner through a SoftReference. Message 0 closes the dialog, and message 1 shows it
     * with the first prompt in promptList.
     */
    private static class WaitHandler extends Handler {
        SoftReference<WaitDialog> ownerRef;

        public WaitHandler(WaitDialog owner) {
            ownerRef = new SoftReference<WaitDialog>(owner);
        }

        public void handleMessage(Message msg) {
            WaitDialog owner = ownerRef.get();
            switch (msg.what) {
                case 0:
                    owner.dismiss();
                    break;
                case 1:
                    owner.showWithText((String) owner.promptList.get(0).get("prompt"));
                    break;
            }
        }
    }

    /**
     * 显示框隐藏
     */
    private void dismiss() {
        if (waitDialog != null) {
            waitDialog.dismiss();
            waitDialog = null;
        }
    }

    /**
     * 显示文字内容
     */
    private void showWithText(String prompt) {
        // Any dialog already showing is closed first, so repeated prompts replace it instead of
        // stacking.
        dismiss();
        waitDialog = new Dialog(context, android.R.style.Theme_Light_NoTitleBar);
        waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        waitDialog.setContentView(R.layout.popup_waitdialog);
        // The back key can cancel the dialog, but a touch outside it cannot.
        waitDialog.setCancelable(true);
        waitDialog.setCanceledOnTouchOutside(false);
        waitDialog.show();
        TextView waitDialogText = (TextView) waitDialog.findViewById(R.id.waitdialog_text);
        // A null or empty prompt hides the text view entirely.
        if (prompt == null || prompt.length() == 0) {
            waitDialogText.setVisibility(View.GONE);
        } else {
            waitDialogText.setText(prompt);
        }
    }

    /**
     * 隐藏等待框
     */
    public void hideWait() {
        handler.sendEmptyMessage(0);
    }

    /**
     * 等待框是否正在显示
     */
    public boolean isShowing() {
        return waitDialog != null && waitDialog.isShowing();
    }

    /**
     * 显示窗口内容
     */
    public void showPrompt(String prompt) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // The list is cleared before each add. If two prompts are posted before the handler runs,
        // both messages show the newer one.
        promptList.clear();
        map.put("prompt", prompt);
        promptList.add(map);
        handler.sendEmptyMessage(1);
    }
}

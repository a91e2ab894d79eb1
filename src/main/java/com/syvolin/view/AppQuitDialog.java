/*
 * Builds a two-button confirm dialog. The builder only stores texts and listeners; create reads
 * them once, sets the title, message and button texts, and wires each button to its listener with
 * the matching DialogInterface button code.
 */
package com.syvolin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dordenor.daidaihuo.R;

/**
 * 确认对话框：标题、内容、取消和确定两个按钮
 */
public class AppQuitDialog extends Dialog {

    public AppQuitDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private String mTitle;
        private String mMessage;
        private String mBackText;
        private String mConfirmText;
        private DialogInterface.OnClickListener mBackListener;
        private DialogInterface.OnClickListener mConfirmListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setBackButton(String text, DialogInterface.OnClickListener listener) {
            mBackText = text;
            mBackListener = listener;
            return this;
        }

        public Builder setConfirmButton(String text, DialogInterface.OnClickListener listener) {
            mConfirmText = text;
            mConfirmListener = listener;
            return this;
        }

        /**
         * Values set on the builder after create do not reach a dialog that was already made.
         */
        public Dialog create() {
            AppQuitDialog dialog = new AppQuitDialog(mContext);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_app_quit);
            ((TextView) dialog.findViewById(R.id.app_quit_title)).setText(mTitle);
            ((TextView) dialog.findViewById(R.id.app_quit_message)).setText(mMessage);
            // Back reports BUTTON_NEGATIVE and confirm reports BUTTON_POSITIVE, so one listener
            // can serve both buttons and tell them apart.
            bind(dialog, R.id.app_quit_back, mBackText, mBackListener, DialogInterface.BUTTON_NEGATIVE);
            bind(dialog, R.id.app_quit_confirm, mConfirmText, mConfirmListener, DialogInterface.BUTTON_POSITIVE);
            return dialog;
        }

        /**
         * Both listeners must be set before create, because a null listener fails only when its
         * button is clicked. A null text shows an empty button.
         */
        private void bind(final Dialog dialog, int id, String text, final DialogInterface.OnClickListener listener, final int which) {
            Button button = (Button) dialog.findViewById(id);
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does not dismiss the dialog; the listener decides whether to.
                    listener.onClick(dialog, which);
                }
            });
        }
    }
}

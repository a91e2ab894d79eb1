/*
 * Builds a payment-method dialog with a builder. The builder stores one listener, and
 * create_buy_method inflates the layout and wires the Weixin button to that listener.
 */
package com.syvolin.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;

import com.dordenor.daidaihuo.R;

/**
 * 选择支付方式的对话框
 */
public class AppDialog extends Dialog {

    public AppDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private Context mContext;
        private DialogInterface.OnClickListener mBackListener;

        public Builder(Context context) {
            mContext = context;
        }

        /** 点击“微信支付”时执行 listener */
        public Builder setBackButton(String backText, DialogInterface.OnClickListener listener) {
            // Only the listener is kept, and it must be set before the Weixin button is clicked.
            mBackListener = listener;
            return this;
        }

        public Dialog create_buy_method() {
            final AppDialog dialog = new AppDialog(mContext);
            // Must come before setContentView, since window features cannot be requested once
            // content is set.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_buy_method);
            dialog.findViewById(R.id.buy_method_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports BUTTON_POSITIVE. Nothing here dismisses the dialog, so the listener
                    // must do that.
                    mBackListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}

/*
 * Modal dialog that shows the check report text, 305 dp wide with a strong background dim, and
 * closes only through its OK or close button.
 */
package com.liu.guang.standard;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.liu.guang.R;
import com.liu.guang.utils.PxUtils;
import com.liu.guang.common.CustomDialog;

public class CheckStandardDialog extends CustomDialog implements View.OnClickListener {

    private String mContent;

    public CheckStandardDialog(Context context) {
        super(context, R.layout.lg_sdk_standard_auto_check_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initSize();
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.close_btn).setOnClickListener(this);
        // Text is set here, and Dialog runs onCreate only on first show, so show(content) stores
        // mContent before super.show(); a second show on the same instance keeps the first text.
        if(mContent != null) {
            TextView resultTv = findViewById(R.id.result);
            resultTv.setText(mContent);
        }
        // Not cancelable, so back and outside taps do nothing and only the two buttons dismiss it.
        setCancelable(false);
    }

    private void initSize() {
        Window window = getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = PxUtils.dip2px(305);
        wlp.dimAmount = 0.8f ;
        window.setAttributes(wlp);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.ok_btn){
            dismiss();
        }else if(id == R.id.close_btn){
            dismiss();
        }
    }

    public void show(String content) {
        this.mContent = content;
        super.show();
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }
}

/*
 * Shows a non-cancelable dialog announcing a privacy policy update, with optional HTML detail text
 * and a blue clickable policy title. Tapping the title records a click statistic and opens the
 * policy page through the support provider. The static show helper builds and shows the dialog in
 * one call. The show override records a display statistic after the base class shows it, and init
 * fills the views of the layout named by getLayoutResource.
 */
package com.liu.guang.major.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.liu.guang.R;
import com.chad.library.v.popup.AnimationDialog;
import com.liu.guang.base.services.ISupportProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.privacyAgreement.PrivacyStatisticsUtil;

/**
 * 隐私政策版本更新弹窗
 *
 */
public class PrivacyPolicyVChangeDialog extends AnimationDialog {

    /**
     * HTML source for the detail text; a null or empty value leaves the detail view as the layout
     * defines it.
     */
    private String content;

    public static void show(Activity activity, String content) {
        new PrivacyPolicyVChangeDialog(activity, content).show();
    }

    public PrivacyPolicyVChangeDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lg_sdk_dialog_privacy_agreement_v_change_layout;
    }

    @Override
    protected void init() {
        // The back key cannot cancel this dialog; it is closed by the close icon listener at the
        // end of init.
        setCancelable(false);
        TextView protocolDesc = findViewById(R.id.tv_desc);
        TextView title = findViewById(R.id.tv_title);
        title.setText("隐私政策更新");
        if (!TextUtils.isEmpty(content)) {
            TextView contentTv = findViewById(R.id.tv_detail);
            contentTv.setText(Html.fromHtml(content));
        }
        // The plain label is built with no target view. The link span, built against protocolDesc,
        // is appended to it, so the shown text is the label followed by the clickable policy
        // title.
        SpannableStringBuilder spannableStringBuilderContent = SpanUtils.with(null)
                .append("协议链接：")
                .create();
        // Bound to the TextView that finally shows the text, unlike the label builder above.
        SpanUtils spanUtils = SpanUtils.with(protocolDesc);
        spanUtils.append("《隐私政策》").setClickSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint paint) {
                        super.updateDrawState(paint);
                        // Calling super first keeps the default link styling; only the color is
                        // replaced afterwards.
                        paint.setColor(Color.parseColor("#0090FF"));
                    }

                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(3, 2);
                        ISupportProvider supportProvider = ModuleProvider.getProvider(ISupportProvider.class);
                        supportProvider.launchPolicyPage(getContext());
                    }
                });
        spannableStringBuilderContent.append(spanUtils.create());
        protocolDesc.setText(spannableStringBuilderContent);
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            dismiss();
        });
    }

    @Override
    public void show() {
        super.show();
        PrivacyStatisticsUtil.uploadShowStatistics(3);
    }
}

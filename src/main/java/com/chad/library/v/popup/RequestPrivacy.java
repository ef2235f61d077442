/*
 * Shows a privacy-consent dialog that cannot be cancelled. Its body text holds two tappable links
 * to the user agreement and privacy policy pages, and the user's decision goes back through two
 * callbacks. Callers must use show(Runnable, Runnable), which stores both callbacks in fields
 * before the dialog appears and then reports a show event. Agreeing dismisses the dialog and runs
 * the accept callback. Disagreeing opens a PrivacyAgain dialog, so the reject callback only runs
 * after a second refusal there. Every button and link tap also sends a coded statistics event.
 */
package com.chad.library.v.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.AppUtils;
import cn.obsadex.internal.utils.ChannelUtils;

import com.android.volley.common.network.NetParams;
import com.chad.library.PrivacyManager;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.PrivacyStatisticsUtil;
import com.chad.library.b.PrivacyUtils;
import com.chad.library.b.ThreadUtils;
import com.belrovex.web.XXWebActivity;
import com.blankj.utilcode.util.SpanUtils;
import com.solvevio.definiaalterna.R;

public class RequestPrivacy extends AnimationDialog {

    /**
     * Accept callback set by show. It is read when the user agrees, possibly a second later. It
     * may be null, and then agreeing only dismisses the dialog.
     */
    private Runnable mRunnable;
    /**
     * Reject callback set by show. It runs only from the decline path of the second dialog, and
     * only when it is not null.
     */
    private Runnable mRejectRunnable;

    public RequestPrivacy(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_dialog_privacy_agreement;
    }

    @Override
    protected void init() {
        // Back presses and outside taps cannot close the dialog, so the two buttons are the only
        // exits.
        setCancelable(false);
        // Fills the title, detail and description texts, using #0090FF as the link color.
        initBlueStyle();
        // The links are in the detail text; the layout's link row belongs to the app's own dialog.
        ((View) findViewById(R.id.tv_link_pre).getParent()).setVisibility(View.GONE);
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Codes 1/1 mark the agree button and 1/2 the disagree button. The IPClick values
                // cover four cases: "1" is the first agree, "2" the first disagree, "3" agreeing
                // in the second dialog and "4" the final refusal.
                PrivacyStatisticsUtil.uploadButtonClickStatistics(1, 1);
                NetModel.uploadPrivacyStatistics("IPClick", "1", PrivacyManager.getInstance().getVirtualId());
                // The dialog is dismissed without animation before the accept callback runs.
                dismissNoAnimation();
                agreeCallback();
            }
        });
        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(1, 2);
                NetModel.uploadPrivacyStatistics("IPClick", "2", PrivacyManager.getInstance().getVirtualId());
                // The first Runnable handles a change of mind and the second a final refusal. This
                // dialog is only dismissed inside those callbacks, so it stays open until one of
                // them runs.
                new PrivacyAgain(v.getContext(), 2).show(new Runnable() {
                    @Override
                    public void run() {
                        NetModel.uploadPrivacyStatistics("IPClick", "3", PrivacyManager.getInstance().getVirtualId());
                        dismissNoAnimation();
                        agreeCallback();
                    }
                }, new Runnable() {
                    @Override
                    public void run() {
                        NetModel.uploadPrivacyStatistics("IPClick", "4", PrivacyManager.getInstance().getVirtualId());
                        if (mRejectRunnable != null) {
                            mRejectRunnable.run();
                        }
                        // Unlike the agree paths, this uses the animated dismiss, and it runs
                        // after the reject callback.
                        dismiss();
                    }
                });
            }
        });
    }

    private void agreeCallback() {
        // On the channel flagged by PrivacyUtils, the accept callback is deferred by one second on
        // the UI thread instead of running inline.
        if (PrivacyUtils.isHuaweiChannel()){
            delayCallback();
            return;
        }
        if (mRunnable != null) {
            mRunnable.run();
        }
    }

    private void delayCallback() {
        // mRunnable is read when the delay expires, not when it is scheduled, so replacing it in
        // between changes what runs.
        ThreadUtils.runInUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        }, 1000L);
    }

    /**
     * 公共弹窗样式
     */
    private void initGreenStyle() {
        String appName = AppUtils.getAppName();
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("隐私保护提示");

        TextView detailView = (TextView) findViewById(R.id.tv_detail);
        CharSequence content = getCommonDetailContent(detailView, "#17CD7C");
        detailView.setText(content);
    }

    /**
     * 通用弹窗样式
     */
    private void initBlueStyle() {
        TextView descView = (TextView) findViewById(R.id.tv_desc);
        String appName = AppUtils.getAppName();
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("隐私保护提示");

        TextView detailView = (TextView) findViewById(R.id.tv_detail);
        CharSequence content = getCommonDetailContent(detailView, "#0090FF");
        detailView.setText(content);

        descView.setText("如您同意，请点击“同意”开始接受我们的服务。");
    }

    /**
     * Builds the text in this order: a welcome line with the app name, a lead-in, two clickable
     * link pieces joined by a connector, then two notice paragraphs. clickTextColor must be a
     * string that Color.parseColor accepts, such as "#0090FF", or drawing the links throws.
     */
    private CharSequence getCommonDetailContent(TextView tipsTextView, final String clickTextColor) {
        String appName = AppUtils.getAppName();
        SpannableStringBuilder content = SpanUtils.with(null)
                .append("欢迎来到" + appName + "！\n为了更好地保护您的权益，在此为您介绍在服务的过程中我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息，请您充分了解：\n")
                .create();
        content.append("请您在使用我们的服务前仔细阅读");
        CharSequence userProtocol = SpanUtils.with(tipsTextView).append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(1, 1);
                        // type=2 opens the user agreement page and type=1 below opens the privacy
                        // policy. The product id and the APK channel are added as query
                        // parameters, and NetParams resolves the relative path.
                        String commerceUrl = NetParams.getCommerceUrl("scenead-frontend/agreement?type=2&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(getContext()));
                        XXWebActivity.start(getContext(), commerceUrl, "用户协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // Only the color is overridden after the default span drawing, so the link
                        // keeps the rest of the default link styling.
                        ds.setColor(Color.parseColor(clickTextColor));
                    }
                }).create();
        content.append(userProtocol);
        content.append("及");
        CharSequence privacyPolicy = SpanUtils.with(tipsTextView).append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(1, 2);
                        String commerceUrl = NetParams.getCommerceUrl("scenead-frontend/agreement?type=1&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(getContext()));
                        XXWebActivity.start(getContext(), commerceUrl, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor(clickTextColor));
                    }
                }).create();
        content.append(privacyPolicy);
        content.append("。请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。\n");
        content.append("※相应设备权限并不会默认开启，当涉及重要或敏感的设备权限时，我们会在您使用到相应业务功能时，另行弹窗再次征得您的同意后开启；权限开启后，您还可以随时通过设备设置关闭权限；你不同意开启权限，将不会影响其他非相关业务功能的正常使用。针对个人敏感信息，我们会单独征得您的同意后进行处理。");
        return content;
    }

    public void show(Runnable runnable, Runnable rejectRunnable) {
        this.mRunnable = runnable;
        this.mRejectRunnable = rejectRunnable;
        // The statistics below are sent only after show() returns.
        show();

        // Reports the show of this first dialog (code 1) through both statistics paths.
        PrivacyStatisticsUtil.uploadShowStatistics(1);
        NetModel.uploadPrivacyStatistics("IPStart", null, PrivacyManager.getInstance().getVirtualId());
    }
}

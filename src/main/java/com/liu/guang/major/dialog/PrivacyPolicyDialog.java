/*
 * First privacy consent dialog. show() stores the accept and reject callbacks, displays a blue or
 * green layout chosen by PrivacyManager's style, and uploads two start statistics. Agreeing logs
 * two click events, closes the dialog and hands off to agreeCallback. agreeCallback runs the
 * accept callback at once, or after 1000 ms for the Huawei channel and for channels listed in the
 * SDK params. Disagreeing keeps this dialog open and opens PrivacyPolicyAgainDialog with page type
 * 2, whose own callbacks later close this dialog and route to the same accept path or to the
 * stored reject callback.
 */
package com.liu.guang.major.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.liu.guang.base.utils.MMKVUtils;
import com.chad.library.v.popup.AnimationDialog;
import com.liu.guang.base.services.ISupportProvider;
import com.liu.guang.base.services.ModuleProvider;
import cn.obsadex.internal.utils.AppUtils;
import com.liu.guang.base.utils.thread.ThreadUtils;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.privacyAgreement.PrivacyStatisticsUtil;
import com.liu.guang.privacyAgreement.PrivacyUtils;
import com.liu.guang.privacyAgreement.controller.PrivacyAgreementController;

import java.util.List;

/**
 * 一次弹框
 */
public class PrivacyPolicyDialog extends AnimationDialog {

    /**
     * Accept callback from show(); it is run by agreeCallback or by the delayed runnable.
     */
    private Runnable mRunnable;
    /**
     * Reject callback from show(); it runs only through the second dialog's reject path.
     */
    private Runnable mRejectRunnable;

    public PrivacyPolicyDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutResource() {
        // Style 0 picks the blue layout and any other value the green one, matching the branch in
        // init().
        if (PrivacyManager.getInstance().getPrivacyDialogStyle()==0){
            return R.layout.lg_sdk_dialog_privacy_agreement_layout;
        }else{
            return R.layout.lg_sdk_dialog_privacy_agreement_green_layout;
        }
    }

    @Override
    protected void init() {
        // The dialog cannot be cancelled, so it only closes through the agree path or the second
        // dialog's callbacks.
        setCancelable(false);
        if (PrivacyManager.getInstance().getPrivacyDialogStyle()==0){
            initBlueStyle();
        }else{
            initGreenStyle();
        }
        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(1,1);
                // Besides the page-type statistic, an IPClick event with value 1 and the virtual
                // id is sent through the agreement controller.
                PrivacyAgreementController.getInstance().uploadStatistics("IPClick","1", PrivacyManager.getInstance().getVirtualId());
                dismissNoAnimation();
                agreeCallback();
            }
        });

        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This dialog is not dismissed here; it stays underneath while the second dialog
                // decides what happens.
                PrivacyStatisticsUtil.uploadButtonClickStatistics(1,2);

                PrivacyAgreementController.getInstance().uploadStatistics("IPClick","2", PrivacyManager.getInstance().getVirtualId());
                // Page type 2 makes the second dialog's reject label and its exit-or-browse
                // behaviour depend on the privacy category and exit-support settings.
                new PrivacyPolicyAgainDialog(view.getContext(), 2)
                        .show(new Runnable() {
                            @Override
                            public void run() {
                                // Accepting in the second dialog logs IPClick 3, closes this first
                                // dialog and goes through agreeCallback, so the same channel delay
                                // rules apply.
                                PrivacyAgreementController.getInstance().uploadStatistics("IPClick","3", PrivacyManager.getInstance().getVirtualId());
                                dismissNoAnimation();
                                agreeCallback();
                            }
                        }, new Runnable() {
                            @Override
                            public void run() {
                                // Rejecting logs IPClick 4, runs this dialog's reject callback and
                                // dismisses it. Afterwards the second dialog may still finish
                                // every activity or only close itself.
                                PrivacyAgreementController.getInstance().uploadStatistics("IPClick","4", PrivacyManager.getInstance().getVirtualId());
                                if (mRejectRunnable != null) {
                                    mRejectRunnable.run();
                                }
                                dismiss();
                            }
                        });
            }
        });

    }

    private void agreeCallback() {

        // The Huawei check comes first and skips the channel list entirely.
        if (PrivacyUtils.isHuaweiChannel()) {
            delayCallback();
            return;
        }

        List<String> privacyDelayCallbackChannels = LGSdk.getParams().getPrivacyDelayCallbackChannels();
        String curChannel = LGSdk.getCurChannel();

        // Example: with list ["a","b"] and current channel "b", the callback runs after 1000 ms.
        // With current channel "c", or a null list, it runs immediately. A null current channel
        // matches nothing because equals(null) returns false.
        if (privacyDelayCallbackChannels != null) {
            for (String channel : privacyDelayCallbackChannels) {
                if (channel.equals(curChannel)) {
                    delayCallback();
                    return;
                }
            }
        }

        if(mRunnable != null) mRunnable.run();
    }

    private void delayCallback() {
        // Posts to the UI thread after 1000 ms. mRunnable is read when the delay ends, so the
        // value stored at that moment is the one that runs.
        ThreadUtils.runInUIThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        }, 1000);
    }

    private void initGreenStyle() {

        AppUtils.getAppName(getContext(), getContext().getPackageName());
        final TextView tvTitle = findViewById(R.id.tv_title);
        // The green style sets only the title and the detail body, using green links.
        tvTitle.setText("隐私保护提示");

        TextView tv_detail=findViewById(R.id.tv_detail);
        CharSequence result = getCommonDetailContent(tv_detail, "#17CD7C");

        tv_detail.setText(result);
    }

    /**
     * The blue style also fills tv_desc with the closing "please tap agree" sentence; the green
     * style never sets that view.
     */
    private void initBlueStyle() {

        final TextView tvDesc = findViewById(R.id.tv_desc);

        AppUtils.getAppName(getContext(), getContext().getPackageName());
        final TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText("隐私保护提示");

        TextView tv_detail=findViewById(R.id.tv_detail);
        CharSequence result = getCommonDetailContent(tv_detail, "#0090FF");

        tv_detail.setText(result);

        tvDesc.setText("如您同意，请点击“同意”开始接受我们的服务。");
    }

    /**
     * 拼接隐私弹框正文，包含可点击的用户协议和隐私政策链接
     */
    private CharSequence getCommonDetailContent(TextView tvDetail,String clickTextColor) {
        // Body order: a welcome line with the app name; an optional company sentence; an optional
        // category text read from the MMKV store "scenesdkother" under PRIVACY_CATEGORY_CONFIG,
        // followed by a newline; the reading prompt with the two links joined by "及"; then the
        // notice about non-essential data and device permissions.
        String pkgName = getContext().getPackageName();
        String appName = AppUtils.getAppName(getContext(), pkgName);
        String category = MMKVUtils.mmkvWithID("scenesdkother").decodeString("PRIVACY_CATEGORY_CONFIG", null);
        SpannableStringBuilder first = SpanUtils.with(null)
                .append("欢迎来到"+appName+"！\n为了更好地保护您的权益，在此为您介绍在服务的过程中我们将如何规范安全地收集、存储、保护、使用及对外提供您的信息，请您充分了解：\n")
                .create();

        if (!TextUtils.isEmpty(LGSdk.getParams().getCompanyName())){
            // Example: app name "A" and company "B" produce "A是由B开发、管理、运营的平台。". An empty or null
            // company adds nothing.
            first.append(String.format("%s是由%s开发、管理、运营的平台。", appName, LGSdk.getParams().getCompanyName()));
        }

        // A null or empty stored category is skipped, and its trailing newline is skipped with it.
        if (!TextUtils.isEmpty(category)) {
            first.append(category).append("\n");
        }


        first.append("请您在使用我们的服务前仔细阅读");
        CharSequence second = SpanUtils.with(tvDetail)
                .append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(1,1);
                        ModuleProvider.getProvider(ISupportProvider.class).launchAgreementPage(getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        // The colour string is parsed every time the link is drawn, so
                        // clickTextColor must be a form Color.parseColor accepts, such as
                        // "#17CD7C", or that call throws IllegalArgumentException.
                        ds.setColor(Color.parseColor(clickTextColor));
                    }
                })
                .create();

        first.append(second)
                .append("及")
                .append(SpanUtils.with(tvDetail)
                        .append("《隐私政策》")
                        .setClickSpan(new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                PrivacyStatisticsUtil.uploadDetailClickStatistics(1,2);
                                ModuleProvider.getProvider(ISupportProvider.class).launchPolicyPage(getContext());
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                super.updateDrawState(ds);
                                ds.setColor(Color.parseColor(clickTextColor));
                            }
                        })
                        .create())
                .append("。请您知悉，您同意隐私政策仅代表您已了解应用提供的功能，以及功能运行所需的必要个人信息，并不代表您已同意我们可以收集非必要个人信息，非必要个人信息会根据您使用过程中的授权情况单独征求您的同意。\n");

        first.append("※相应设备权限并不会默认开启，当涉及重要或敏感的设备权限时，我们会在您使用到相应业务功能时，另行弹窗再次征得您的同意后开启；权限开启后，您还可以随时通过设备设置关闭权限；你不同意开启权限，将不会影响其他非相关业务功能的正常使用。针对个人敏感信息，我们会单独征得您的同意后进行处理。");

        return first;

    }

    /**
     * The callbacks are stored before showing. After showing, the page-type-1 show statistic and
     * an IPStart event carrying the virtual id are uploaded.
     */
    public void show(Runnable runnable, Runnable rejectRunnable) {
        mRunnable = runnable;
        mRejectRunnable = rejectRunnable;
        super.show();
        PrivacyStatisticsUtil.uploadShowStatistics(1);
        PrivacyAgreementController.getInstance().uploadStatistics("IPStart",null, PrivacyManager.getInstance().getVirtualId());
    }
}

/*
 * Second-stage, non-cancelable privacy prompt whose layout and rich body text follow
 * PrivacyManager's dialog style: 0 gives the blue variant and any other value gives the green one.
 * Callers hand over an accept and a reject callback through show(), which stores them, shows the
 * dialog and uploads a show statistic. Every button and link click uploads a statistic tagged with
 * mPageType, then may run the stored callbacks. When the page type is 2 and a privacy category is
 * set, the SDK's exit-support flag decides both the reject label and whether rejecting closes
 * every activity or only this dialog.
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

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.core.LGSdk;
import com.chad.library.v.popup.AnimationDialog;
import com.liu.guang.base.services.ISupportProvider;
import com.liu.guang.base.services.ModuleProvider;
import com.liu.guang.deviceActivate.PrivacyManager;
import com.liu.guang.privacyAgreement.PrivacyStatisticsUtil;

/**
 * 二次弹框
 */
public class PrivacyPolicyAgainDialog extends AnimationDialog {

    /**
     * Accept callback that show() stores; the agree button runs it only if it is non-null.
     */
    private Runnable mRunnable;

    /**
     * Reject callback that show() stores; both the disagree button and the preview button run it.
     */
    private Runnable mRejectRunnable;

    /**
     * Sent as the first argument of every statistics upload; the value 2 also enables the
     * category-dependent reject behaviour.
     */
    private int mPageType;

    public PrivacyPolicyAgainDialog(Context context,int pageType) {
        super(context);
        mPageType = pageType;
    }

    @Override
    protected int getLayoutResource() {
        // init() checks this same style value, so the view ids it looks up (tv_desc for blue,
        // tv_detail for green) belong to the layout picked here.
        if (PrivacyManager.getInstance().getPrivacyDialogStyle()==0){
            return R.layout.lg_sdk_dialog_privacy_agreement_again_layout;
        }else{
            return R.layout.lg_sdk_dialog_privacy_agreement_v_change_green_layout;
        }
    }

    @Override
    protected void init() {
        // Back presses and outside touches cannot close the dialog, so the user has to pick one of
        // the buttons.
        setCancelable(false);
        if (PrivacyManager.getInstance().getPrivacyDialogStyle()==0){
            initBlueStyle();
        }else{
            initGreenStyle();
        }

        // Label cases: page type 2 with a category and exit support gives the exit label and a
        // visible preview button; page type 2 with a category but no exit support gives the
        // browse-mode label; any other page type, or an empty category, gives the exit label.
        TextView disagree=findViewById(R.id.disagree);
        // 按弹框类型和隐私类别配置设置拒绝按钮文案
        if (mPageType == 2 && !TextUtils.isEmpty(LGSdk.getParams().getPrivacyCategory())){
            if (LGSdk.getParams().isPrivacySupportExit()){

                TextView preview=findViewById(R.id.preview);
                // The preview button is made visible only in the exit-supported branch. It logs
                // action 4, runs the reject callback and dismisses, so it rejects without closing
                // every activity.
                preview.setVisibility(View.VISIBLE);
                preview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,4);
                        if (mRejectRunnable != null) {
                            mRejectRunnable.run();
                        }
                        dismiss();
                    }
                });
                disagree.setText("不同意，退出App");
            }else{
                disagree.setText("不同意，进入浏览模式");
            }
        }else{
            disagree.setText("不同意，退出App");
        }



        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The statistic is sent first. The dialog closes without animation before the
                // accept callback runs, so the callback's work is not drawn behind a closing
                // dialog.
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,1);
                dismissNoAnimation();
                if (mRunnable != null) {
                    mRunnable.run();
                }
            }
        });

        disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The reject callback runs before the exit decision. The condition below re-reads
                // the SDK params at click time and repeats the label logic, so the result matches
                // the label: every activity is finished, or in browse mode only this dialog
                // closes.
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,2);

                if (mRejectRunnable != null) {
                    mRejectRunnable.run();
                }

                if (mPageType==2 && !TextUtils.isEmpty(LGSdk.getParams().getPrivacyCategory())){
                    if (LGSdk.getParams().isPrivacySupportExit()){
                        ActivityUtils.finishAllActivities();
                    }else{
                        dismiss();
                    }
                }else{
                    ActivityUtils.finishAllActivities();
                }
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close icon logs action 3 and dismisses without running either callback.
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,3);
                dismiss();
            }
        });
    }

    /**
     * Builds the green body in tv_detail: a plain lead sentence, then the clickable user-agreement
     * and privacy-policy links in #17CD7C joined by "和", then a closing sentence.
     */
    private void initGreenStyle() {
        TextView tv_detail = findViewById(R.id.tv_detail);

        // The lead text has no click span and is bound to no view; the two link builders below are
        // bound to tv_detail, which will display their click spans.
        SpannableStringBuilder first = SpanUtils.with(null)
            .append("根据国家规定，需同意协议内容方可进入应用，您可以通过阅读完整版")
            .create();

        CharSequence second = SpanUtils.with(tv_detail)
                .append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Logs detail click 1 (agreement), then opens the agreement page through
                        // the support provider.
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,1);
                        ModuleProvider.getProvider(ISupportProvider.class).launchAgreementPage(getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#17CD7C"));
                    }
                })
                .create();

        first.append(second) ;

        CharSequence third = SpanUtils.with(tv_detail)
                .append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Logs detail click 2 (policy), then opens the policy page.
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,2);
                        ModuleProvider.getProvider(ISupportProvider.class).launchPolicyPage(getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#17CD7C"));
                    }
                })
                .create();

        String tv = "了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。";

        // The final order is lead, agreement link, "和", policy link, tail. Appending to the same
        // builder keeps each link's click span on its own characters.
        first.append("和").append(third).append(tv);

        tv_detail.setText(first);
    }

    /**
     * Same composition as the green style, but it targets tv_desc and colours the links #0090FF.
     */
    private void initBlueStyle() {
        TextView tvDesc=findViewById(R.id.tv_desc);


        SpannableStringBuilder first = SpanUtils.with(null)
                .append("根据国家规定，需同意协议内容方可进入应用，您可以通过阅读完整版")
                .create();

        CharSequence second = SpanUtils.with(tvDesc)
                .append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,1);
                        ModuleProvider.getProvider(ISupportProvider.class).launchAgreementPage(getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0090FF"));
                    }
                })
                .create();

        first.append(second) ;

        CharSequence third = SpanUtils.with(tvDesc)
                .append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,2);
                        ModuleProvider.getProvider(ISupportProvider.class).launchPolicyPage(getContext());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0090FF"));
                    }
                })
                .create();

        String tv = "了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。";

        first.append("和").append(third).append(tv);

        tvDesc.setText(first);
    }

    /**
     * The callbacks are stored before super.show(), so they are already in place before any button
     * can be pressed. The show statistic goes out after the dialog has been shown.
     */
    public void show(Runnable runnable,Runnable rejectRunnable) {
        mRunnable = runnable;
        mRejectRunnable = rejectRunnable;
        super.show();
        PrivacyStatisticsUtil.uploadShowStatistics(mPageType);
    }
}

package com.chad.library.v.popup;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ChannelUtils;

import com.calvovik.hkuj.R;
import com.chad.library.a.n.NetModel;
import com.chad.library.b.PrivacyStatisticsUtil;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.belrovex.web.XXWebActivity;

/**
 * 二次隐私弹窗
 */
public class PrivacyAgain extends AnimationDialog {

    private Runnable mRunnable;
    private Runnable mRejectRunnable;
    /**
     * Page type reported in every statistics call; button codes are 1 agree, 2 disagree, 3 close.
     */
    private int mPageType;

    public PrivacyAgain(Context context, int pageType) {
        super(context);
        this.mPageType = pageType;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_dialog_privacy_agreement_again;
    }

    @Override
    protected void init() {
        // Back and outside taps are ignored; the three buttons are the only way out.
        setCancelable(false);

        initBlueStyle();

        findViewById(R.id.agree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,1);
                // Closes without animation before the callback, so the callback can open the next
                // screen at once.
                dismissNoAnimation();
                if (mRunnable!=null){
                    mRunnable.run();
                }
            }
        });

        ((TextView)findViewById(R.id.disagree)).setText("不同意，退出App");

        findViewById(R.id.disagree).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,2);
                // Runs before all activities are finished; the callback must not rely on any
                // activity staying alive.
                if (mRejectRunnable!=null){
                    mRejectRunnable.run();
                }
                ActivityUtils.finishAllActivities();
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivacyStatisticsUtil.uploadButtonClickStatistics(mPageType,3);
                // Animated close that runs neither callback, leaving any dialog underneath still
                // shown.
                dismiss();
            }
        });
    }

    private void initBlueStyle(){
        TextView tv_desc = findViewById(R.id.tv_desc);
        // Only the two link segments are built with tv_desc; the surrounding text is plain.
        SpannableStringBuilder info_spanable = SpanUtils.with(null).append("根据国家规定，需同意协议内容方可进入应用，"
                               +"您可以通过阅读完整版").create();

        SpannableStringBuilder privacy = SpanUtils.with(tv_desc).append("《用户协议》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,1);
                        // type=2 opens the user agreement and type=1 the privacy policy; product
                        // and channel are read at click time.
                        String url = NetModel.getAgreementUrl("scenead-frontend/agreement?type=2&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(getContext()));
                        XXWebActivity.start(getContext(), url, "用户协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0090FF"));
                    }
                }).create();

        SpannableStringBuilder privacyPolicy = SpanUtils.with(tv_desc).append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(mPageType,2);
                        String url = NetModel.getAgreementUrl("scenead-frontend/agreement?type=1&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(getContext()));
                        XXWebActivity.start(getContext(), url, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0090FF"));
                    }
                }).create();

        // Append order forms the sentence: intro, agreement link, "and", policy link, closing
        // text.
        info_spanable.append(privacy).append("和").append(privacyPolicy)
                .append("了解详细信息。\n如您同意，请点击“同意”开始接受我们的服务。");
        tv_desc.setText(info_spanable);
    }

    public void show(Runnable runnable, Runnable rejectRunnable){
        this.mRunnable = runnable;
        this.mRejectRunnable = rejectRunnable;
        // Callbacks are stored first; they are read at click time.
        show();
        PrivacyStatisticsUtil.uploadShowStatistics(mPageType);
    }
}

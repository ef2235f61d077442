package com.chad.library.v.popup;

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

import cn.obsadex.internal.AppBase;
import cn.obsadex.internal.utils.ChannelUtils;

import com.android.volley.common.network.NetParams;
import com.calvovik.hkuj.R;
import com.chad.library.b.PrivacyStatisticsUtil;
import com.blankj.utilcode.util.SpanUtils;
import com.belrovex.web.XXWebActivity;

/**
 *隐私政策有更新
 **/
public class PrivacyChange extends AnimationDialog {

    private String content;

    /**
     * Shows the dialog with no callbacks; closing it is the only outcome.
     */
    public static void show(Activity activity, String content){
        PrivacyChange dialog = new PrivacyChange(activity,content);
        dialog.show();
    }

    public PrivacyChange(Context context,String content) {
        super(context);
        this.content = content;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_privacy_change;
    }

    @Override
    protected void init() {
        // Back and outside taps are ignored; only the close button dismisses.
        setCancelable(false);

        TextView tv_desc = findViewById(R.id.tv_desc);
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText("隐私政策更新");

        TextView tv_detail = findViewById(R.id.tv_detail);
        // Null or empty content leaves the layout's own text; otherwise the content is rendered as
        // HTML.
        if (!TextUtils.isEmpty(content)){
            tv_detail.setText(Html.fromHtml(content));
        }

        SpannableStringBuilder info_spanable = SpanUtils.with(null).append("协议链接：").create();
        SpannableStringBuilder privacyPolicy = SpanUtils.with(tv_desc).append("《隐私政策》")
                .setClickSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Page 3, detail 2 is the privacy-policy link, the same code PrivacyAgain
                        // uses for that link.
                        PrivacyStatisticsUtil.uploadDetailClickStatistics(3,2);
                        String url = NetParams.getCommerceUrl("scenead-frontend/agreement?type=1&prdId=" + AppBase.getInstance().getPrdId() + "&channel=" + ChannelUtils.getChannelFromApk(getContext()));
                        XXWebActivity.start(getContext(), url, "隐私政策");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.parseColor("#0090FF"));
                    }
                }).create();
        info_spanable.append(privacyPolicy);
        tv_desc.setText(info_spanable);

        //点击关闭按钮
        findViewById(R.id.iv_close).setOnClickListener(view -> dismiss());
    }

    @Override
    public void show(){
        super.show();
        PrivacyStatisticsUtil.uploadShowStatistics(3);
    }


}

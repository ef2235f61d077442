/*
 * Binds a detailed card with title, subtitle, button, icon, ad tag, close control, an image area
 * rendered through AdvancedBannerRender, and a shake area. getClickViews gathers several of these
 * views as click targets, where getClickView alone gives only the button. Extra setters fill in
 * version and author text. Two more turn the permissions and policy labels into links that open a
 * web page through LaunchUtils. Every getter looks its view up in mAdContainer on each call.
 */
package com.liu.guang.major.view.style;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.liu.guang.R;
import com.liu.guang.adcore.core.launch.LaunchUtils;
import com.liu.guang.major.view.banner_render.AdvancedBannerRender;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NativeAdStyle29 extends BaseFeedRender {

    public NativeAdStyle29(Context context, ViewGroup dislikeContainer) {
        super(context, dislikeContainer);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.lg_sdk_native_ad_style_29;
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.sceneadsdk_default_ad_title);
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new AdvancedBannerRender(getBannerContainer() ));
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    /**
     * Returns the button itself, so getClickView and getBtnTV give the same view.
     */
    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    /**
     * Builds a new list on each call and offers views through checkAndSetView in a fixed order:
     * button, image area, icon, title, subtitle, click view, version text, author text. Since
     * getClickView returns the button, the button is offered twice.
     */
    @Override
    protected List<View> getClickViews() {
        List<View> clickViews = new ArrayList<>();
        checkAndSetView(clickViews,getBtnTV());
        checkAndSetView(clickViews,getBannerContainer());
        checkAndSetView(clickViews,getIconIV());
        checkAndSetView(clickViews,getAdTitleTV());
        checkAndSetView(clickViews,getDesTV());
        checkAndSetView(clickViews,getClickView());
        checkAndSetView(clickViews,getAdAppVersionName());
        checkAndSetView(clickViews,getAdAppAuthorName());
        return clickViews;
    }

    /**
     * Returned as a plain View; setAdAppVersionName casts it to TextView before writing.
     */
    public View getAdAppVersionName() {
        return mAdContainer.findViewById(R.id.sceneadsdk_app_version_name);
    }
    /**
     * Writes nothing when the view is missing or the text is null or empty, so any earlier text
     * stays in place.
     */
    public  void setAdAppVersionName(String version) {
        if (getAdAppVersionName() != null && !StringUtils.isEmpty(version)) {
            ((TextView) getAdAppVersionName()).setText(version);
        }
    }

    public View getAdAppAuthorName() {
        return mAdContainer.findViewById(R.id.sceneadsdk_default_ad_app_author_name);
    }
    /**
     * Same rule as setAdAppVersionName: the argument named version is written to the author view
     * only when that view exists and the text is non-empty.
     */
    public  void setAdAppAuthorName(String version) {
        if (getAdAppAuthorName() != null && !StringUtils.isEmpty(version)) {
            ((TextView) getAdAppAuthorName()).setText(version);
        }
    }
    /**
     * The argument named version is used as the page URL. When it is null or empty, the label
     * keeps its text and gets no listener. Otherwise the label is set to the permissions text, and
     * a click opens the page.
     */
    public  void setAdAppPermissions(String version) {
        if (!StringUtils.isEmpty(version)){
            // Copied into a final local so the anonymous listener can capture it.
            final String url = version;
            TextView view = (TextView) mAdContainer.findViewById(R.id.sceneadsdk_default_ad_app_permissions);
            view.setText("权限列表");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // JSONObject.quote wraps the URL in quotes and escapes quotes and backslashes,
                    // so the URL stays one string value inside the launch text. The type webview,
                    // withHead true and the page title travel with it to LaunchUtils.
                    String param = "{" +
                            "\"type\":\"webview\"," +
                            "\"param\":" +
                            "{\"htmlUrl\":" + JSONObject.quote(url) + ",\"withHead\":true," +
                            "\"title\":权限列表" +
                            "}" +
                            "}";
                    LaunchUtils.launch(mAdContainer.getContext() , param);
                }
            });
        }
    }
    /**
     * Same flow as setAdAppPermissions, but it targets the policy view and uses the privacy-policy
     * label and title.
     */
    public  void setAdAppPrivacyAgreement(String version) {
        if (!StringUtils.isEmpty(version)){
            final String url = version;
            TextView view = (TextView) mAdContainer.findViewById(R.id.sceneadsdk_default_ad_app_policy);
            view.setText("隐私政策");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String param = "{" +
                            "\"type\":\"webview\"," +
                            "\"param\":" +
                            "{\"htmlUrl\":" + JSONObject.quote(url) + ",\"withHead\":true," +
                            "\"title\":隐私政策" +
                            "}" +
                            "}";
                    LaunchUtils.launch(mAdContainer.getContext() , param);
                }
            });
        }
    }

    /**
     * Hands the base class fl_shake_group as its shake container, as NativeAdStyle5 also does.
     */
    @Override
    public ViewGroup getShakeContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_shake_group);
    }
}

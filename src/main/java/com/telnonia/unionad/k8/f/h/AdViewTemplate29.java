/*
 * Renders layout gm_cus_view_style_29. It adds four extra text fields to the usual title, tag,
 * button, description, icon, advanced-view banner and shake slots: an app version, an author name,
 * a permissions link and a privacy-policy link. The setters for those fields change a view only
 * when given non-empty text, and the two link setters also attach click handlers that open a web
 * page. getClickViews widens the clickable set beyond the single button.
 */
package com.telnonia.unionad.k8.f.h;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.calvovik.hkuj.R;
import com.telnonia.unionad.k8.f.AbstractAdViewRenderer;
import com.telnonia.unionad.k8.f.i.BannerViewRenderer;
import com.belrovex.web.XXWebActivity;

import java.util.ArrayList;
import java.util.List;

public class AdViewTemplate29 extends AbstractAdViewRenderer {
    public AdViewTemplate29(Context context, ViewGroup adContainer) {
        super(context, adContainer);
    }

    @Override
    public TextView getAdTitleTV() {
        return (TextView) mAdContainer.findViewById(R.id.mtv_title);
    }

    @Override
    public ImageView getAdTagIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_tag);
    }

    @Override
    public TextView getBtnTV() {
        return (TextView) mAdContainer.findViewById(R.id.default_btn);
    }

    @Override
    public ImageView getBannerIV() {
        return null;
    }

    @Override
    public TextView getDesTV() {
        return (TextView) mAdContainer.findViewById(R.id.ad_subtitle);
    }

    @Override
    public View getClickView() {
        return getBtnTV();
    }

    @Override
    public ImageView getIconIV() {
        return (ImageView) mAdContainer.findViewById(R.id.ad_icon);
    }

    @Override
    public int getAdContainerLayout() {
        return R.layout.gm_cus_view_style_29;
    }

    @Override
    public ViewGroup getBannerContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.advanced_view_container);
    }

    @Override
    public View getCloseBtn() {
        return mAdContainer.findViewById(R.id.close_btn);
    }

    public View getAdAppVersionName() {
        return this.mAdContainer.findViewById(R.id.app_version_name);
    }

    public void setAdAppVersionName(String version) {
        // Null or empty version text leaves the view unchanged. The lookup runs twice, once for
        // the null check and once for the cast.
        if (getAdAppVersionName() != null && !StringUtils.isEmpty(version)) {
            ((TextView) getAdAppVersionName()).setText(version);
        }
    }

    public View getAdAppAuthorName() {
        return this.mAdContainer.findViewById(R.id.mtv_app_author_name);
    }

    public void setAdAppAuthorName(String authorName) {
        // The same rule as the version setter applies: nothing changes unless the view exists and
        // authorName is non-empty.
        if (getAdAppAuthorName() != null && !StringUtils.isEmpty(authorName)) {
            ((TextView) getAdAppAuthorName()).setText(authorName);
        }
    }

    public void setAdAppPermissions(final String url) {
        if (!StringUtils.isEmpty(url)) {
            // The view is cast and used without a null check, so the layout must contain
            // mtv_app_permissions whenever a non-empty url is given.
            TextView appPermission = (TextView) mAdContainer.findViewById(R.id.mtv_app_permissions);
            appPermission.setText("权限列表");
            appPermission.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same label is reused as the page title, and url is captured as a final
                    // value when the listener is created.
                    XXWebActivity.start(mAdContainer.getContext(), url, "权限列表");
                }
            });
        }
    }

    public void setAdAppPrivacyAgreement(final String url) {
        // This mirrors setAdAppPermissions using mtv_app_policy. Repeated calls replace the
        // earlier listener, since a view keeps one click listener at a time.
        if (!StringUtils.isEmpty(url)) {
            TextView appPrivacy = (TextView) mAdContainer.findViewById(R.id.mtv_app_policy);
            appPrivacy.setText("隐私政策");
            appPrivacy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XXWebActivity.start(mAdContainer.getContext(), url, "隐私政策");
                }
            });
        }
    }

    @Override
    protected void initBannerRender() {
        setBannerRender(new BannerViewRenderer(getBannerContainer()));
    }

    @Override
    protected List<View> getClickViews() {
        // Candidates are offered in a fixed order through checkAndSetView. The button is offered
        // twice because getClickView returns getBtnTV, and the version and author views make the
        // app details clickable as well.
        ArrayList<View> mClickViews = new ArrayList<>();
        checkAndSetView(mClickViews, getBtnTV());
        checkAndSetView(mClickViews, getBannerContainer());
        checkAndSetView(mClickViews, getIconIV());
        checkAndSetView(mClickViews, getAdTitleTV());
        checkAndSetView(mClickViews, getDesTV());
        checkAndSetView(mClickViews, getClickView());
        checkAndSetView(mClickViews, getAdAppVersionName());
        checkAndSetView(mClickViews, getAdAppAuthorName());
        return mClickViews;
    }

    @Override
    public ViewGroup getShakeContainer() {
        return (ViewGroup) mAdContainer.findViewById(R.id.fl_shake_group);
    }
}

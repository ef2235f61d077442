package com.solvevio.definiaalterna;

public final class R {
    private R() {}
    public static final class drawable {
        public static int bg_launch=2131165399;
        public static int btn_agree_blue=2131165403;
        public static int corners_12_solid_white=2131165437;
        public static int corners_8_solid_white=2131165438;
        public static int ic_launcher=2131165497;
        public static int icon_back=2131165509;
        public static int launch_background=2131165760;
        private drawable() {}
    }
    public static final class id {
        public static int agree=2131230819;
        public static int disagree=2131230958;
        public static int fake_status_bar=2131230993;
        public static int iv_back=2131231061;
        public static int iv_close=2131231063;
        public static int splash_image=2131232031;
        public static int sv_content=2131232059;
        public static int tv_desc=2131232168;
        public static int tv_detail_intro=2131232170;
        public static int tv_detail_tail=2131232171;
        public static int tv_link_and=2131232174;
        public static int tv_link_pre=2131232175;
        public static int tv_link_privacy_policy=2131232176;
        public static int tv_link_user_agreement=2131232177;
        public static int tv_title=2131232185;
        public static int webView=2131232214;
        private id() {}
    }
    public static final class layout {
        public static int activity_splash=2131427358;
        public static int activity_webview=2131427360;
        public static int layout_dialog_privacy_agreement=2131427600;
        public static int layout_dialog_privacy_agreement_again=2131427601;
        private layout() {}
    }
    public static final class mipmap {
        public static int ic_launcher=2131623936;
        private mipmap() {}
    }
    public static final class string {
        public static int app_name=2131820577;
        public static int gm_privacy_and=2131820637;
        public static int gm_privacy_link_pre=2131820638;
        public static int gm_privacy_policy_short=2131820639;
        public static int gm_privacy_user_agreement_short=2131820640;
        private string() {}
    }
    public static final class style {
        public static int GmPrivacyDialogStyle=2131886399;
        public static int LaunchTheme=2131886402;
        public static int NormalTheme=2131886428;
        public static int SplashTheme=2131886562;
        public static int WebViewTheme=2131886915;
        private style() {}
    }
    public static final class xml {
        public static int flutter_inappwebview_provider_paths=2132017156;
        private xml() {}
    }
}

package com.soltevo.marketing.docsearch;

public final class R {
    public static final class array {
        public static final int langSelectedArray=0x7f060004;
        public static final int langSelectedValues=0x7f060005;
        public static final int numPerPageArray=0x7f060000;
        public static final int numPerPageValues=0x7f060001;
        public static final int yearSelectedArray=0x7f060002;
        public static final int yearSelectedValues=0x7f060003;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int actionbar_shadow=0x7f020000;
        public static final int button_background=0x7f020001;
        public static final int custom_background=0x7f020002;
        public static final int custom_background_pressed=0x7f020003;
        public static final int ic_launcher=0x7f020004;
        public static final int ic_menu_home=0x7f020005;
        public static final int icon=0x7f020006;
        public static final int logo=0x7f020007;
        public static final int logo_little=0x7f020008;
        public static final int logo_little_with_netapp=0x7f020009;
        public static final int logo_littlest=0x7f02000a;
        public static final int logo_littlest1=0x7f02000b;
        public static final int netapp_background=0x7f02000c;
        public static final int netapp_logo=0x7f02000d;
        public static final int netapp_logo_38x38=0x7f02000e;
    }
    public static final class id {
        public static final int button_panel=0x7f090000;
        public static final int home_button=0x7f090002;
        public static final int logo_button=0x7f090001;
        public static final int manage_button=0x7f090005;
        public static final int search_button=0x7f090003;
        public static final int share_button=0x7f090004;
        public static final int webview=0x7f090006;
    }
    public static final class layout {
        public static final int main=0x7f030000;
    }
    public static final class raw {
        public static final int gestures=0x7f050000;
    }
    public static final class string {
        public static final int agree=0x7f07000b;
        public static final int app_label=0x7f070002;
        public static final int app_name=0x7f070001;
        public static final int back=0x7f070007;
        public static final int disagree=0x7f07000c;
        public static final int eula=0x7f07000e;
        public static final int forward=0x7f070006;
        public static final int hello=0x7f070000;
        public static final int results_error_message=0x7f070008;
        public static final int results_error_title=0x7f070009;
        public static final int search_hint=0x7f070003;
        public static final int search_label=0x7f070004;
        public static final int search_button=0x7f070005;
        public static final int set_preferences=0x7f07000a;
        public static final int updates=0x7f07000d;
    }
    public static final class style {
        public static final int button=0x7f080001;
        public static final int button_panel_style=0x7f080002;
        public static final int header=0x7f080003;
        public static final int logo=0x7f080000;
    }
    public static final class xml {
        public static final int preferences=0x7f040000;
        public static final int searchable=0x7f040001;
    }
}

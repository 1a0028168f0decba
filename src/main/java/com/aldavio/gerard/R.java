package com.aldavio.gerard;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int refreshInterval=0x7f010003;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int logo=0x7f020001;
    }
    public static final class id {
        public static final int ItemText=0x7f050002;
        public static final int ItemTitle=0x7f050001;
        public static final int MyListItem=0x7f050000;
        public static final int autoCompleteText=0x7f050005;
        public static final int beijing=0x7f050007;
        public static final int button=0x7f05000b;
        public static final int guangzhou=0x7f050009;
        public static final int hangzhou=0x7f05000a;
        public static final int imageView=0x7f050004;
        public static final int shanghai=0x7f050006;
        public static final int shenzhen=0x7f050008;
        public static final int widget0=0x7f050003;
    }
    public static final class layout {
        public static final int listview=0x7f030000;
        public static final int logo=0x7f030001;
        public static final int main=0x7f030002;
    }
    public static final class string {
        public static final int app_beijing=0x7f040005;
        public static final int app_button=0x7f040002;
        public static final int app_guangzhou=0x7f040007;
        public static final int app_hangzhou=0x7f040003;
        public static final int app_name=0x7f040001;
        public static final int app_shanghai=0x7f040004;
        public static final int app_shenzhen=0x7f040006;
        public static final int hello=0x7f040000;
    }
    public static final class styleable {
        public static final int[] com_wooboo_adlib_android_WoobooAdView={
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003
        };
        public static final int com_wooboo_adlib_android_WoobooAdView_backgroundColor=1;
        public static final int com_wooboo_adlib_android_WoobooAdView_refreshInterval=3;
        public static final int com_wooboo_adlib_android_WoobooAdView_testing=0;
        public static final int com_wooboo_adlib_android_WoobooAdView_textColor=2;
    }
}

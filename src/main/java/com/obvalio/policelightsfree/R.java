package com.obvalio.policelightsfree;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
    }
    public static final class id {
        public static final int appView=0x7f060000;
        public static final int go=0x7f060002;
        public static final int surface=0x7f060001;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int preview=0x7f030001;
    }
    public static final class raw {
        public static final int chatter2=0x7f040000;
        public static final int chatter3=0x7f040001;
        public static final int chatter4=0x7f040002;
        public static final int germanclassic=0x7f040003;
        public static final int policeclassic=0x7f040004;
    }
    public static final class string {
        public static final int about_infotext=0x7f050002;
        public static final int app_name=0x7f050000;
        public static final int go=0x7f050001;
    }
}

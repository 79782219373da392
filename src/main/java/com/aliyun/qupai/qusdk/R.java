package com.aliyun.qupai.qusdk;

public final class R {
    private R() {
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f100094;
        public static final int qupai_color = 0x7f10022e;
        public static final int qupai_effect_text_color = 0x7f10022f;
        public static final int qupai_effect_text_stroke = 0x7f100230;
        public static final int qupai_keyboard = 0x7f100231;
        public static final int qupai_not_have_enough_space = 0x7f100232;
        public static final int qupai_slow_network_check = 0x7f100233;
        public static final int qupai_text_edit_completed = 0x7f100234;
        public static final int qupai_typeface = 0x7f100235;
    }
}

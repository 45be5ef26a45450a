/*
 * Groups integer resource ids by resource type, with one nested holder class per type: drawable,
 * mipmap, raw and style. Private constructors prevent any instance of the holders, and the ids are
 * plain static fields that are read by name.
 */
package com.velrerix.tv;

public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class drawable {
        public static int banner = 2131165270;
        public static int launch_background = 2131165286;

        private drawable() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_round = 2131492865;

        private mipmap() {
        }
    }

    public static final class raw {
        public static int keep = 2131558400;

        private raw() {
        }
    }

    public static final class style {
        public static int LaunchTheme = 2131689634;
        public static int NormalTheme = 2131689635;

        private style() {
        }
    }
}

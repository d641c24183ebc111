package com.lanlevia;

/**
 * Resource tables that views read by attribute position.
 */
public final class ResourceIds {
    private ResourceIds() {
    }

    public static final class Styleable {
        private Styleable() {
        }

        public static final int[] WeekView = R.styleable.WeekView;
        public static final int[] progressBarAttrs = R.styleable.progressBarAttrs;
    }
}

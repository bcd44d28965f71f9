package androidx.coordinatorlayout;

public final class R
{
    public static final class id
    {
        public static final int bottom = 2131296354;
        public static final int end = 2131296534;
        public static final int left = 2131296634;
        public static final int none = 2131296737;
        public static final int right = 2131296801;
        public static final int start = 2131296880;
        public static final int top = 2131296932;
    }

    public static final class attr
    {
        public static final int coordinatorLayoutStyle = 2130968878;
        public static final int keylines = 2130969163;
        public static final int layout_anchor = 2130969174;
        public static final int layout_anchorGravity = 2130969175;
        public static final int layout_behavior = 2130969176;
        public static final int layout_dodgeInsetEdges = 2130969225;
        public static final int layout_insetEdge = 2130969235;
        public static final int layout_keyline = 2130969236;
        public static final int statusBarBackground = 2130969581;
    }

    public static final class style
    {
        public static final int Widget_Support_CoordinatorLayout = 2131821698;
    }

    public static final class styleable
    {
        public static final int[] CoordinatorLayout = { 2130969163, 2130969581 };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0;
        public static final int[] CoordinatorLayout_Layout = { 16842931, 2130969174, 2130969175, 2130969176, 2130969225, 2130969235, 2130969236 };
        public static final int CoordinatorLayout_Layout_layout_anchor = 1;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 2;
        public static final int CoordinatorLayout_Layout_layout_behavior = 3;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 5;
        public static final int CoordinatorLayout_Layout_layout_keyline = 6;
        public static final int CoordinatorLayout_keylines = 0;
        public static final int CoordinatorLayout_statusBarBackground = 1;
    }
}

package hu.sydator.commons.widgets;

public final class R {
    public static final class attr {
        public static final int allow_only_one_open_group = 2130772034;
        public static final int animation_duration = 2130772035;
        public static final int animation_interpolator = 2130772036;
        public static final int aspect_adjust = 2130772043;
        public static final int aspect_height = 2130772042;
        public static final int aspect_width = 2130772041;
        public static final int expandableframelayout_animation_safety_delay = 2130772097;
        public static final int expandableframelayout_closeduration = 2130772096;
        public static final int expandableframelayout_initially_open = 2130772093;
        public static final int expandableframelayout_minheight = 2130772094;
        public static final int expandableframelayout_openduration = 2130772095;
        public static final int foreground = 2130772173;
        public static final int grid_divider_horizontal = 2130772106;
        public static final int grid_divider_vertical = 2130772107;
        public static final int grid_item_width = 2130772105;
        public static final int grid_num_rows = 2130772110;
        public static final int grid_offscreen_column_limit = 2130772111;
        public static final int grid_offset_left = 2130772108;
        public static final int grid_offset_right = 2130772109;
        public static final int horizontalSpacing = 2130772102;
        public static final int list_divider_width = 2130772113;
        public static final int list_item_width = 2130772112;
        public static final int list_offscreen_item_limit = 2130772116;
        public static final int list_offset_left = 2130772114;
        public static final int list_offset_right = 2130772115;
        public static final int list_snap_to_end = 2130772118;
        public static final int list_snap_to_item = 2130772117;
        public static final int roller_add_middle_item_to_make_even = 2130772177;
        public static final int roller_max_views_on_page = 2130772174;
        public static final int roller_refresh_ratio = 2130772175;
        public static final int roller_scroll_speed = 2130772176;
        public static final int slideoutgrid_animation_duration = 2130772197;
        public static final int slideoutgrid_column_divider = 2130772196;
        public static final int slideoutgrid_columns_landscape = 2130772199;
        public static final int slideoutgrid_columns_portrait = 2130772198;
        public static final int slideoutgrid_only_one_open_at_a_time = 2130772201;
        public static final int slideoutgrid_start_closed = 2130772200;
        public static final int subtitle_refresh_ratio = 2130772203;
        public static final int verticalSpacing = 2130772103;
    }

    public static final class id {
        public static final int accelerate = 2131755036;
        public static final int accelerateDecelerate = 2131755037;
        public static final int bounce = 2131755038;
        public static final int column = 2131755014;
        public static final int decelerate = 2131755039;
        public static final int height = 2131755046;
        public static final int isOpen = 2131755016;
        public static final int linear = 2131755040;
        public static final int position = 2131755019;
        public static final int state = 2131755023;
        public static final int width = 2131755047;
    }

    public static final class styleable {
        public static final int AnimatedExpandableListView_allow_only_one_open_group = 0;
        public static final int AnimatedExpandableListView_animation_duration = 1;
        public static final int AnimatedExpandableListView_animation_interpolator = 2;
        public static final int AspectAwareImageView_aspect_adjust = 2;
        public static final int AspectAwareImageView_aspect_height = 1;
        public static final int AspectAwareImageView_aspect_width = 0;
        public static final int ExpandableFrameLayout_expandableframelayout_animation_safety_delay = 4;
        public static final int ExpandableFrameLayout_expandableframelayout_closeduration = 3;
        public static final int ExpandableFrameLayout_expandableframelayout_initially_open = 0;
        public static final int ExpandableFrameLayout_expandableframelayout_minheight = 1;
        public static final int ExpandableFrameLayout_expandableframelayout_openduration = 2;
        public static final int FlowLayout_horizontalSpacing = 0;
        public static final int FlowLayout_verticalSpacing = 1;
        public static final int HorizontalGridView_grid_divider_horizontal = 1;
        public static final int HorizontalGridView_grid_divider_vertical = 2;
        public static final int HorizontalGridView_grid_item_width = 0;
        public static final int HorizontalGridView_grid_num_rows = 5;
        public static final int HorizontalGridView_grid_offscreen_column_limit = 6;
        public static final int HorizontalGridView_grid_offset_left = 3;
        public static final int HorizontalGridView_grid_offset_right = 4;
        public static final int HorizontalListView_list_divider_width = 1;
        public static final int HorizontalListView_list_item_width = 0;
        public static final int HorizontalListView_list_offscreen_item_limit = 4;
        public static final int HorizontalListView_list_offset_left = 2;
        public static final int HorizontalListView_list_offset_right = 3;
        public static final int HorizontalListView_list_snap_to_end = 6;
        public static final int HorizontalListView_list_snap_to_item = 5;
        public static final int RelativeLayoutForegroundSelector_foreground = 0;
        public static final int RollingHorizontalListView_roller_add_middle_item_to_make_even = 3;
        public static final int RollingHorizontalListView_roller_max_views_on_page = 0;
        public static final int RollingHorizontalListView_roller_refresh_ratio = 1;
        public static final int RollingHorizontalListView_roller_scroll_speed = 2;
        public static final int SlideoutGridView_slideoutgrid_animation_duration = 1;
        public static final int SlideoutGridView_slideoutgrid_column_divider = 0;
        public static final int SlideoutGridView_slideoutgrid_columns_landscape = 3;
        public static final int SlideoutGridView_slideoutgrid_columns_portrait = 2;
        public static final int SlideoutGridView_slideoutgrid_only_one_open_at_a_time = 5;
        public static final int SlideoutGridView_slideoutgrid_start_closed = 4;
        public static final int SubtitleTextView_subtitle_refresh_ratio = 0;
        public static final int[] AnimatedExpandableListView = {2130772034, 2130772035, 2130772036};
        public static final int[] AspectAwareImageView = {2130772041, 2130772042, 2130772043};
        public static final int[] ExpandableFrameLayout = {2130772093, 2130772094, 2130772095, 2130772096, 2130772097};
        public static final int[] FlowLayout = {2130772102, 2130772103};
        public static final int[] HorizontalGridView = {2130772105, 2130772106, 2130772107, 2130772108, 2130772109, 2130772110, 2130772111};
        public static final int[] HorizontalListView = {2130772112, 2130772113, 2130772114, 2130772115, 2130772116, 2130772117, 2130772118};
        public static final int[] RelativeLayoutForegroundSelector = {2130772173};
        public static final int[] RollingHorizontalListView = {2130772174, 2130772175, 2130772176, 2130772177};
        public static final int[] SlideoutGridView = {2130772196, 2130772197, 2130772198, 2130772199, 2130772200, 2130772201};
        public static final int[] SubtitleTextView = {2130772203};
    }
}

package com.baoyz.swipemenulistview;

public final class R {
	public static final class drawable {
		public static final int xlistview_arrow = 0x7f0201a6;
	}
	public static final class id {
		public static final int xlistview_header_text = 0x7f0701ec;
		public static final int xlistview_header_content = 0x7f0701eb;
		public static final int xlistview_header_hint_textview = 0x7f0701ed;
		public static final int xlistview_header_time = 0x7f0701ee;
		public static final int xlistview_header_arrow = 0x7f0701ef;
		public static final int xlistview_header_progressbar = 0x7f0701f0;
		public static final int xlistview_footer_content = 0x7f07025f;
		public static final int xlistview_footer_hint_textview = 0x7f070261;
		public static final int xlistview_footer_progressbar = 0x7f070260;
	}
	public static final class layout {
		public static final int xlistview_footer = 0x7f03009a;
		public static final int xlistview_header = 0x7f03009b;
	}
	public static final class string {
		public static final int xlistview_header_last_time = 0x7f050004;
		public static final int app_name = 0x7f050000;
		public static final int xlistview_footer_hint_normal = 0x7f050005;
		public static final int xlistview_footer_hint_ready = 0x7f050006;
		public static final int xlistview_header_hint_loading = 0x7f050003;
		public static final int xlistview_header_hint_ready = 0x7f050002;
		public static final int xlistview_header_hint_normal = 0x7f050001;
	}
}

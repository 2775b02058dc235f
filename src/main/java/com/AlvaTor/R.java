package com.AlvaTor;

public final class R {

	/** 资源值 */
	public static final class string {
		
		/** 成功 */
		public final static int success = 2131231139;
		
		/** 请求数据异常,请检查您的网络或重试！ */
		public final static int net_exception = 2131230989;
		/** 下拉可以刷新 */
		public final static int pull_to_refresh_pull_label=2131231071;
		/** 正在加载。。。 */
		public final static int pull_to_refresh_refreshing_label=2131231072;
		/** 释放可以刷新 */
		public final static int pull_to_refresh_release_label=2131231073;
		/** 点击重新加载 */
		public final static int pull_to_refresh_tap_label=2131231074;
		
		public final static int pull_to_refresh_update=2131231075;
		
		public final static int null_value=2131231008;
		/** 对不起,程序发生了异常*/
		public final static int crash_exception=2131230840;
		/** 您尚未登录！请马上登录*/
		public final static int unlogin=2131231278;
		/** 数据加载中...*/
		public final static int logoingData=2131230958;
		/** 输入框值不能为空*/
		public final static int editview_null_data=2131230869;

		/**
		 * 默认按钮
		 */
		public final static int common_base_dialog_left_btn_txt=2131230831;
		
		public final static int common_base_dialog_right_btn_txt=2131230832;
		public final static int common_base_dialog_title=2131230833;

	}

	
	public static final class color {
		public final static int greenyellow = 2131558662;
		public final static int lightsalmon =2131558701;
		public final static int crimson=2131558532;
		public final static int blue=2131558478;
		public static final int transparent = 2131558883;
		public static final int white = 2131558939; 
		public static final int _F2F7EE = 2131558403; 
		public static final int _f3f3f3 = 2131558404; 
		public static final int _333333 = 2131558401;
		public static final int _999999 = 2131558402;
		
		/**背景色*/
		public final static int common_layout_bg = 2131558516;
		
		/**文字颜色*/
		public final static int common_text_color = 2131558524;
		
		/**特殊显示色*/
		public final static int common_specialist_list = 2131558521;
		
		/**顶栏背景色*/
		public final static int common_navigate_bg = 2131558518;
		/**顶栏按钮背景*/
		public final static int common_navigate_btn_selector_pressed = 2131558520;
		public final static int common_navigate_btn_selector_normal = 2131558519;
		
		/** 点击时的背景色 */
		public final static int common_btn_selector_pressed = 2131558513;
		/** 恢复时的背景色 */
		public final static int common_btn_selector_normal = 2131558512;
		
		/** 编辑时的按钮背景色 */
		public final static int common_edit_inner_btn_selector_pressed = 2131558515;
		/** 编辑时的按钮背景色 */
		public final static int common_edit_inner_btn_selector_normal = 2131558514;
		
		/**底部栏恢复*/
		public final static int common_tab_btn_selector_unselect = 2131558523;
		
		/**底部栏选中*/
		public final static int common_tab_btn_selector_selected = 2131558522;
		
		/**菜单框的文字颜色*/
		public static final int common_menu_txt_color = 2131558517;
		
		/**WEB浏览背景色*/
		public static final int common_web_browser_main_bg = 2131558525;
		/**web 工具栏项点击效果*/
		public static final int common_web_toolbar_item_selector_normal = 2131558526;
		public static final int common_web_toolbar_item_selector_pressed = 2131558527;
		
		public static final int detail_navigate_btn_bg_normal = 2131558571;
		public static final int detail_navigate_btn_bg_pressed = 2131558572;
		
		public final static int orangered = 2131558782;

		public final static int aliceblue = 2131558417;
		
		public static final int antiquewhite = 2131558418;

		public static final int aqua = 2131558449;

		public static final int aquamarine = 2131558450;

		public static final int azure = 2131558452;

		public static final int beige = 2131558460;

		public static final int bisque = 2131558465;

		public static final int black = 2131558466;

		public static final int blanchedalmond = 2131558477;

		public static final int blueviolet = 2131558481;

		public static final int brown = 2131558489;

		public static final int burlywood = 2131558490;

		public static final int cadetblue = 2131558493;

		public static final int chartreuse = 2131558499;

		public static final int chocolate = 2131558500;

		public static final int coral = 2131558529;

		public static final int cornflowerblue = 2131558530;

		public static final int cornsilk = 2131558531;

		public static final int cyan = 2131558533;

		public static final int darkblue = 2131558534;

		public static final int darkcyan = 2131558535;

		public static final int darkgoldenrod = 2131558536;

		public static final int darkgray = 2131558537;

		public static final int darkgreen = 2131558538;

		public static final int darkgrey = 2131558539;

		public static final int darkkhaki = 2131558540;

		public static final int darkmagenta = 2131558541;

		public static final int darkolivegreen = 2131558542;
		
		public static final int darkorange = 2131558543;

		public static final int darkorchid = 2131558544;

		public static final int darkred = 2131558545;

		public static final int darksalmon = 2131558546;

		public static final int darkseagreen = 2131558547;

		public static final int darkslateblue = 2131558548;

		public static final int darkslategray = 2131558549;

		public static final int darkslategrey = 2131558550;

		public static final int darkturquoise = 2131558551;

		public static final int darkviolet = 2131558552;

		public static final int deeppink = 2131558553;

		public static final int deepskyblue = 2131558554;

		public static final int dimgray = 2131558587;

		public static final int dimgrey = 2131558588;

		public static final int dodgerblue = 2131558592;

		public static final int firebrick = 2131558638;

		public static final int floralwhite = 2131558639;

		public static final int forestgreen = 2131558647;

		public static final int fuchsia = 2131558648;

		public static final int gainsboro = 2131558649;

		public static final int ghostwhite = 2131558655;

		public static final int gold = 2131558656;

		public static final int goldenrod = 2131558657;

		public static final int green = 2131558660;

		public static final int grey = 2131558663;

		public static final int honeydew = 2131558673;

		public static final int hotpink = 2131558674;

		public static final int indianred = 2131558678;

		public static final int indigo = 2131558679;

		public static final int ivory = 2131558687;

		public static final int khaki = 2131558688;

		public static final int lavender = 2131558689;

		public static final int lavenderblush = 2131558690;

		public static final int lawngreen = 2131558691;

		public static final int lemonchiffon = 2131558692;

		public static final int lightblue = 2131558693;

		public static final int lightcoral = 2131558694;

		public static final int lightcyan = 2131558695;

		public static final int lightgoldenrodyellow = 2131558696;

		public static final int lightgray = 2131558697;

		public static final int lightgreen = 2131558698;

		public static final int lightgrey = 2131558699;

		public static final int lightpink = 2131558700;

		public static final int lightseagreen = 2131558702;

		public static final int lightskyblue = 2131558703;

		public static final int lightslategray = 2131558704;

		public static final int lightslategrey = 2131558705;

		public static final int lightsteelblue = 2131558706;

		public static final int lightyellow = 2131558707;

		public static final int lime = 2131558708;

		public static final int limegreen = 2131558709;

		public static final int linen = 2131558711;

		public static final int magenta = 2131558718;

		public static final int maroon = 2131558728;

		public static final int mediumaquamarine = 2131558741;

		public static final int mediumblue = 2131558742;

		public static final int mediumorchid = 2131558743;

		public static final int mediumpurple = 2131558744;

		public static final int mediumseagreen = 2131558745;

		public static final int mediumslateblue = 2131558746;

		
		public static final int mediumturquoise = 2131558748;

		public static final int mediumvioletred = 2131558749;

		public static final int midnightblue = 2131558758;

		public static final int mintcream = 2131558759;

		public static final int mistyrose = 2131558760;

		public static final int moccasin = 2131558761;

		public static final int navajowhite = 2131558770;

		public static final int navy = 2131558773;

		public static final int oldlace = 2131558777;

		public static final int olive = 2131558778;

		public static final int olivedrab = 2131558779;

		public static final int orange = 2131558781;

		public static final int orchid = 2131558783;

		public static final int palegoldenrod = 2131558785;

		public static final int palegreen = 2131558786;

		public static final int paleturquoise = 2131558787;

		public static final int palevioletred = 2131558788;

		public static final int papayawhip = 2131558789;

		public static final int peachpuff = 2131558790;

		public static final int peru = 2131558791;

		public static final int pink = 2131558792;

		public static final int plum = 2131558793;

		public static final int powderblue = 2131558794;

		public static final int purple = 2131558810;

		public static final int red = 2131558815;

		public static final int rosybrown = 2131558821;

		public static final int royalblue = 2131558822;

		public static final int saddlebrown = 2131558823;

		public static final int salmon = 2131558824;

		public static final int sandybrown = 2131558825;

		public static final int seagreen = 2131558826;

		public static final int seashell = 2131558828;

		public static final int sienna = 2131558842;

		public static final int silver = 2131558843;

		public static final int skyblue = 2131558844;

		public static final int slateblue = 2131558845;

		public static final int slategray = 2131558846;

		public static final int slategrey = 2131558847;

		public static final int snow = 2131558848;

		public static final int springgreen = 2131558849;

		public static final int steelblue = 2131558851;

		public static final int tan = 2131558862;

		public static final int teal = 2131558863;

		public static final int thistle = 2131558874;

		public static final int tomato = 2131558877;

		public static final int turquoise = 2131558888;

		public static final int violet = 2131558935;
		
		public static final int wheat = 2131558938;

		public static final int whitesmoke = 2131558948;

		public static final int yellow = 2131558949;

		public static final int mediumspringgreen = 2131558747;

	}

	public static final class drawable {
		/** 箭头白色*/
		public final static int common_arrow_white = 2130837743;
		/** 箭头黑色*/
		public final static int common_arrow_black = 2130837742;
		/** 在选中和点击状态的背景色 */
		public final static int common_btn_selector = 2130837746;
		
		/** 编辑框的边框背景 */
		public final static int common_edit_bg = 2130837771;
		
		public final static int common_edit_inner_btn_selector = 2130837772;
		
		public final static int icon = 2130837934;

		/** 自定义进度条背景 */
		public final static int common_progressbar_bg = 2130837789;

		/** 虚线的边框背景 */
		public final static int common_gradient_lines_cccccc_ffffff = 2130837774;

		/** 列表项背景色 */
		public final static int common_list_item_bg = 2130837779;
		/** 列表项背景色 */
		public final static int common_list_item_bg_normal = 2130837780;
		/** 列表项背景色 */
		public final static int common_list_item_bg_pressed = 2130837781;

		public final static int maincolor = 2130838371;

		public final static int common_checkbox_selector = 2130837749;
		public final static int common_checkbox_selected_logo = 2130837748;
		public final static int common_checkbox_unselect_logo = 2130837750;
		public final static int common_radiobox_selected_logo = 2130837790;
		public final static int common_radiobox_selector = 2130837791;
		public final static int common_radiobox_unselect_logo = 2130837792;
		public final static int common_tab_btn_selector = 2130837800;
		public final static int common_toggle_btn_selected = 2130837801;
		public final static int common_toggle_btn_selector = 2130837802;
		public final static int common_toggle_btn_unselect = 2130837803;

		/** 虚线框背景 */
		public final static int common_gradient_lines_999999_e8e8e8 = 2130837773;
		public static final int common_greybound_lightbluesolid_bg = 2130837775;
		/** 带圆角的层叠显示背景 */
		public static final int common_greybound_whitesolid_bg2 = 2130837776;
		
		/** 水平分割线 */
		public static final int common_dot_666666 = 2130837770;
		public static final int common_breakline_666666 = 2130837745;

		/**-------------------------顶部标签栏控制---------------------------**/
		/** 导航栏项背景 */
		public static final int common_navigate_btn_selector = 2130837785;
		/**搜索*/
		public static final int common_navigate_search_btn = 2130837786;
		/**分享*/
		public static final int common_navigate_share_btn = 2130837787;
		
		/**返回*/
		public final static int common_navigate_back_btn = 2130837784;
		/**返回*/
		public final static int detail_navigate_back_btn = 2130837834;
		/**背景*/
		public final static int detail_navigate_btn_bg = 2130837835;

		public final static int common_spinner_bg = 2130837796;

		/**分享*/
		public final static int common_menu_share_btn = 2130837783;
		/**菜单框的背景色*/
		public final static int common_menu_item_bg = 2130837782;
		
		/**进度条部分*/
		public static final int progressbar_bg = 2130838183;
		
		public static final int common_wheel_bg = 2130837811;
		public static final int common_wheel_val = 2130837812;
		
		/**拆分区域线*/
		public static final int common_split_left_1 = 2130837798;
		public static final int common_split_1 = 2130837797;
		public static final int common_split_right_1 = 2130837799;
		
		/** 半圆角boder效果 */
		public final static int common_half_rounded_autotext_bg = 2130837777;

		public final static int common_navigate_txt_update_bg = 2130837788;
		

		public final static int download_progressbar = 2130837841;
		/**对话框的圆角背景色*/
		public static final int common_dialog_rounded_focused = 2130837762;
		
		public static final int common_dialog_login_logo = 2130837761;

		public static final int common_dialog_search_logo = 2130837763;
		
		public static final int common_dialog_exit_logo = 2130837755;

		
		
		/**对话框列表项背景色*/
		public final static int common_dialog_list_item_bg = 2130837758;
		
		/**对话框列表项背景色*/
		public final static int common_dialog_list_item_bg_pressed = 2130837759;
		
		/**对话框列表分隔线*/
		public final static int common_dialog_listview_divider = 2130837760;
		
		/**对话框弹层背景色*/
		public final static int common_dialog_selector = 2130837764;
		
		/**对话框按钮背景色*/
		public final static int common_dialog_btn_normal = 2130837752;
		
		/**对话框按钮点击背景色*/
		public final static int common_dialog_btn_pressed = 2130837753;
		
		/**对话框编辑框底色*/
		public final static int common_dialog_editview_bg = 2130837754;
		
		/**对话框项目点击选中效果*/
		public final static int common_dialog_item_pressed = 2130837756;
		
		/**对话框项目默认效果*/
		public final static int common_dialog_item_selector = 2130837757;
		
		public final static int common_dialog_share_logo = 2130837765;
		
		
		public final static int common_dialog_text_logo = 2130837766;
		
		/**字体加大减小*/
		public final static int common_dialog_textsize_logo = 2130837767;
		
		public final static int common_dialog_top_bar_bg = 2130837768;
		
		public final static int common_dialog_bottom_bar_bg = 2130837751;
		
		/**公共底色块*/
		public final static int common_layout_bg_logo = 2130837778;
		
		/**Web浏览页面的底部工具调按钮*/
		/**后退*/
		public final static int common_web_toolbar_goback_btn_normal = 2130837806;
		public final static int common_web_toolbar_goback_btn_clickable = 2130837805;
		/**前进*/
		public final static int common_web_toolbar_goforward_btn_normal = 2130837808;
		public final static int common_web_toolbar_goforward_btn_clickable = 2130837807;
		/**刷新*/
		public final static int common_web_toolbar_refresh_btn_clickable = 2130837810;
		/*浏览器*/
		public final static int common_web_toolbar_browser_btn = 2130837804;
		/**工具栏项背景色*/
		public final static int common_web_toolbar_item_selector = 2130837809;
		
		/**提示图片*/
		public final static int common_dialog_warming_logo = 2130837769;


	}
	
	public static final class anim {
		public final static int common_fade_in_short = 2130968601;
		public final static int common_fade_out_short = 2130968602;
		public final static int common_push_left_in = 2130968603;
		public final static int common_push_left_out = 2130968604;
		public final static int common_push_right_in = 2130968605;
		public final static int common_push_right_out = 2130968606;
		public final static int common_push_up_in = 2130968607;
		public final static int common_push_up_out = 2130968608;
		public final static int common_slide_down_out = 2130968609;
		public final static int common_slide_up_in = 2130968610;
	}

	public static final class layout {
	    public static final int common_header_refresh_layout = 2130903151;
		public static final int common_footer_loadmore_layout = 2130903149;
		public static final int common_footer_loadmore_layout2 = 2130903150;
		/** 带有网址的browser*/
		public final static int common_web_browser_main = 2130903157;
		
		public final static int common_top_navigationbar = 2130903156;
		
		/** 应用更新显示进度条的布局文件 */
		public final static int common_notification_update_progress =2130903154;

		/** 通知项的布局文件 */
		public final static int common_notification_item = 2130903153;

		/** 用于承接Fragment显示的面板 */
		public final static int common_basemain = 2130903143;

		/**对话框的主体部分的布局文件*/
		public final static int common_base_dialog = 2130903142;
		
		/**对话框的主体部分的图片布局文件*/
		public final static int common_dialog_picrefer_part = 2130903147;
		
		/**对话框的主体部分的编辑框布局文件*/
		public final static int common_dialog_edittext_part = 2130903145;

		/**对话框的主体部分的多级列表布局文件*/
		public final static int common_dialog_list_part = 2130903146;
		
		/**对话框的主体部分的文本布局文件*/
		public final static int common_dialog_txt_part = 2130903148;


		public final static int common_imagebrowser_layout = 2130903152;

		/**显示图片的主界面布局文件*/
		public final static int common_bigpic_show_main = 2130903144;

	}

	/*** 添加属性*/
	public static final class attr {
		/*****textview******/
		public static final int textProgressBarTextSize=0x7f010226;
		/*****pagercontroller******/
		public static final int fadeDuration=0x7f010155;
		public static final int barColor=0x7f010180;
		public static final int highlightColor=0x7f010181;
		public static final int fadeDelay=0x7f010182;
		public static final int roundRectRadius=0x7f010183;

		/*****gridview******/
		/**
		 * Whether or not list selectors are drawn on top of their passed views
		 * rather than behind them.
		 */
		public static final int drawSelectorOnTop=0x7f0101e8;
		/*** The number of columns to use */
		public static final int numColumns=0x7f0101e9;

		/**
		 * A porter duff mode to use to determine how overlaying image interacts
		 * with the existing image.
		 */
		public static final int porterduffMode=0x7f010198;
		


		/**------------------------navigationbar相关属性--------------------------**/
		/**
		 * 图片资源属性
		 */
		public final static int imageResource = 0x7f01024a;
		/**
		 * 文字属性
		 */
		public final static int text = 0x7f01024b;
		/**
		 * 文字属性
		 */
		public final static int textLeft = 0x7f01024c;
		/**
		 * 文字属性
		 */
		public final static int textRight = 0x7f01024d;
		/**
		 * 图片宽度
		 */
		public final static int imageViewWidth = 0x7f01024e;
		/**
		 * 图片高度
		 */
		public final static int imageViewHeight = 0x7f01024f;

		
	}
	
	
    public static final class xml {
        public static final int common_operate_view_config = 0x7f060000;
    }
    

    /** 用于JAVA中获取值 */
    public static final class styleable {
    	
    	/*****textview******/
    	public static final int[] TextProgressBar={0x7f010226};
    	
    	
    	 /*****pagecontroller******/
    	public static final int[] PagerControl={
    		0x7f010155, 0x7f010180,0x7f010181, 0x7f010182,0x7f010183};

    	
    	
        public static final int[] StaggeredGridView = {
                0x7f0101e8,
                0x7f0101e9};

    	/** 图片资源属性 */
        public static final int[] navigation = { 
        	0x7f01024a,
			0x7f01024b,
			0x7f01024c,
			0x7f01024d,
			0x7f01024e,
			0x7f01024f };
        
		public static final int[] PorterDuffView = {
				0x7f010198
		};
		public static final int PorterDuffView_porterduffMode = 0;
        

		public static final int[] SvgDrawable = { 
			0x010100af, 0x01010119,
				0x0101011a, 0x0101011b, 0x0101011c };
		public static final int[] SvgImageView = { // 设置图片路径属性
				0x01010119};
		public static final int SvgDrawable_android_gravity = 0;
		public static final int SvgDrawable_android_src = 1;
		public static final int SvgDrawable_android_antialias = 2;
		public static final int SvgDrawable_android_filter = 3;
		public static final int SvgDrawable_android_dither = 4;
		public static final int SvgImageView_android_src = 0;

		/*****gridview******/
		public static final int StaggeredGridView_drawSelectorOnTop=0;
		public static final int StaggeredGridView_numColumns=1;

		/**textview**/
		public static final int TextProgressBar_textProgressBarTextSize=0;
		
		/**navigationbar**/
		public final static int navigation_imageResource = 0;
		public final static int navigation_imageViewHeight = 5;
		public final static int navigation_imageViewWidth = 4;
		public final static int navigation_text = 1;
		public static final int navigation_textLeft = 2;
		public static final int navigation_textRight = 3;
		
		/***PagerControl***/
		public static final int PagerControl_barColor= 1;
		public static final int PagerControl_fadeDelay= 3;
		public static final int PagerControl_fadeDuration= 0;
		public static final int PagerControl_highlightColor= 2;
		public static final int PagerControl_roundRectRadius= 4;



    }

    /** 自定义主题 */
    public static final class style {
		public final static int MyTheme1 = 2131362052;
		/**
		 * 全屏的
		 */
		public final static int fullscreen = 2131362257;
		/**
		 * 无标题的
		 */
		public final static int notitlebar = 2131362261;
		
		/**对话框无背景*/
		public static final int common_base_dialog_style = 0x7f0901cc;
		/** 对话框 style  **/
		public static final int common_base_dialog_paper_style=0x7f0901cb;
		/**进度对话框样式*/
		public static final int common_progress_dialog_style = 0X7f0901cf;

		/**对话框按钮样式*/
		public static final int common_base_dialog_btn_style = 0x7f0901ca;
		
		public static final int common_navigate_title_style = 0X7f0901ce;
    	
    }

    /** id */
    public static final class id {
		public final static int common_dialog_content_layout = 2131689940;
		public final static int common_dialog_title_layout = 2131689937;

		public final static int common_dialog_title_image = 2131689938;

		public final static int common_dialog_title_view = 2131689939;

		/**下拉刷新View*/
		public final static int common_header_refresh_layout_txt = 0x7f0e01e9;
		public final static int common_header_refresh_layout_contentLayout = 0x7f0e01e8;
		public final static int common_header_refresh_layout_tipsTextView=0x7f0e01ea;
		public final static int common_header_refresh_layout_lastUpdatedTextView=0x7f0e01eb;
		
		public final static int common_header_refresh_layout_progressBar=0x7f0e01ee;
		public final static int common_header_refresh_layout_arrowImageView=0x7f0e01ed;
		
		public final static int common_header_refresh_layout_framelayout=0x7f0e01ec;
		

		public final static int common_dialog_app_update_progress = 2131689973;
		
		
		/**加载更多*/
		public final static int common_footer_loadmore_btn=0x7f0e01e4;
		   public final static int common_footer_loadmore_progressbar=0x7f0e01e5;
		public final static int common_footer_loadmore2_text = 0x7f0e01e7;
		
		public final static int common_footer_loadmore2_progressbar = 0x7f0e01e6;
		
		/**显示图片*/
		public final static int common_imagebrowser_layout_image = 0x7f0e01ef;
		/**显示图片*/
		public final static int common_imagebrowser_image_layout_loading = 0x7f0e01f0;
		
		//---------------------apk更新下载-------------------------//
		/** 应用图标ID */
		public final static int common_notification_item_appicon = 2131689969;

		/** 标题TXT ID */
		public final static int common_notification_title = 2131689970;

		/** 进度TXT ID */
		public final static int common_notification_txt_percent = 2131689971;

		/** 进度条ID */
		public final static int common_notification_progress = 2131689972;

		
		
		// ---------------------相关ID-------------------------
		public final static int common_dialog_list_view = 2131689952;
		
		
		public final static int common_dialog_btn_up = 2131689942;
		
		public final static int common_dialog_btn_layout = 2131689941;
		
		/**-----------------------------common_dialog_bottom_layout-------------------**/
		public final static int common_dialog_btn_bottom_layout=2131689943;
		public final static int common_dialog_btn_left = 2131689944;

		public final static int common_dialog_btn_right = 2131689945;
		
		public final static int common_dialog_edittext_view  = 2131689951;

		
		// ---------------------主界面相关ID-------------------------
		public final static int common_base_main_fragmentlayout = 2131689946;
		public final static int common_base_top_title_textview = 2131689981;

		public final static int common_base_toptitle_left_img = 2131689977;
		public final static int common_base_toptitle_right_img = 2131689979;
		public final static int common_base_toptitle_right_textview = 2131689980;
		public final static int common_base_toptitle_right_layout = 0x7f0e01fa;
		
		
		public final static int common_basemain_main_layout = 2131689948;

		public final static int common_basemain_navigationbar_layout = 2131689947;

		public final static int common_top_title_part_layout = 0x7f0e01f8;

		
		/**对话框显示图片的布局文本控件**/
		public final static int common_dialog_picrefer_pic_image=2131689953;
		public final static int common_dialog_picrefer_txt_content=2131689954;
		
		public static final int common_dialog_txt_view = 2131689955;

		public final static int common_bigpic_show_zoomcontrol = 2131689949;

		public final static int common_bigpic_show_layout = 2131689950;

		/** ---------------------WEB浏览相关ID------------------------- **/
		/**返回*/
		public static final int common_web_toolbar_goback_btn = 2131689983;
		
		/**前进*/
		public static final int common_web_toolbar_goforward_btn = 2131689984;
		
		/**浏览器*/
		public static final int common_web_toolbar_browser_btn = 2131689986;
		
		/**分享*/
		public static final int common_web_toolbar_share_btn = 2131689985;
		
		/**顶部工具栏*/
		public static final int common_web_main_top_bar_layout = 2131689982;
		/**浏览内容区*/
		public static final int common_web_main_web_context = 2131689987;

		/**刷新等待的进度条布局文件*/
		public static final int common_web_main_refesh_progressbar_layout = 2131689988;
		/**刷新等待的进度条*/
		public static final int common_web_main_refesh_progressbar = 2131689989;
		
    }





}

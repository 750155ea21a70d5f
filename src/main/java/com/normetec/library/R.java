package com.normetec.library;

public final class R {
    public static final class attr {
        public static final int bb_barColor = 0x7f010000;
        public static final int bb_barPaddingBottom = 0x7f010001;
        public static final int bb_barPaddingLeft = 0x7f010002;
        public static final int bb_barPaddingRight = 0x7f010003;
        public static final int bb_barPaddingTop = 0x7f010004;
        public static final int bb_delay = 0x7f010005;
        public static final int bb_indicatorCornerRadius = 0x7f010006;
        public static final int bb_indicatorGap = 0x7f010007;
        public static final int bb_indicatorGravity = 0x7f010008;
        public static final int bb_indicatorHeight = 0x7f010009;
        public static final int bb_indicatorSelectColor = 0x7f01000a;
        public static final int bb_indicatorSelectRes = 0x7f01000b;
        public static final int bb_indicatorStyle = 0x7f01000c;
        public static final int bb_indicatorUnselectColor = 0x7f01000d;
        public static final int bb_indicatorUnselectRes = 0x7f01000e;
        public static final int bb_indicatorWidth = 0x7f01000f;
        public static final int bb_isAutoScrollEnable = 0x7f010010;
        public static final int bb_isBarShowWhenLast = 0x7f010011;
        public static final int bb_isIndicatorShow = 0x7f010012;
        public static final int bb_isLoopEnable = 0x7f010013;
        public static final int bb_isTitleShow = 0x7f010014;
        public static final int bb_period = 0x7f010015;
        public static final int bb_scale = 0x7f010016;
        public static final int bb_textColor = 0x7f010017;
        public static final int bb_textSize = 0x7f010018;
        /**  是否缓存在内存
         */
        public static final int isMemoryCacheEnable = 0x7f01001a;
        /**  是否缓存在磁盘上
         */
        public static final int isDiskCacheEnable = 0x7f01001b;
        /**  加载中的图片引用
         */
        public static final int loadingDrawable = 0x7f01001c;
        /**  加载失败的图片引用
         */
        public static final int loadFailedDrawable = 0x7f01001d;
        /**  图片的形状

             */
        public static final int imageShape = 0x7f01001e;
        /**  进度条当前值
         */
        public static final int progress = 0x7f01002d;
        /**  进度条的最大值
         */
        public static final int max = 0x7f01002e;
        /**  预留参数
         */
        public static final int progressDrawable = 0x7f01002f;
        /**  缩放比例
         */
        public static final int scaleSize = 0x7f01005a;
        /**  是否适应屏幕（屏幕内是否可以操作先放大缩小再拖动，若为false则不能操作）
         */
        public static final int isAdaptive = 0x7f01005b;
        /**  纵向缩放：vertical，横向缩放：horizontal
         */
        public static final int orientation = 0x7f01005c;
        /**  &nbsp;image的引用
         */
        public static final int src = 0x7f010072;
        /**  显示类型（和ImageView的scaletypeitem一致）
         */
        public static final int scaleType = 0x7f010073;
        /**  普通状态引用
         */
        public static final int introduction_normal = 0x7f010074;
        /**  选中状态引用
         */
        public static final int introduction_checked = 0x7f010075;
        /**  点之间的间隔
         */
        public static final int introduction_margin = 0x7f010076;
        /**  默认点数
         */
        public static final int introduction_count = 0x7f010077;
    }
    public static final class drawable {
        public static final int pull_refresh_view_refresh=0x7f02012e;
        public static final int viewpager_introduction_checked=0x7f020195;
        public static final int viewpager_introduction_normal=0x7f020196;
    }
    public static final class id {
        public static final int refresh_header_container = 0x7f0c029e;
        public static final int pull_refresh_icon=0x7f0c029f;
        public static final int CENTER=0x7f0c0000;
        public static final int CORNER_RECTANGLE=0x7f0c0003;
        public static final int normal=0x7f0c0005;
        public static final int round=0x7f0c0006;
        public static final int DRAWABLE_RESOURCE=0x7f0c0004;
        public static final int centerCrop=0x7f0c0014;
        public static final int centerInside=0x7f0c0015;
        public static final int fitXy=0x7f0c0016;
        public static final int VERTICAL=0x7f0c0013;
        public static final int HORIZONTAL=0x7f0c0012;
        public static final int RIGHT=0x7f0c0002;
        public static final int LEFT=0x7f0c0001;
    }
    public static final class layout {
        public static final int refresh_listview_footer = 0x7f030087;
        public static final int refresh_listview_header = 0x7f030088;
    }

    public static final class string {
        public static final int refresh_footer_refreshing = 0x7f050074;
    }
    public static final class styleable {
        public static final int[] BaseBanner = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010008, 0x7f010010,
                0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014,
                0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018
        };
        public static final int BaseBanner_bb_barColor = 0;
        public static final int BaseBanner_bb_barPaddingBottom = 1;
        public static final int BaseBanner_bb_barPaddingLeft = 2;
        public static final int BaseBanner_bb_barPaddingRight = 3;
        public static final int BaseBanner_bb_barPaddingTop = 4;
        public static final int BaseBanner_bb_delay = 5;
        public static final int BaseBanner_bb_indicatorGravity = 6;
        public static final int BaseBanner_bb_isAutoScrollEnable = 7;
        public static final int BaseBanner_bb_isBarShowWhenLast = 8;
        public static final int BaseBanner_bb_isIndicatorShow = 9;
        public static final int BaseBanner_bb_isLoopEnable = 10;
        public static final int BaseBanner_bb_isTitleShow = 11;
        public static final int BaseBanner_bb_period = 12;
        public static final int BaseBanner_bb_scale = 13;
        public static final int BaseBanner_bb_textColor = 14;
        public static final int BaseBanner_bb_textSize = 15;
        public static final int[] BaseIndicatorBanner = {
                0x7f010006, 0x7f010007, 0x7f010009, 0x7f01000a,
                0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e,
                0x7f01000f
        };
        public static final int BaseIndicatorBanner_bb_indicatorCornerRadius = 0;
        public static final int BaseIndicatorBanner_bb_indicatorGap = 1;
        public static final int BaseIndicatorBanner_bb_indicatorHeight = 2;
        public static final int BaseIndicatorBanner_bb_indicatorSelectColor = 3;
        public static final int BaseIndicatorBanner_bb_indicatorSelectRes = 4;
        public static final int BaseIndicatorBanner_bb_indicatorStyle = 5;
        public static final int BaseIndicatorBanner_bb_indicatorUnselectColor = 6;
        public static final int BaseIndicatorBanner_bb_indicatorUnselectRes = 7;
        public static final int BaseIndicatorBanner_bb_indicatorWidth = 8;
        /**
         * Attributes that can be used with a AsyncImageView.
         * @see #AsyncImageView_imageShape
         * @see #AsyncImageView_isDiskCacheEnable
         * @see #AsyncImageView_isMemoryCacheEnable
         * @see #AsyncImageView_loadFailedDrawable
         * @see #AsyncImageView_loadingDrawable
         */
        public static final int[] AsyncImageView = {
                0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e
        };
        public static final int AsyncImageView_imageShape = 4;
        public static final int AsyncImageView_isDiskCacheEnable = 1;
        public static final int AsyncImageView_isMemoryCacheEnable = 0;
        public static final int AsyncImageView_loadFailedDrawable = 3;
        public static final int AsyncImageView_loadingDrawable = 2;
        /**
         * Attributes that can be used with a HorizontalProgressBar.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #HorizontalProgressBar_max max}</code></td>
         * <td>进度条的最大值
         * </td></tr>
         * <tr><td><code>{@link #HorizontalProgressBar_progress progress}</code></td>
         * <td>进度条当前值
         * </td></tr>
         * <tr><td><code>{@link #HorizontalProgressBar_progressDrawable progressDrawable}</code></td>
         * <td>预留参数
         * </td></tr>
         * </table>
         * @see #HorizontalProgressBar_max
         * @see #HorizontalProgressBar_progress
         * @see #HorizontalProgressBar_progressDrawable
         */
        public static final int[] HorizontalProgressBar = {
                0x7f01002d, 0x7f01002e, 0x7f01002f
        };
        /**
         * 进度条的最大值
         */
        public static final int HorizontalProgressBar_max = 1;
        /**
         * 进度条当前值
         */
        public static final int HorizontalProgressBar_progress = 0;
        /**
         * 预留参数
         */
        public static final int HorizontalProgressBar_progressDrawable = 2;
        /**
         * Attributes that can be used with a ProportionLayout.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ProportionLayout_isAdaptive isAdaptive}</code></td>
         * <td>是否适应屏幕（屏幕内是否可以操作先放大缩小再拖动，若为false则不能操作）
         * </td></tr>
         * <tr><td><code>{@link #ProportionLayout_orientation orientation}</code></td>
         * <td>纵向缩放：vertical，横向缩放：horizontal
         * </td></tr>
         * <tr><td><code>{@link #ProportionLayout_scaleSize scaleSize}</code></td>
         * <td>缩放比例
         * </td></tr>
         * </table>
         * @see #ProportionLayout_isAdaptive
         * @see #ProportionLayout_orientation
         * @see #ProportionLayout_scaleSize
         */
        public static final int[] ProportionLayout = {
                0x7f01005a, 0x7f01005b, 0x7f01005c
        };
        /**
         * 是否适应屏幕（屏幕内是否可以操作先放大缩小再拖动，若为false则不能操作）
         */
        public static final int ProportionLayout_isAdaptive = 1;
        /**
         * 纵向缩放：vertical，横向缩放：horizontal
         */
        public static final int ProportionLayout_orientation = 2;
        /**
         * 缩放比例
         */
        public static final int ProportionLayout_scaleSize = 0;
        /**
         * Attributes that can be used with a SimpleImageView.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #SimpleImageView_scaleType scaleType}</code></td>
         * <td>显示类型（和ImageView的scaletypeitem一致）
         * </td></tr>
         * <tr><td><code>{@link #SimpleImageView_src src}</code></td>
         * <td>image的引用
         * </td></tr>
         * </table>
         * @see #SimpleImageView_scaleType
         * @see #SimpleImageView_src
         */
        public static final int[] SimpleImageView = {
                0x7f010072, 0x7f010073
        };
        /**
         * 显示类型（和ImageView的scaletypeitem一致）
         */
        public static final int SimpleImageView_scaleType = 1;
        /**
         * image的引用
         */
        public static final int SimpleImageView_src = 0;
        /**
         * Attributes that can be used with a ViewPagerIntroduction.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #ViewPagerIntroduction_introduction_checked introduction_checked}</code></td>
         * <td>选中状态引用
         * </td></tr>
         * <tr><td><code>{@link #ViewPagerIntroduction_introduction_count introduction_count}</code></td>
         * <td>默认点数
         * </td></tr>
         * <tr><td><code>{@link #ViewPagerIntroduction_introduction_margin introduction_margin}</code></td>
         * <td>点之间的间隔
         * </td></tr>
         * <tr><td><code>{@link #ViewPagerIntroduction_introduction_normal introduction_normal}</code></td>
         * <td>普通状态引用
         * </td></tr>
         * </table>
         * @see #ViewPagerIntroduction_introduction_checked
         * @see #ViewPagerIntroduction_introduction_count
         * @see #ViewPagerIntroduction_introduction_margin
         * @see #ViewPagerIntroduction_introduction_normal
         */
        public static final int[] ViewPagerIntroduction = {
                0x7f010074, 0x7f010075, 0x7f010076, 0x7f010077
        };
        /**
         * 选中状态引用
         */
        public static final int ViewPagerIntroduction_introduction_checked = 1;
        /**
         * 默认点数
         */
        public static final int ViewPagerIntroduction_introduction_count = 3;
        /**
         * 点之间的间隔
         */
        public static final int ViewPagerIntroduction_introduction_margin = 2;
        /**
         * 普通状态引用
         */
        public static final int ViewPagerIntroduction_introduction_normal = 0;
    }
}

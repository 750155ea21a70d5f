/*
 * Lists three image scaling modes, each paired with a lowercase string that toString returns in
 * place of the constant name.
 */
package com.normetec.library.imageloader;

public enum ImageScaleType {
    FIT_XY("fit_xy"), // 始终完全填充View，扭曲原图比例
    CENTER_CROP("center_crop"), // 按比例扩大图片的size居中显示
    CENTER_INSIDE("center_inside"), // 图像按比例完整显示在View内并居中

    ;

    private String value;

    ImageScaleType(String value) {
        this.value = value;
    }

    /**
     * Returns the stored string, so CENTER_CROP prints as "center_crop" rather than its enum name.
     */
    @Override
    public String toString() {
        return value;
    }

}

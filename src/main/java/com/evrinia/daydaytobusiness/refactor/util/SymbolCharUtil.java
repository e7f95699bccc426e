/*
 * Classifies one int value as a special symbol by testing it against fixed ranges.
 */
package com.evrinia.daydaytobusiness.refactor.util;

public class SymbolCharUtil {

    /**
     * 验证是否为特殊字符
     */
    public static boolean isSpecialChar(int codePoint) {
        // The surrogate ranges match lone UTF-16 halves passed as char values, while any value
        // from 0x10000 up matches as a whole supplementary code point; plain ASCII such as 0x41
        // matches nothing and returns false.
        return (codePoint >= 0x2600 && codePoint <= 0x27bf) // 杂项符号与符号字体
                || codePoint == 0x303d
                || codePoint == 0x2049
                || codePoint == 0x203c
                || (codePoint >= 0x2000 && codePoint <= 0x200F)// 符号字符
                || (codePoint >= 0x2028 && codePoint <= 0x202F)
                || codePoint == 0x205F
                || (codePoint >= 0x2065 && codePoint <= 0x206F)
                /*标点符号占用的范围主要有一下区域*/
                || (codePoint >= 0x2100 && codePoint <= 0x214F)// 字母符号
                || (codePoint >= 0x2300 && codePoint <= 0x23FF)// 各种技术符号
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)// 箭头 A
                || (codePoint >= 0x2900 && codePoint <= 0x297F)// 箭头 B
                || (codePoint >= 0x3200 && codePoint <= 0x32FF)// 中文符号
                || (codePoint >= 0xD800 && codePoint <= 0xDBFF)//高位
                || (codePoint >= 0xDC00 && codePoint <= 0xDFFF)//低位
                || (codePoint >= 0xE000 && codePoint <= 0xF8FF)// 私人使用区
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)// 异体选择器
                || codePoint >= 0x10000;//其它
    }
}

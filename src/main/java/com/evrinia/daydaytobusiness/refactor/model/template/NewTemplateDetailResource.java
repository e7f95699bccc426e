/*
 * Serializable data model for a design template. The outer object holds template-level numbers
 * such as type, durations, grade, credit, platform and material ids, plus a Content root. Content
 * holds a Global and an ordered list of Layout pages, and each Layout holds Elements. Each Element
 * can carry a Transform, a Filter, a TextShadow and GifColor entries. Every nested class
 * implements Serializable because Java serialization requires it of each object reachable from a
 * serialized instance, and otherwise throws NotSerializableException.
 */
package com.evrinia.daydaytobusiness.refactor.model.template;

import com.ixsatix.shadowinterface.model.TemplateRule;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewTemplateDetailResource implements Serializable {
    /**
     * Created eagerly, so a freshly constructed resource always has a non-null Content with a
     * default Global and an empty layout list.
     */
    public Content content = new Content();
    
    /**
     * 模板类型
     */
    public int type;
    
    public int ref_type;
    
    public int platform_id;
    
    public int material_id;
    public int material_id_displayed;
    
    public int duration;
    public int grade;
    public int credit;
    /**
     * Left null until assigned, unlike content and preview_info, which are created together with
     * the object.
     */
    public RuleInfo rule;
    
    public long   modified_at;
    /**
     * 来源平台
     */
    public String sourcePlatform;
   
    
    /**
     * Shadow settings reached through Element.textShadow; color stays a raw string and is not
     * parsed here.
     */
    public static class TextShadow implements Serializable {
        public int blurRadius;
        public int offsetX;
        public int offsetY;
        public String color;
    }
    
    /**
     * Six-number transform used by Element.transform and Element.imageTransform; its identity form
     * has a and d equal to 1 and the other four equal to 0.
     */
    public static class Transform implements Serializable {
        public float a;
        public float b;
        public float c;
        public float d;
        public float tx;
        public float ty;
        
        /**
         * Compares each field by exact float inequality, so a tiny drift such as a = 0.9999f
         * returns false; a null argument throws NullPointerException on the first field read.
         */
        public static boolean equalsIdentity(Transform mTransform) {
            if (mTransform.a != 1) return false;
            if (mTransform.b != 0) return false;
            if (mTransform.c != 0) return false;
            if (mTransform.d != 1) return false;
            if (mTransform.tx != 0) return false;
            if (mTransform.ty != 0) return false;
            return true;
        }
        
        /**
         * 默认的transform，缩放值为1，其余为0；
         * 此值视为空。
         */
        public static Transform newIdentity() {
            // Builds a new instance on each call, so callers can change the result without
            // affecting any other element.
            Transform mTransform = new Transform();
            mTransform.a = 1;
            mTransform.b = 0;
            mTransform.c = 0;
            mTransform.d = 1;
            mTransform.tx = 0;
            mTransform.ty = 0;
            return mTransform;
        }
    }
    
    /**
     * One entry of Element.gifColors, pairing a font color string with a frame count.
     */
    public static class GifColor implements Serializable {
        public String font_color;
        public int frame_count;
    }
    
    /**
     * Holds image, text and style fields together in one class; nothing here checks which of them
     * are filled for a given type value.
     */
    public static class Element implements Serializable {
        /**
         * 元素宽
         */
        public float width;
        /**
         * 元素高
         */
        public float height;
        /**
         * 图片宽
         */
        public float imageWidth;
        /**
         * 图片高
         */
        public float imageHeight;
        /**
         * 元素距离画布左边偏移量
         */
        public float left;
        /**
         * 元素距离画布顶部偏移量
         */
        public float top;
        /**
         * 层级
         */
        public int zIndex;
        
        /**
         * 旋转与翻转
         */
        public Transform transform;

        /**
         * A second Transform beside transform; neither is created by default, so both read as null
         * until set, for example with Transform.newIdentity().
         */
        public Transform imageTransform;
        
        /**
         * 颜色对象
         */
        public HashMap<String, String> colors;

        /**
         * 是否经过替换处理
         */
        public int resize;
        
        /**
         * 元素类型 text、image、background
         */
        public String type;

        /**
         * 分组ID, 可为空
         */
        public String category;
        /**
         * mask class name
         */
        public String mask;
        /**
         * url 有就用 元素style
         */
        public String url;
        /**
         * 颜色对象
         */
        public String color;
        /**
         * 背景渐变颜色
         */
        public String backgroundColor;
        public float borderRadius;
        public float[] padding;

        public String borderColor;
        public int borderWidth;

        public String content;
        /**
         * 不透明度 元素style
         */
        public double opacity = 1;

        /**
         * Null unless assigned; isGif beside it defaults to false.
         */
        public GifColor[] gifColors;

        public boolean isGif;

        /**
         * 滤镜信息
         */
        public Filter filter;
        
        public String fontFamily;
        public float fontSize;
        public float lineHeight;
        /**
         * 文字间距
         */
        public float letterSpacing;
        public String writingMode;
        /**
         * 字体对齐
         */
        public String verticalAlign;
        /**
         * 文本内容 内容对齐
         */
        public String textAlign;
        public TextShadow textShadow;
    }
    
    /**
     * Rule data nested under the resource's rule field, with its own grade and credit next to the
     * top-level ones.
     */
    public static class RuleInfo implements Serializable {
        public int rule_id;
        public int grade;
        public int credit;
    }

    public static class Layout implements Serializable {
        /**
         * 背景色
         */
        public String backgroundColor;

        public String backgroundImage;
        public String backgroundRepeat;
        public String effectImage;
        /**
         *平铺 repeat对应id groupId 分组id
         */
        public String repeatId;
        public String repeatGroup;

        /**
         * 宽
         */
        public int width;
        /**
         * 高
         */
        public int height;

        /**
         * layout内部添加元素
         */
        public boolean userAdded;

        /**
         * Starts as an empty list, so a new layout can be iterated or appended to without a null
         * check.
         */
        public List<Element> elements = new ArrayList<>();
    }

    public static class Global implements Serializable {
        public float zoom;
        public String source;
    }

    /**
     * Root of the drawing data: a version string, one Global and the layouts in list order.
     */
    public static class Content implements Serializable {
        public String type;
        /**
         * 模板内部版本
         */
        public String version;

        public Global global = new Global();

        /**
         * As with Layout.elements, this begins empty rather than null.
         */
        public List<Layout> layouts = new ArrayList<>();
    }
    
    /**
     * Created with the resource, like content.
     */
    public TemplateRule.PreviewInfo preview_info = new TemplateRule.PreviewInfo();
    
    /**
     * Four float filter values, all 0 on a new instance.
     */
    public static class Filter implements Serializable {
        //亮度
        public float brightness;
        //高斯模糊
        public float gaussianBlur;
        //饱和度
        public float saturate;
        //颜色滤镜
        public float hueRotate;
    }
}

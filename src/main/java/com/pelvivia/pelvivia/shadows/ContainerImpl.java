/*
 * Answers the shared modules' questions about this app with fixed values, app resources and live
 * lookups. Branding calls return drawable ids, the app name read from the application context, and
 * an SVG watermark held in a constant. The rights calls read the current user from the user bridge
 * on each call, so this class keeps no login state. Logo removal and logo cropping hand off to
 * other screens: the VIP page and the photo editor's crop activity. The cropped bitmap is read
 * back from the photo editor's static cache. Every lifecycle and login hook is empty, so the order
 * in which the host calls them does not matter here.
 */
package com.pelvivia.pelvivia.shadows;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.ui.launch.data.DataStatusCache;
import com.ixsatix.foundations.framework.analytics.AnalyticsHelper;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.config.EnvironmentManager;
import com.ixsatix.module.ttxs.photoedit.PhotoEditCacheData;
import com.ixsatix.shadowinterface.Container;
import com.ixsatix.shadowinterface.infra.user.User;
import com.ixsatix.shadowinterface.listener.IxsatixCommonListener;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.DataStatus;

import java.util.ArrayList;

/**
 * This app's answers to the Container bridge: branding resources, watermark artwork, flags and the
 * user-rights checks shared modules ask the app for. Bound through the Container data table.
 */
public class ContainerImpl implements Container {

    /**
     * The app's watermark for materials, as SVG markup: four faint diagonal strokes from the
     * corners and the app's word mark in the middle, each shape drawn with a drop shadow.
     */
    private static final String MATERIALS_WATERMARK =
            "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
                    "<svg width=\"150px\" height=\"124px\" viewBox=\"0 0 150 124\" version=\"1.1\" xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\">\n" +
                    "    <!-- Generator: Sketch 55 (78076) - https://sketchapp.com -->\n" +
                    "    <title>elements_watermark@3x</title>\n" +
                    "    <desc>Created with Sketch.</desc>\n" +
                    "    <defs>\n" +
                    "        <path d=\"M3.06478712,16.1192464 L0.288192773,16.9439248 L0.287929189,7.18962264 L0.315511268,7.18962264 L0.315511268,7.16105314 L9.73268162,7.16105314 L9.73268162,10.0373217 L3.06478712,10.0373217 L3.06478712,16.1192464 Z M0.315511268,2.27373675e-13 L9.73268162,2.27373675e-13 L9.73268162,2.87626858 L0.315511268,2.87626858 L0.315511268,2.27373675e-13 Z\" id=\"path-1\"></path>\n" +
                    "        <filter x=\"-5.3%\" y=\"-3.0%\" width=\"115.9%\" height=\"111.8%\" filterUnits=\"objectBoundingBox\" id=\"filter-3\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M19.9200198,1.59161573e-12 L20.1783342,1.59161573e-12 C22.8448311,1.59110607e-12 25.006454,2.24915376 25.006454,5.02362551 L25.006454,11.9202993 C25.006454,14.694771 22.8448311,16.9439248 20.1783342,16.9439248 L19.9200198,16.9439248 C17.2535229,16.9439248 15.0919,14.694771 15.0919,11.9202993 L15.0919,5.02362551 C15.0919,2.24915376 17.2535229,1.59212539e-12 19.9200198,1.59161573e-12 Z M20.049177,2.78811495 C18.7912558,2.78811495 17.7715092,3.8491543 17.7715092,5.15801265 L17.7715092,11.7853619 C17.7715092,13.0942202 18.7912558,14.1552596 20.049177,14.1552596 C21.3070982,14.1552596 22.3268448,13.0942202 22.3268448,11.7853619 L22.3268448,5.15801265 C22.3268448,3.8491543 21.3070982,2.78811495 20.049177,2.78811495 Z\" id=\"path-4\"></path>\n" +
                    "        <filter x=\"-5.0%\" y=\"-3.0%\" width=\"115.1%\" height=\"111.8%\" filterUnits=\"objectBoundingBox\" id=\"filter-5\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M50.4675646,1.13686838e-12 L50.7258789,1.13686838e-12 C53.3923758,1.13635871e-12 55.5539987,2.24915376 55.5539987,5.02362551 L55.5539987,11.9202993 C55.5539987,14.694771 53.3923758,16.9439248 50.7258789,16.9439248 L50.4675646,16.9439248 C47.8010676,16.9439248 45.6394447,14.694771 45.6394447,11.9202993 L45.6394447,5.02362551 C45.6394447,2.24915376 47.8010676,1.13737804e-12 50.4675646,1.13686838e-12 Z M50.5967217,2.78811495 C49.3388005,2.78811495 48.3190539,3.8491543 48.3190539,5.15801265 L48.3190539,11.7853619 C48.3190539,13.0942202 49.3388005,14.1552596 50.5967217,14.1552596 C51.854643,14.1552596 52.8743895,13.0942202 52.8743895,11.7853619 L52.8743895,5.15801265 C52.8743895,3.8491543 51.854643,2.78811495 50.5967217,2.78811495 Z\" id=\"path-6\"></path>\n" +
                    "        <filter x=\"-5.0%\" y=\"-3.0%\" width=\"115.1%\" height=\"111.8%\" filterUnits=\"objectBoundingBox\" id=\"filter-7\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M40.2802264,5.70911643 L37.6006172,6.48147163 L37.6006172,5.15801265 C37.6006172,3.8491543 36.5808706,2.78811495 35.3229494,2.78811495 C34.0650281,2.78811495 33.0452816,3.8491543 33.0452816,5.15801265 L33.0452816,11.7853619 C33.0452816,13.0942202 34.0650281,14.1552596 35.3229494,14.1552596 C36.5808706,14.1552596 37.6006172,13.0942202 37.6006172,11.7853619 L37.6006172,10.7650022 L40.2802264,9.99264699 L40.2802264,11.9202993 C40.2802264,14.694771 38.1186034,16.9439248 35.4521065,16.9439248 L35.1937922,16.9439248 C32.5272953,16.9439248 30.3656724,14.694771 30.3656724,11.9202993 L30.3656724,5.02362551 C30.3656724,2.24915376 32.5272953,-2.26864013e-13 35.1937922,-2.27373675e-13 L35.4521065,-2.27373675e-13 C38.1186034,-2.27883338e-13 40.2802264,2.24915376 40.2802264,5.02362551 L40.2802264,5.70911643 Z\" id=\"path-8\"></path>\n" +
                    "        <filter x=\"-5.0%\" y=\"-3.0%\" width=\"115.1%\" height=\"111.8%\" filterUnits=\"objectBoundingBox\" id=\"filter-9\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M78.7884011,9.93957028 L78.7884011,13.9900413 L85.3070144,13.9900413 L85.3070144,16.8199185 L76.1006762,16.8199185 L76.1006762,16.807793 L76.0737117,16.807793 L76.0737117,7.21081825 L76.1006762,7.21081825 L76.1006762,7.10969312 L85.3453279,7.10969312 L85.3453279,9.93957028 L78.7884011,9.93957028 Z M76.1006762,0.137157268 L85.3453279,0.137157268 L85.3453279,2.96703442 L76.1006762,2.96703442 L76.1006762,0.137157268 Z\" id=\"path-10\"></path>\n" +
                    "        <filter x=\"-5.4%\" y=\"-3.0%\" width=\"116.2%\" height=\"112.0%\" filterUnits=\"objectBoundingBox\" id=\"filter-11\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M132.44263,6.42625399 L132.44263,16.8980709 L129.72794,16.8980709 L129.72794,0.137157304 L132.442629,0.137157304 L136.669928,10.6829569 L136.669928,0.137157304 L139.384617,0.137157304 L139.384617,16.8980709 L136.669928,16.8980709 L132.44263,6.42625399 Z\" id=\"path-12\"></path>\n" +
                    "        <filter x=\"-5.2%\" y=\"-3.0%\" width=\"115.5%\" height=\"111.9%\" filterUnits=\"objectBoundingBox\" id=\"filter-13\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M60.8879264,0.137157268 L65.087314,0.137157268 C68.1211239,0.137157268 70.5805128,2.69613451 70.5805128,5.85279291 L70.5787292,11.0888834 C70.5787292,14.2448172 68.1204271,16.8034943 65.0873137,16.8045187 L60.8879264,16.807793 L60.8879264,0.137157268 Z M63.6239548,2.96703442 L63.6239548,13.9900413 L64.8655656,13.9900413 C66.4194683,13.9900413 67.6791553,12.6793456 67.6791553,11.0625206 L67.6791553,5.89455511 C67.6791553,4.27773008 66.4194683,2.96703442 64.8655656,2.96703442 L63.6239548,2.96703442 Z\" id=\"path-14\"></path>\n" +
                    "        <filter x=\"-5.2%\" y=\"-3.0%\" width=\"115.5%\" height=\"112.0%\" filterUnits=\"objectBoundingBox\" id=\"filter-15\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M121.527136,9.89780806 L119.344455,9.89780806 L119.344455,7.10969312 L124.152753,7.10969312 L124.152753,9.89780806 L124.146754,9.89780806 L124.146754,11.6470102 C124.146754,14.4214819 121.985131,16.6706357 119.318634,16.6706357 L119.282288,16.6706357 C116.615791,16.6706357 114.454168,14.4214819 114.454168,11.6470102 L114.454168,5.02362551 C114.454168,2.24915376 116.615791,5.44074855e-13 119.282288,5.43565193e-13 L119.318634,5.43565193e-13 C121.72922,5.43104444e-13 123.72719,1.83815517 124.088488,4.2408439 L121.525847,4.98039293 C121.485527,3.73769044 120.504618,2.74314536 119.300461,2.74314536 C118.070702,2.74314536 117.073786,3.78043008 117.073786,5.05998564 L117.073786,11.6101087 C117.073786,12.8896642 118.070702,13.926949 119.300461,13.926949 C120.53022,13.926949 121.527136,12.8896642 121.527136,11.6101087 L121.527136,9.89780806 Z\" id=\"path-16\"></path>\n" +
                    "        <filter x=\"-5.2%\" y=\"-3.0%\" width=\"115.5%\" height=\"112.0%\" filterUnits=\"objectBoundingBox\" id=\"filter-17\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <path d=\"M91.077889,4.11196069 C91.5414675,1.84094253 93.2054657,0.223889074 95.8139771,0.223889074 C98.4224884,0.223889074 99.6151664,1.48717274 100.401269,3.39638198 L98.1607074,4.4381539 C97.8144831,3.45160622 96.8937855,2.96703443 95.8369737,2.96703443 C94.780162,2.96703443 93.4101262,3.53063612 93.7460086,5.3483619 C93.8817395,6.0829094 94.8271511,6.58066138 96.3110479,7.10969312 C96.4553808,7.16114999 96.9506259,7.36103124 97.0266797,7.3911529 C97.9303162,7.74904473 98.4724671,8.1413759 98.9988398,8.53370016 C99.7344812,9.08199994 100.252345,9.79357448 100.525774,10.7114783 C100.690122,11.263194 100.699494,11.9797345 100.553892,12.8610998 C100.080114,15.1180534 98.1481944,16.807793 95.8369737,16.807793 L95.800627,16.807793 C92.9437154,16.807793 91.4857497,15.0400927 90.8385267,12.745168 L93.1872924,11.5390519 C93.3357386,12.0131734 93.5219774,12.4538561 93.7460086,12.8610998 C94.0820554,13.4719654 94.9101621,14.0641062 95.8188004,14.0641062 C96.7274369,14.0641062 98.2933777,13.3222805 97.8966792,11.5390519 C97.7262658,10.9897474 97.3251637,10.567221 96.0495948,10.0620226 C95.9823572,10.0353927 95.4812336,9.83941052 95.3342232,9.78065224 C94.0787908,9.28804143 93.4423232,8.98783172 92.8161256,8.52613844 C91.9482107,7.88622788 91.3529775,7.1857461 91.0916862,6.0829094 C90.9365296,5.42803714 90.9319305,4.77105424 91.077889,4.11196069 Z\" id=\"path-18\"></path>\n" +
                    "        <filter x=\"-5.1%\" y=\"-3.0%\" width=\"115.3%\" height=\"112.1%\" filterUnits=\"objectBoundingBox\" id=\"filter-19\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "        <polygon id=\"path-20\" points=\"106.24628 0.763234645 108.893599 0.000186417398 108.960969 0.000186417398 108.960969 16.7611 106.24628 16.7611\"></polygon>\n" +
                    "        <filter x=\"-18.4%\" y=\"-3.0%\" width=\"155.3%\" height=\"111.9%\" filterUnits=\"objectBoundingBox\" id=\"filter-21\">\n" +
                    "            <feOffset dx=\"0.5\" dy=\"1\" in=\"SourceAlpha\" result=\"shadowOffsetOuter1\"></feOffset>\n" +
                    "            <feComposite in=\"shadowOffsetOuter1\" in2=\"SourceAlpha\" operator=\"out\" result=\"shadowOffsetOuter1\"></feComposite>\n" +
                    "            <feColorMatrix values=\"0 0 0 0 0   0 0 0 0 0   0 0 0 0 0  0 0 0 0.373361014 0\" type=\"matrix\" in=\"shadowOffsetOuter1\"></feColorMatrix>\n" +
                    "        </filter>\n" +
                    "    </defs>\n" +
                    "    <g id=\"组件\" stroke=\"none\" stroke-width=\"1\" fill=\"none\" fill-rule=\"evenodd\">\n" +
                    "        <g id=\"画板\">\n" +
                    "            <g id=\"elements_watermark\">\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.2\" fill=\"#000000\" fill-rule=\"nonzero\" points=\"150 1.24005 149.958 1.24005 149.902 1.25288 149.849 1.27148 149.788 1.30515 149.771 1.31791 96.3217 45.6157 96.9071 46.0987 150 2.09571\"></polygon>\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.2\" fill=\"#000000\" fill-rule=\"nonzero\" points=\"53.995 80.695 54.5779 81.1811 2.91229 124 1.74381 124\"></polygon>\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.2\" fill=\"#000000\" fill-rule=\"nonzero\" points=\"97.0037 81.2134 148.629 124 147.461 124 96.4208 81.6989\"></polygon>\n" +
                    "                <path d=\"M0.558032,1.28808 L0.613545,1.32629 L54.586,46.0584 L54.0031,46.5432 L0.134604,1.89788 C-0.0241033,1.76635 -0.0455462,1.53176 0.0867096,1.37392 C0.20427,1.23362 0.403701,1.20118 0.558032,1.28808 Z\" id=\"路径\" fill-opacity=\"0.2\" fill=\"#000000\" fill-rule=\"nonzero\"></path>\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.25\" fill=\"#FFFFFF\" fill-rule=\"nonzero\" points=\"150 1.07763753e-09 149.958 1.07763753e-09 149.902 0.0128317 149.849 0.0314335 149.788 0.0650971 149.771 0.0778636 96.3217 44.3756 96.9071 44.8586 150 0.855655\"></polygon>\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.25\" fill=\"#FFFFFF\" fill-rule=\"nonzero\" points=\"150 123.896 97.0037 79.9733 96.4208 80.4588 148.957 124 150 124\"></polygon>\n" +
                    "                <polygon id=\"路径\" fill-opacity=\"0.25\" fill=\"#FFFFFF\" fill-rule=\"nonzero\" points=\"53.995 79.455 0.248208 124 1.41667 124 54.5779 79.9411\"></polygon>\n" +
                    "                <path d=\"M0.558032,0.0480308 L0.613545,0.0862365 L54.586,44.8183 L54.0031,45.3032 L0.134604,0.65783 C-0.0241033,0.526295 -0.0455462,0.29171 0.0867096,0.133869 C0.20427,-0.00643392 0.403701,-0.0388733 0.558032,0.0480308 Z\" id=\"路径\" fill-opacity=\"0.25\" fill=\"#FFFFFF\" fill-rule=\"nonzero\"></path>\n" +
                    "                <g id=\"编组-30\" transform=\"translate(5.000000, 54.000000)\">\n" +
                    "                    <mask id=\"mask-2\" fill=\"white\">\n" +
                    "                        <use xlink:href=\"#path-1\"></use>\n" +
                    "                    </mask>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-3)\" xlink:href=\"#path-1\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-1\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-5)\" xlink:href=\"#path-4\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-4\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合备份-18\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-7)\" xlink:href=\"#path-6\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-6\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-9)\" xlink:href=\"#path-8\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-8\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-11)\" xlink:href=\"#path-10\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-10\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-13)\" xlink:href=\"#path-12\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-12\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-15)\" xlink:href=\"#path-14\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-14\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-17)\" xlink:href=\"#path-16\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-16\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"路径\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-19)\" xlink:href=\"#path-18\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-18\"></use>\n" +
                    "                    </g>\n" +
                    "                    <g id=\"形状结合\" fill-rule=\"nonzero\">\n" +
                    "                        <use fill=\"black\" fill-opacity=\"1\" filter=\"url(#filter-21)\" xlink:href=\"#path-20\"></use>\n" +
                    "                        <use fill-opacity=\"0.301628059\" fill=\"#FFFFFF\" xlink:href=\"#path-20\"></use>\n" +
                    "                    </g>\n" +
                    "                </g>\n" +
                    "            </g>\n" +
                    "        </g>\n" +
                    "    </g>\n" +
                    "</svg>";

    /**
     * Left empty, like onResume, onPause and onKill below. Each getter in this class works out its
     * value when asked, so nothing has to be prepared at start and a host that never calls this
     * loses nothing.
     */
    @Override
    public void onAppStart(Context context) {
    }

    /**
     * Empty, because no value here depends on the app coming back to the foreground; every answer
     * is read again on the next call.
     */
    @Override
    public void onResume(Context context) {
    }

    /**
     * Empty, because nothing needs saving when the app goes to the background. The only field is
     * the constant watermark markup, so this class holds no mutable state.
     */
    @Override
    public void onPause(Context context) {
    }

    /**
     * Empty, because there is nothing to release. No bitmap, listener or cache is owned by this
     * class beyond the bitmaps handed straight to callers.
     */
    @Override
    public void onKill(Context context) {
    }

    /**
     * The small-logo slot is answered with the full-logo drawable's id. Callers get an id, not a
     * bitmap, and load it with their own Context, so changing the artwork means changing that
     * drawable.
     */
    @Override
    public int getSmallLogoResId() {
        return R.drawable.fd_full_logo;
    }

    /**
     * Resolved through the application context rather than a caller's Context, so any caller can
     * ask, even one that holds no Context of its own.
     */
    @Override
    public String getAppName() {
        return IxsatixApplication.getContext().getString(R.string.app_name);
    }

    /**
     * A new list on each call, so a caller that adds tags changes only its own copy.
     */
    @Override
    public ArrayList<String> socialShareHashTags() {
        return new ArrayList<>();
    }

    /**
     * Always true, for every caller and every template, with no check on the user or the
     * environment.
     */
    @Override
    public boolean hideMarkQrCodeFunction() {
        return true;
    }

    /**
     * Nothing to refresh: the rights used by isFree are read from the user bridge on each call.
     */
    @Override
    public void onLogin() {
    }

    /**
     * Empty like onLogin. isFree reads the user bridge afresh on each call, so there is no cached
     * right here that would need clearing after logout.
     */
    @Override
    public void onLogout() {
    }

    /**
     * The data status the launcher last read from the backend.
     */
    @Override
    public DataStatus getNewDataStatus() {
        // Returns whatever the shared cache holds at the moment of the call. Nothing here
        // refreshes it, so how fresh the status is depends on whoever writes that cache.
        return DataStatusCache.getInstance().getStatus();
    }

    /**
     * A fixed value, the same for every template and every image. There is no per-call or per-user
     * variation.
     */
    @Override
    public float getLogoSize() {
        return 0.25f;
    }

    @Override
    public float[] getLogoPosition() {
        // A new two-element array is built on each call. A caller that changes an entry therefore
        // does not alter what the next caller receives.
        return new float[]{0.021f, 0.016f};
    }

    /**
     * Returns the same drawable that getFullscreenWatermarkBitmap decodes. The id and the decoded
     * bitmap stay in step only while both name this drawable, so change them together.
     */
    @Override
    public int getTemplateFullscreenWatermark() {
        return R.drawable.fd_template_fullscreen_item_ic;
    }

    /**
     * Despite the name, this returns the SVG markup itself, not a resource id, so callers must
     * parse the text as SVG. It returns the static final field, so every call hands back the same
     * String instance.
     */
    @Override
    public String getMaterialsWatermarkRes() {
        return MATERIALS_WATERMARK;
    }

    /**
     * Opens the photo editor's logo crop screen on the image; it hands the crop back through
     * {@link #getCacheDataCacheBitmap()}.
     */
    @Override
    public void startLogoCropActivity(Activity context, String filePath) {
        // The component is built from a class name given as a string, so the target is resolved
        // only at runtime. If that class is renamed, moved or not declared in the merged manifest,
        // startActivityForResult throws ActivityNotFoundException rather than the build failing.
        Intent intent = new Intent();
        // The package half of the component comes from the Activity passed in, so the crop
        // activity must be registered under this app's own package.
        intent.setClassName(context, "com.ixsatix.module.ttxs.photoedit.activitys.LogoCropActivity");
        // The receiving screen has to read this exact extra key. A null filePath is passed through
        // unchecked.
        intent.putExtra("select_phoneItems", filePath);
        // The result comes back to this same Activity's onActivityResult with request code 110.
        // Whatever handles it there must test for that same number.
        context.startActivityForResult(intent, 110);
    }

    /**
     * Reports the request and opens the VIP page: removing the logo is a VIP right. source 0 is the
     * image-template editor, any other value the video-template editor.
     */
    @Override
    public void onRemoveLogo(Activity context, int source, String filePath, IxsatixCommonListener<Boolean> listener) {
        // Any source other than 0 counts as the video editor. An unexpected value such as 2 or -1
        // is therefore reported under the video-editor label.
        String editor = source == 0 ? "图片模板编辑器" : "视频模板编辑器";
        // The editor label is both the second argument and the prefix of the third. For source 0,
        // the third argument becomes the image-editor label followed by "-移除水印". The file path
        // goes along as a report field, and the remaining two arguments are null.
        AnalyticsHelper.getInstance().report("编辑器-移除水印", editor, editor + "-移除水印", null, filePath, null);
        // The report is sent before the VIP page opens, so every removal request is counted
        // whether or not the user goes on to buy.
        ShadowManager.getPlatformBridge().openUserVipPage(context);
    }

    /**
     * The bitmap the logo crop screen left behind, if any.
     */
    @Override
    public Bitmap getCacheDataCacheBitmap() {
        // Returns the static field itself, not a copy, so every caller shares one Bitmap.
        // Recycling it, or replacing the field, affects all holders. Nothing here clears the
        // field, so it keeps whatever was last stored there.
        return PhotoEditCacheData.imageCache;
    }

    /**
     * Decoded on each call, so each caller owns its bitmap.
     */
    @Override
    public Bitmap getFullscreenWatermarkBitmap() {
        // BitmapFactory.decodeResource returns null when the drawable cannot be decoded as a
        // bitmap, for example an XML drawable, so callers must handle null. Each call also
        // allocates a full new bitmap, so a caller that draws it often should keep its own.
        return BitmapFactory.decodeResource(IxsatixApplication.getContext().getResources(),
                R.drawable.fd_template_fullscreen_item_ic);
    }

    /**
     * The environment manager's debug flag is read on each call; nothing is cached here.
     */
    @Override
    public boolean isApiDebugMode() {
        return EnvironmentManager.getInstance().isDebugMode();
    }

    /**
     * Jigsaw purchases are not recorded by the app; the purchase state comes from the backend.
     */
    @Override
    public void addJigsawBuyRecord(String result) {
    }

    /**
     * A template is free for a VIP user, or for a user holding the right to remove the material
     * logo without expiry.
     */
    @Override
    public boolean isFree(String id) {
        // The user bridge is read on each call, so the answer follows the current login without
        // any refresh from onLogin or onLogout.
        User user = ShadowManager.getUserBridge();
        // The result does not depend on id, so every template gets the same answer for a given
        // user. VIP is checked first and short-circuits. Otherwise getLoginInfo is null-checked
        // before its right is read, so a non-VIP user with no login info gets false rather than a
        // NullPointerException. Example: isVip false, login info present with the no-expiry logo
        // right: true.
        return user.isVip()
                || (user.getLoginInfo() != null && user.getLoginInfo().hasRightNoExpire4MaterialRemoveLogo());
    }

    /**
     * Always true, with no check on the user, the template or the environment.
     */
    @Override
    public boolean isFilterPrice() {
        return true;
    }

    /**
     * Always false for every id. addJigsawBuyRecord stores nothing, so no purchase made in the app
     * can turn this true.
     */
    @Override
    public boolean isJigsawBuy(int id) {
        return false;
    }

    /**
     * Always false for every logoId. Removing a logo goes through onRemoveLogo's VIP page instead
     * of a per-logo purchase check.
     */
    @Override
    public boolean isTemLogoBuy(int logoId) {
        return false;
    }

    /**
     * Always false, a fixed answer not read from the user, the server or the environment.
     */
    @Override
    public boolean isNeedRiskTip() {
        return false;
    }
}

/*
 * Shows a horizontal strip of highlight templates received as JSON from the details page, and
 * opens the same video or photo editing flows when one is tapped. start encodes the JSON with
 * StringCodec and loadPreviewList decodes it, so the two ends must use matching calls.
 * onContentReady hides the status bar, finds the views, and sets up the blur, recycler, listeners
 * and help link before it loads the list into the adapter. Custom transitions are applied on
 * opening in start and on closing in finish.
 */
package com.pelvivia.pelvivia.ui.highlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelvivia.pelvivia.R;
import com.pelvivia.pelvivia.callback.Callback;
import com.pelvivia.pelvivia.databinding.ActivityHighlightPreviewBinding;
import com.pelvivia.pelvivia.managers.MaterialVideoRepository;
import com.pelvivia.pelvivia.managers.TemplateEditHelperKt;
import com.pelvivia.pelvivia.managers.TemplateFontLoader;
import com.pelvivia.pelvivia.ui.highlight.adapter.HighLightPreviewAdapter;
import com.ixsatix.focoplatform.base.FocoViewBindingActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.StringCodec;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.module.ttxs.photo.templateedit.model.PhotoTemplateModel;
import com.ixsatix.shadowinterface.beans.home.ResourcesBean;
import com.gyf.barlibrary.BarHide;
import com.gyf.barlibrary.ImmersionBar;
import com.evrinia.daydaytobusiness.modle.MaterialVideoV3;

import eightbitlab.com.blurview.BlurView;
import eightbitlab.com.blurview.RenderScriptBlur;

import java.util.List;

/**
 * <p>
 * 精选模板预览页
 */
public class HighLightPreviewActivity extends FocoViewBindingActivity<ActivityHighlightPreviewBinding> {

    private BlurView blurView;
    private LinearLayout contentLayout;
    private RecyclerView recyclerView;
    private ImageView closeButton;
    /**
     * Stays null until loadPreviewList parses the intent extra, and is the index source for item
     * clicks.
     */
    private List<ResourcesBean> previewList;
    private HighLightPreviewAdapter adapter;

    /**
     * Replaces the default transition with activity_enter_down for the new page and
     * activity_enter_no for the caller.
     */
    public static void start(Activity activity, String json) {
        Intent intent = new Intent(activity, HighLightPreviewActivity.class);
        intent.putExtra("highlight_list", StringCodec.encode(json));
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_enter_down, R.anim.activity_enter_no);
    }

    private void inflateBinding() {
        View questionIcon = findViewById(R.id.iv_question);
        View questionText = findViewById(R.id.tv_question);
        View questionLayout = findViewById(R.id.ll_question);
        // Posted so the check runs once the views are laid out and their window positions and
        // heights are known.
        questionLayout.post(new Runnable() {
            @Override
            public void run() {
                int[] location = new int[2];
                questionLayout.getLocationInWindow(location);
                int questionLayoutY = location[1] + questionLayout.getHeight();
                location = new int[2];
                questionText.getLocationInWindow(location);
                // The icon is hidden, keeping its space, when the layout's bottom lies below the
                // text's bottom. For example, a layout at y 1000 with height 200 ends at 1200 and
                // a text at 1100 with height 60 ends at 1160; 1200 > 1160, so the icon is hidden.
                if (questionLayoutY > location[1] + questionText.getHeight()) {
                    questionIcon.setVisibility(View.INVISIBLE);
                } else {
                    questionIcon.setVisibility(View.VISIBLE);
                }
            }
        });

        // The icon and the text share one listener that opens the highlight guide.
        View.OnClickListener openGuide = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighlightGuide.openGuide(HighLightPreviewActivity.this);
            }
        };
        questionIcon.setOnClickListener(openGuide);
        questionText.setOnClickListener(openGuide);
    }

    /**
     * Blurs the activity's content root with radius 20 and clears each frame with the window
     * background.
     */
    private void setupBlur() {
        final View decorView = getWindow().getDecorView();
        ViewGroup rootView = decorView.findViewById(android.R.id.content);
        final Drawable windowBackground = decorView.getBackground();
        blurView.setupWith(rootView)
                .setFrameClearDrawable(windowBackground)
                .setBlurAlgorithm(new RenderScriptBlur(this))
                .setBlurRadius(20.0F)
                .setHasFixedTransformationMatrix(true);
        blurView.setBlurRadius(20.0F);
    }

    private void setupRecycler() {
        // previewList is still null at this point. The data arrives later through setNewData in
        // loadPreviewList, so the adapter must be created before that call.
        adapter = new HighLightPreviewAdapter(previewList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
    }

    private void setupListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                final ResourcesBean resourcesBean = previewList.get(position);
                // The routing matches the details page: a video template fetches its material
                // record and starts the font download from its content url, and any other template
                // opens the photo editor with only the id and user role set.
                if (resourcesBean.isVideoTemplate()) {
                    MaterialVideoRepository.INSTANCE.getMaterialVideo(resourcesBean.getId(), new Callback<MaterialVideoV3>() {
                        @Override
                        public void onResult(MaterialVideoV3 materialVideoV3) {
                            MaterialVideoV3.Content videoContent = DefaultJsonHelper.getInstance().fromJson(
                                    materialVideoV3.content,
                                    MaterialVideoV3.Content.class);
                            if (videoContent != null) {
                                String materialContentJson = videoContent.url;
                                TemplateFontLoader.startFontDownload(
                                        HighLightPreviewActivity.this,
                                        resourcesBean.getId(),
                                        resourcesBean.getUserOverRole(),
                                        materialContentJson);
                            }
                        }

                        @Override
                        public void onError(String errorJson) {
                            if (!NetworkUtils.isNetworkConnected(IxsatixApplication.getContext())) {
                                ToastUtils.show(IxsatixApplication.getApplication(),
                                        IxsatixApplication.getApplication().getResources().getString(R.string.framework_network_error));
                            } else {
                                ToastUtils.show(errorJson);
                            }
                        }
                    });
                } else {
                    PhotoTemplateModel editorContext = new PhotoTemplateModel(
                            0,
                            resourcesBean.getId(),
                            0,
                            null,
                            resourcesBean.getUserOverRole());
                    TemplateEditHelperKt.createTemplateEditorWithPermission(
                            HighLightPreviewActivity.this,
                            editorContext,
                            () -> null,
                            () -> null);
                }

            }
        });
    }

    /**
     * Reverses the StringCodec encoding from start and parses the result as a list of
     * ResourcesBean. If parsing returns null, the adapter is given no data.
     */
    private void loadPreviewList() {
        String stringExtra = getIntent().getStringExtra("highlight_list");
        List<ResourcesBean> list = DefaultJsonHelper.getInstance().fromJsonList(StringCodec.decode(stringExtra), ResourcesBean.class);
        previewList = list;
        if (null != previewList) {
            adapter.setNewData(previewList);
        }
    }

    @Override
    protected void onContentReady() {
        // Hides the status bar for this page; the ImmersionBar instance is released in onDestroy.
        ImmersionBar.with(this).hideBar(BarHide.FLAG_HIDE_STATUS_BAR).init();
        blurView = findViewById(R.id.blur_view);
        contentLayout = findViewById(R.id.ll_content);
        recyclerView = findViewById(R.id.rv_content);
        closeButton = findViewById(R.id.iv_close);
        setupBlur();
        setupRecycler();
        setupListeners();
        inflateBinding();
        // Runs last because it needs adapter from setupRecycler.
        loadPreviewList();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_enter_up);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }
}

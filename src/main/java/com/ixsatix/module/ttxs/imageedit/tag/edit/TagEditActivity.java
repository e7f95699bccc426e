/*
 * Lets the user edit the text of a tag element and hands the updated model back to the caller as
 * the activity result. The caller starts it through launch(), passing the tag model, the canvas
 * background element and the canvas scale as intent extras. loadIntentData keeps the received
 * model as originModel and makes a clone, editModel, which is used only for the live preview. Each
 * text change is written into editModel, and once the palette view's size is known from its first
 * pre-draw pass, the tag is exported to a bitmap and centred. Confirm copies the text back onto
 * originModel, resizes it, restores its watermark flag and finishes with RESULT_OK.
 */
package com.ixsatix.module.ttxs.imageedit.tag.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.elrolix.handler.wrapper.ToastUtils;
import com.ixsatix.foundations.framework.activity.IxsatixActivity;
import com.ixsatix.foundations.sdk.color.ColorJsonKt;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.thread.ThreadUtils;
import com.ixsatix.module.ttxs.imageedit.tag.SoftKeyBoardHelper;
import com.ixsatix.module.ttxs.imageedit.util.TagBoundsUtil;
import com.ixsatix.module.ttxs.imageedit.util.TextElementUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.painter.core.blur.EasyBlur;
import com.ixsatix.painter.core.paint.ExportCallback;
import com.ixsatix.painter.core.paint.export.GDElementExporter;
import com.ixsatix.painter.editor.EditorManager;
import com.ixsatix.painter.editor.cache.BitmapCallback;
import com.ixsatix.painter.editor.model.BackgroundElementModel;
import com.ixsatix.painter.editor.model.NinePatchElementModel;
import com.ixsatix.painter.editor.model.TagElementModel;

public class TagEditActivity extends IxsatixActivity {

    private ConstraintLayout rootLayout = null;
    private EditText tagEditText = null;
    private TextView confirmView = null;

    private ImageView tagPicView = null;
    private ImageView paletteView = null;


    private InputMethodManager inputMethodManager = null;

    /**
     * Model that is returned to the caller; its text and width change only on confirm.
     */
    private TagElementModel originModel;
    /**
     * Working clone of originModel that the preview resizes, truncates and positions freely.
     */
    private TagElementModel editModel;
    /**
     * Text the tag had on entry; it is reused as the placeholder when the user confirms an empty
     * field.
     */
    private String originText;
    /**
     * Palette view size in pixels; both stay zero until the first pre-draw pass, and refreshes are
     * skipped while either is zero.
     */
    private int editorWidth;
    private int editorHeight;
    /**
     * Canvas scale passed by the caller, defaulting to 1; the pre-draw listener divides the
     * background width by it.
     */
    private float globalScale;
    /**
     * Watermark flag saved on entry, because loadIntentData clears it on originModel during
     * editing and confirm puts it back.
     */
    private boolean watermarkEnable;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_tag_edit;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must exist before listeners are bound, and the TextWatcher must be registered
        // before loadIntentData calls setText, so that the initial text reaches editModel.
        initViews();
        bindListeners();
        loadIntentData();
    }

    private void initViews() {
        rootLayout = findViewById(R.id.root);
        paletteView = findViewById(R.id.palette_iv);
        tagPicView = findViewById(R.id.tag_pic);
        // Kept as a field so the keyboard listener can change the same params' top margin later.
        tagLayoutParams = (ConstraintLayout.LayoutParams) tagPicView.getLayoutParams();
        tagEditText = findViewById(R.id.tag_edit);
        // Runs after rootLayout, tagPicView and tagLayoutParams are assigned, since the keyboard
        // callbacks use all three.
        bindKeyboardListener();
        tagEditText = findViewById(R.id.tag_edit);
        confirmView = findViewById(R.id.tag_confirm);
    }

    /**
     * 跳转标签编辑页面
     *
     * @param activity          宿主页面
     * @param model             标签元素
     * @param backgroundElement 背景色
     * @param globalScale       画布缩放比例
     * @param requestCode       请求
     */
    public static void launch(Activity activity, TagElementModel model, BackgroundElementModel backgroundElement, float globalScale, int requestCode) {
        // The extra keys must match the ones read in loadIntentData; the result comes back under
        // "tag_element_model" with RESULT_OK.
        Intent intent = new Intent(activity, TagEditActivity.class);
        intent.putExtra("tag_element_model", model);
        intent.putExtra("tag_background_color", backgroundElement);
        intent.putExtra("extra_global_scale", globalScale);
        activity.startActivityForResult(intent, requestCode);
    }

    private ConstraintLayout.LayoutParams tagLayoutParams;


    @Override
    protected void onResume() {
        super.onResume();
        // Opens the keyboard on the text field each time the activity resumes.
        KeyboardUtils.showKeyboard(tagEditText);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the bitmap shown in the palette view, which is the blurred background when one
        // was loaded.
        ImageUtils.recycleImageViewBitmap(paletteView);
    }


    @Override
    protected void setupViews() {

    }

    @Override
    protected void setupData() {

    }


    /**
     * Measures the tag bounds before and after recomputing the text size, then widens or narrows
     * the nine-patch and the element by the difference; e.g. bounds going from 120 to 150 give
     * deltaW 30, so a nine-patch of 100 becomes 130 and an element of 140 becomes 170. Without a
     * nine-patch the widths stay unchanged.
     */
    private void fitTagWidth(TagElementModel elementModel) {
        NinePatchElementModel ninePatchSubElementModel = elementModel.getNinePatchSubElementModel();
        RectF preTagBounds = TagBoundsUtil.getTagBounds(elementModel);
        TextElementUtils.updateTextSize(elementModel.getTextSubElementModel(), true);
        RectF curTagBounds = TagBoundsUtil.getTagBounds(elementModel);

        float deltaW = curTagBounds.width() - preTagBounds.width();
        float deltaH = curTagBounds.height() - preTagBounds.height();
        if (ninePatchSubElementModel != null) {
            ninePatchSubElementModel.setWidth(ninePatchSubElementModel.getWidth() + deltaW);
            elementModel.setWidth(elementModel.getWidth() + deltaW);
        }
    }

    private void bindListeners() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both models are null when the intent carried no valid tag model, so confirm does
                // nothing.
                if (originModel == null || editModel == null) {
                    return;
                }
                // Takes editModel's text, which refreshTagImage may have cut to 22 characters,
                // then resizes originModel itself, because only the clone was resized during
                // preview.
                originModel.setContent(editModel.getTextContent());
                fitTagWidth(originModel);
                Intent data = new Intent();
                // An empty field keeps the entry text as the placeholder.
                if (TextUtils.isEmpty(tagEditText.getText().toString())) {
                    originModel.setTextPlaceHolder(originText);
                }
                originModel.setWatermarkEnable(watermarkEnable);
                data.putExtra("tag_element_model", originModel);
                TagEditActivity.this.setResult(Activity.RESULT_OK, data);
                // Hides the keyboard before the activity closes.
                inputMethodManager.hideSoftInputFromWindow(tagEditText.getWindowToken(), 0);
                TagEditActivity.this.finish();
            }
        });

        tagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editModel == null) {
                    return;
                }
                // TextUtils.isEmpty is true for null as well as for an empty Editable, and both
                // store "".
                if (TextUtils.isEmpty(editable)) {
                    editModel.setContent("");
                } else {
                    editModel.setContent(editable.toString());
                }
                // Before the first pre-draw the palette size is unknown; the pre-draw listener
                // then performs the first refresh itself.
                if (editorWidth == 0 || editorHeight == 0) {
                    return;
                }
                refreshTagImage();
            }
        });
        paletteView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed straight away so that the sizing and scaling run only once.
                paletteView.getViewTreeObserver().removeOnPreDrawListener(this);
                editorWidth = paletteView.getWidth();
                editorHeight = paletteView.getHeight();
                if (editModel != null) {
                    // Scales the tag so that the background width, divided by the canvas scale,
                    // maps onto a third of the palette width; e.g. natural width 1080 at
                    // globalScale 1.5 gives 720, and a 900px palette gives 900 / 3 / 720 = 0.4167.
                    float bgWidth = editModel.getBackgroundNaturalWidth() / globalScale;
                    float scale = editorWidth / 3f / bgWidth;
                    editModel.onParentScale(scale, scale);

                }

                refreshTagImage();
                // Returning true lets the current draw pass go ahead.
                return true;
            }
        });
    }

    private void loadIntentData() {
        // Fetched here and used by confirm to hide the keyboard.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        Intent intent = getIntent();
        // instanceof is false for a missing extra, so without a tag model editModel stays null and
        // every later step returns early.
        if (intent != null && intent.getSerializableExtra("tag_element_model") instanceof TagElementModel) {
            originModel = (TagElementModel) intent.getSerializableExtra("tag_element_model");
            watermarkEnable = originModel.isWatermarkEnable();
            // Cleared before cloning so the preview clone has the watermark off too; the saved
            // value is restored on confirm.
            originModel.setWatermarkEnable(false);
            editModel = originModel.clone();
            globalScale = intent.getFloatExtra("extra_global_scale", 1.0f);
            originText = editModel.getTextContent();
            // This setText fires afterTextChanged, which stores the text in editModel; no refresh
            // happens yet because the editor size is still zero.
            tagEditText.setText(originText);
            if (!TextUtils.isEmpty(originText)) {
                // Places the cursor after the existing text.
                tagEditText.setSelection(originText.length());
            }


        }

        if (intent != null && intent.getSerializableExtra("tag_background_color") instanceof BackgroundElementModel) {
            BackgroundElementModel backgroundElementModel = (BackgroundElementModel) intent.getSerializableExtra("tag_background_color");
            // A colour takes precedence; a URL is used only when no colour is set.
            if (!TextUtils.isEmpty(backgroundElementModel.getColor())) {
                paletteView.setBackgroundColor(ColorJsonKt.parseColor(backgroundElementModel.getColor()));
            } else if (!TextUtils.isEmpty(backgroundElementModel.getUrl())) {
                EditorManager.getInstance().getConfig()
                        .loadBitmap(backgroundElementModel.getUrl(), null, backgroundElementModel.getWidth(), backgroundElementModel.getHeight(), new BitmapCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // Blurring with radius 25 runs on a TaskExecutor task, and only
                                // the result is posted back to the UI thread.
                                TaskExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (bitmap != null) {
                                            final Bitmap blurBitmap = EasyBlur.with(TagEditActivity.this)
                                                    .policy(EasyBlur.BlurPolicy.FAST_BLUR)
                                                    .bitmap(bitmap)
                                                    .radius(25)
                                                    .blur();
                                            // Checked before posting and again on the UI thread,
                                            // since the activity can finish or be destroyed
                                            // between the two.
                                            if (isFinishing()) {
                                                return;
                                            }
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (isDestroyed() || isFinishing()) {
                                                        return;
                                                    }
                                                    if (paletteView != null) {
                                                        paletteView.setImageBitmap(blurBitmap);
                                                    }
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
            }
        }
    }

    /**
     * Caps the text, resizes and centres editModel in the palette, then exports it to a bitmap
     * through GDElementExporter; both export callbacks post their view updates to the UI thread.
     */
    private void refreshTagImage() {
        if (editModel == null) {
            return;
        }
        String content = editModel.getTextContent();
        // Texts longer than 22 characters are cut; e.g. a 25-character text keeps its first 22 and
        // shows the limit toast. The EditText itself is not changed, so the toast appears again on
        // each later change while the text is still too long.
        if (content != null && content.length() > 22) {
            String newContent = content.substring(0, 22);
            editModel.setContent(newContent);
            ToastUtils.show(Toast.makeText(TagEditActivity.this, R.string.mark_tag_edit_toast, Toast.LENGTH_LONG));
        }

        fitTagWidth(editModel);
        // Centres the tag in the palette; e.g. a 900x1200 palette and a 300x100 tag give left 300
        // and top 550.
        editModel.setLeft((editorWidth - editModel.getWidth()) / 2.0f);
        editModel.setTop((editorHeight - editModel.getHeight()) / 2.0f);

        GDElementExporter<TagElementModel> exporter = new GDElementExporter<>(editModel);
        exporter.export(new ExportCallback<Bitmap>() {
            @Override
            public void onExportSuccess(final Bitmap bitmap, String path) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tagPicView != null) {
                            tagPicView.setImageBitmap(bitmap);
                            ViewGroup.LayoutParams layoutParams = tagPicView.getLayoutParams();
                            // Sizes the view to the exported bitmap's pixel dimensions.
                            layoutParams.width = bitmap.getWidth();
                            layoutParams.height = bitmap.getHeight();
                        }
                    }
                });
            }

            @Override
            public void onExportFail(Exception e) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (tagPicView != null) {
                            ViewGroup.LayoutParams layoutParams = tagPicView.getLayoutParams();
                            // When export fails, the view takes the size from the model's own
                            // layout params instead.
                            FrameLayout.LayoutParams lp = editModel.createElementViewLayoutParams();
                            layoutParams.width = lp.width;
                            layoutParams.height = lp.height;
                            tagPicView.setLayoutParams(layoutParams);
                        }
                    }
                });
            }
        });
    }

    /**
     * While the keyboard is open, the tag's top margin is set to half of the visible frame height
     * plus the tag height, and the root scrolls up by the keyboard height; e.g. a 1400px frame and
     * a 200px tag give a margin of 800. Hiding the keyboard resets both to zero.
     */
    private void bindKeyboardListener() {
        SoftKeyBoardHelper.attach(this, new SoftKeyBoardHelper.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                Rect r = new Rect();
                rootLayout.getWindowVisibleDisplayFrame(r);
                tagLayoutParams.topMargin = (r.height() + tagPicView.getHeight()) / 2;
                tagPicView.setLayoutParams(tagLayoutParams);
                rootLayout.scrollTo(0, keyboardHeight);
            }

            @Override
            public void onKeyboardHidden(int keyboardHeight) {
                tagLayoutParams.topMargin = 0;
                tagPicView.setLayoutParams(tagLayoutParams);
                rootLayout.scrollTo(0, 0);
            }
        });
    }
}

/*
 * Runs the template editor screen: it loads a template's details through the photo-template
 * bridge, shows them in either a poster or a long-image edit view, and keeps the user's chosen
 * picture paths in step with that view. Switching to another colour rule, buying logo removal or a
 * rule, and picking pictures all go through the purchase flow and EventBus events, then reload the
 * template while carrying the user's text edits and pictures across. Saving routes to a
 * still-image save, a GIF export or a video save preview, and each finished export ends in
 * onTextChanged. Several methods share selectedImagePaths, templateDetails with its unedited copy
 * originalTemplateDetails, and templateEditView, which is null until onCreate calls
 * switchEditorView and null again after finish.
 */
package com.ixsatix.module.ttxs.photo.template.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bolts.Continuation;
import bolts.Task;

import com.ixsatix.analytics.android.sdk.analyticsa.GDUtils;
import com.ixsatix.foundations.base.SceneBaseActivity;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.http.ApiException;
import com.ixsatix.foundations.framework.http.adapter.rxjava2.ApiObserver;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.core.FileUtils;
import com.ixsatix.foundations.sdk.core.ImageUtils;
import com.ixsatix.foundations.sdk.core.MediaUtils;
import com.ixsatix.foundations.sdk.core.NetworkUtils;
import com.ixsatix.foundations.sdk.core.SerializeUtils;
import com.ixsatix.foundations.sdk.core.StringUtils;
import com.ixsatix.foundations.sdk.store.CacheStore;
import com.ixsatix.foundations.sdk.task.TaskExecutor;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.LoadCallback;
import com.ixsatix.foundations.sdk.log.Logger;
import com.ixsatix.foundations.shadow.Shadow;
import com.ixsatix.foundations.uikit.dialog.LoadingDialog;
import com.ixsatix.foundations.uikit.widget.FocusBorderView;
import com.ixsatix.foundations.uikit.widget.SoftKeyboardListenerRelativeLayout;
import com.ixsatix.module.ImagePicker;
import com.ixsatix.module.common.bean.item.IndexItem;
import com.ixsatix.module.common.bean.item.LevelItem;
import com.ixsatix.module.common.bean.item.ResourceItem;
import com.ixsatix.module.common.bean.item.ScoreItem;
import com.ixsatix.module.common.bean.item.SelectionItem;
import com.ixsatix.module.imagepicker.XsbCameraPicker;
import com.ixsatix.module.imagepicker.core.PickerOptions;
import com.ixsatix.module.imagepicker.picker.callback.SelectCompleteListener;
import com.ixsatix.module.signature.Prometheus;
import com.ixsatix.module.tools.base.photo.template.TemImageElement;
import com.ixsatix.module.tools.base.photo.template.TemLayerElement;
import com.ixsatix.module.tools.base.photo.template.TemTextElement;
import com.ixsatix.module.tools.base.photo.template.base.TemNode;
import com.ixsatix.module.tools.base.photo.template.cache.TemplateImageManager;
import com.ixsatix.module.tools.base.photo.views.VideoSavePreviewLayout;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.PictureEditorCallback;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.TemplateEditView;
import com.ixsatix.module.tools.base.photo.views.pictureEditorView.base.AbstractBaseView;
import com.ixsatix.module.ttxs.imageedit.common.statistic.TabStatisticUtils;
import com.ixsatix.module.ttxs.photo.template.GuideView.ViewInfo;
import com.ixsatix.module.ttxs.photo.template.R;
import com.ixsatix.module.ttxs.photo.template.adapter.TemplateEditMoreColorsAdapter;
import com.ixsatix.module.ttxs.photo.template.model.team.TeamWork;
import com.ixsatix.module.ttxs.photo.template.purchase.TemplatePurchaseFlow;
import com.ixsatix.module.ttxs.photo.template.repository.TemplateRepository;
import com.ixsatix.module.ttxs.photo.template.shadows.ShadowPhotoTemplateClientBridge;
import com.ixsatix.module.ttxs.photo.template.stats.TemplatePrefs;
import com.ixsatix.module.ttxs.photo.template.stats.TemplateStats;
import com.ixsatix.module.ttxs.photo.template.stats.editor.EditorStats;
import com.ixsatix.module.ttxs.photo.template.views.TemTextEditView;
import com.ixsatix.module.ttxs.photo.template.views.pictureEditorView.LongTemplateEditView;
import com.ixsatix.module.ttxs.photo.template.views.pictureEditorView.PosterTemplateView;
import com.ixsatix.module.ttxs.photo.template.views.pictureEditorView.TemplatePreview;
import com.ixsatix.shadowinterface.manager.ShadowManager;
import com.ixsatix.shadowinterface.model.TemplateRule;
import com.evrinia.daydaytobusiness.dialogs.CirclePercentLoadingDialog;
import com.evrinia.daydaytobusiness.modle.TemRecordResource;
import com.evrinia.daydaytobusiness.modle.TemplateDetailsResource;
import com.evrinia.daydaytobusiness.modle.TemplateResource;
import com.evrinia.daydaytobusiness.refactor.model.CloudStorage;
import com.evrinia.daydaytobusiness.refactor.upload.CloudUploader;

import io.reactivex.functions.Function;
import io.reactivex.m;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click listener for the toolbar buttons, as the video save preview's listener and as the
 * callback target of both editor views, so their events arrive in the override methods below.
 */
public class TemplateEditActivity extends SceneBaseActivity implements View.OnClickListener, VideoSavePreviewLayout.VideoSavePreviewListener, AbstractBaseView.ViewCallback {

  /**
   * syncImagePaths drops every path containing this fragment, so placeholder pictures stored under
   * this directory are never counted as pictures the user picked.
   */
  private static final String DEFAULT_IMAGE_DIR = "hlg_download" + File.separator + "imageDefault";

  private SoftKeyboardListenerRelativeLayout rootLayout;

  private TextView saveButton;

  private TextView removeLogoButton;
  private RelativeLayout templateContainer;
  private ImageView marketMoreButton;
  private TemTextEditView textEditLayout;

  private FocusBorderView focusBorder;
  private TemplatePreview templatePreview;
  private View topBar;
  private VideoSavePreviewLayout videoSavePreview;
  private TextView marketMoreText;

  private ImageView colorsIcon;
  private TextView colorsText;
  private TextView colorsRedPoint;
  private View bottomBar;
  private View moreColorsLayout;
  private RecyclerView moreColorsList;
  private LinearLayout vipReleaseLayout;
  private TemplateEditMoreColorsAdapter moreColorsAdapter;
  /**
   * Set by purchaseRule just before loginThenBuy and read in payOrderSuccess for count 4; it stays
   * null until a rule purchase has been started.
   */
  private TemplateRule pendingRule;
  /**
   * Null until loadPreviewRules fills it from the launch intent's JSON or fetchTemplateRules makes
   * a new list; refreshMoreColors reads its size without a null check, so it must be assigned
   * first.
   */
  private List<TemplateRule> templateRules;
  /**
   * Captured once, the first time the colour panel opens, and restored to the template container
   * when the panel closes.
   */
  private int baseLayoutHeight, baseLayoutWidth;
  /**
   * Computed together with the base size and reused on every later open, so the shrunken container
   * size stays the same across opens.
   */
  private float scaleRatio = 1.0f;

  /**
   * Holds either a LoadingDialog for text messages or a CirclePercentLoadingDialog for numeric
   * progress; onImageSelected replaces it when the needed kind changes.
   */
  private Dialog loadingDialog;

  private String sessionId = GDUtils.getUUID32();

  /**
   * Deep copy of the template detail as loaded, before any edits; requestSuccess compares current
   * text values against it to find out which ones the user changed.
   */
  private TemplateDetailsResource originalTemplateDetails;

  private TemplateDetailsResource templateDetails;
  private ImageView colorPreviewImage;
  private PosterTemplateView posterView;
  private LongTemplateEditView longView;
  private TemplateEditView templateEditView;
  /**
   * 0 selects the long-image view and 1 the poster view; switchEditorView updates it from each
   * loaded detail, and it keeps its last value when a detail has no data.
   */
  private int templateType = 1;

  /**
   * Set by refreshSaveButtonText to true when at least one selected path is a video; onSaveClick
   * then takes the video save preview route instead of a still save.
   */
  boolean hasSelectedImages;
  private boolean multiPickEnabled;
  /**
   * Set by changeRuleWithRecord; while true, requestSuccess builds a TemRecordResource from the
   * current layers and passes it to restoreTemplate.
   */
  private boolean recordEnabled = false;
  private boolean jigsawApplied = false;

  /**
   * Ordered picture paths matching the template's image slots; syncImagePaths may put null entries
   * in it for filling-image slots.
   */
  private ArrayList<String> selectedImagePaths;
  /**
   * Snapshot taken in requestSuccess just before selectedImagePaths is cleared; the
   * template-market button falls back to it when the live list is empty.
   */
  private ArrayList<String> savedImagePaths = new ArrayList<>();
  private String templateSource;
  private String templateKid;

  private int materialId;
  private TemplatePurchaseFlow presenter;
  /**
   * Time of the last accepted picker launch, used by onChoosePicture to ignore taps that come less
   * than a second apart.
   */
  private long lastPickTime;
  /**
   * Tells onBackPressed that a preview was opened; onStop and the preview's own click listener
   * reset it.
   */
  private boolean previewShowing;

  public boolean isEditMode() {
    return getIntent().getBooleanExtra("is_edit", false);
  }

  /**
   * Writes the kid and source statistics to the log, each only when its intent extra was
   * non-empty; onSaveClick calls it at the start of every export.
   */
  private void logTemplateSource() {
    if (!TextUtils.isEmpty(templateKid)) {
      String kid = TemplateStats.buildKidStats(materialId+"", templateKid);
      Logger.info("LOG_RN", kid+"");
    }
    if (!TextUtils.isEmpty(templateSource)) {
      Logger.info("LOG_RN", TemplateStats.logTemplateBrowse(materialId+"", templateSource)+"");
    }
  }

  /**
   * Stores the result in templateDetails and keeps a deep copy as the unedited baseline, so later
   * edits to templateDetails leave the baseline untouched; the returned value is the same object
   * stored in templateDetails.
   */
  private TemplateDetailsResource fetchTemplateDetail(int materialId) {
    templateDetails =
        Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .getTemplateDetail(
                materialId);

    // 保存原始数据副本
    originalTemplateDetails = SerializeUtils.<TemplateDetailsResource>deepCopy(templateDetails);

    return templateDetails;
  }

  private void changeRule(int materialId, int ruleId) {
    changeRuleWithRecord(materialId, ruleId, false);
  }

  /**
   * The record flag is read later, when the detail for the new rule arrives in requestSuccess; the
   * trailing 2 is the same value requestSuccess checks in its first branch.
   */
  private void changeRuleWithRecord(int materialId, int ruleId, boolean enableRecord) {
    recordEnabled = enableRecord;
    presenter.loadTemplateByRule(materialId, ruleId, 2);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.photo_tmeplate_activity_template_edit;
  }

  @Override
  protected void setupViews() {
    super.setupViews();
    fitImmersionBar(false);
  }

  /**
   * Finishes the activity when the intent or its path-list extra is missing; onCreate checks
   * isFinishing right after calling this, and the picker result for request code 9000 also comes
   * through here.
   */
  private void handleSelectedImages(Intent data) {
    if (data == null) {
      finish();
      return;
    }

    selectedImagePaths = data.getStringArrayListExtra("select_phoneItems");
    if (selectedImagePaths == null) {
      finish();
      return;
    }

    templateEditView.setMorePicture(selectedImagePaths);
  }

  private int teamId;

  /**
   * Scales the container around its centre for 300 ms and keeps the end state through
   * setFillAfter; for example, a 1000 by 1600 container goes from 1.0 to 0.6 around the point
   * (500, 800).
   */
  private void animateEditorScale(View target, int targetWidth, int targetHeight, float fromScale, float toScale) {
    AnimationSet set = new AnimationSet(true);

    ScaleAnimation scaleAnimation =
        new ScaleAnimation(
            fromScale,
            toScale,
            fromScale,
            toScale,
            targetWidth / 2.0f,
            targetHeight / 2);
    scaleAnimation.setDuration(300);
    set.addAnimation(scaleAnimation);
    set.setFillAfter(true);
    target.startAnimation(set);

    // Re-runs the posted width adjustment, because the container's layout parameters were changed
    // just before this call.
    prepareColorPreview();
    // Drops any element focus and marks the poster preview as running only while shrunk, so a
    // scale back to 1.0 turns the flag off.
    if (templateEditView != null && templateEditView instanceof PosterTemplateView) {
      templateEditView.closeFocusElement();
      ((PosterTemplateView)templateEditView).setIsPreviewRunning(toScale != 1.0f);
    }
  }

  /**
   * Only templates opened for a team, meaning teamId above zero, have their exported image
   * uploaded as team work.
   */
  public void onImageExported(int materialId, String imagePath) {
    if (teamId > 0) {
      uploadTeamWork(imagePath, teamId, materialId);
    }
  }

  @Override
  public void onTextSelected(TemTextElement currentElement) {
    // The text editor is pointed at the current edit view before the element is bound, since the
    // active view can change with the template type.
    textEditLayout.setProcessView(templateEditView);
    textEditLayout.bindElement(currentElement);
  }

  /**
   * Uploads the exported file to cloud storage, then builds a team-work request from the returned
   * file URL and the image's pixel bounds and posts it for the team; failures are only logged and
   * success does nothing more.
   */
  private void uploadTeamWork(String imagePath, int teamId, int materialId) {
    CloudUploader.getInstance()
        .upload(
            imagePath,
            CloudStorage.CloudStorageRequest.newTeamWorks(imagePath),
            null)
        .a( new Function<CloudStorage, m<TeamWork>>() {
          @Override
          public m<TeamWork> apply(CloudStorage response) throws Exception {
            TeamWork.TeamWorkRequest teamWorkRequest = generateTeamWorkRequest(response);
            return TemplateRepository.getInstance().createTeamWork(teamId, teamWorkRequest);
          }

          private TeamWork.TeamWorkRequest generateTeamWorkRequest(CloudStorage cloudStorage) {
            TeamWork.TeamWorkRequest teamWorkRequest = new TeamWork.TeamWorkRequest();
            teamWorkRequest.teamId = teamId;
            teamWorkRequest.templetId = materialId;
            TemplateRule.PreviewInfo previewInfo = new TemplateRule.PreviewInfo();
            previewInfo.url = cloudStorage.fileUrl;
            // Bounds are read from the local exported file, index 0 being the width and index 1
            // the height.
            int[] size = ImageUtils.getImageBounds(imagePath);
            previewInfo.width = size[0];
            previewInfo.height = size[1];
            teamWorkRequest.previewInfo = previewInfo;
            return teamWorkRequest;
          }
        })
        .a(new ApiObserver<TeamWork>() {
          @Override
          public void onFailure(ApiException e) {
            Logger.warn("TemplateEditActivity", "onFailure: " + e.getMsg());
          }

          @Override
          public void onSuccess(TeamWork teamWork) {
            // nothing to-do.
          }
        });
  }

  // 加载色彩预览图
  private void loadImageInto(final String url, final ImageView imageView) {
    // On success the loader's model is displayed, on error the original URL is passed to display
    // anyway, and in both cases the view is made visible.
    ImageLoader.getInstance().load(this, url, new LoadCallback<String>() {
      @Override
      public void onSuccess(String model, boolean isAnim) {
        ImageLoader.getInstance().display(model, imageView);
        imageView.setVisibility(View.VISIBLE);
      }

      @Override
      public void onError(Exception e) {
        ImageLoader.getInstance().display(url, imageView);
        imageView.setVisibility(View.VISIBLE);
      }
    });
  }

  /**
   * Keeps slot order by replacing the first matching path in place; a null target removes the
   * match, and an unmatched or null origin appends the target. Example: ["a","b"] with origin "b"
   * and target "c" gives ["a","c"], and origin "x" with target "c" gives ["a","b","c"].
   */
  private void replaceImagePath(String origin, String target) {
    boolean isImageInList = false;
    if (origin != null) {
      for (int i = 0; i < selectedImagePaths.size(); ++i) {
        if (selectedImagePaths.get(i) != null && selectedImagePaths.get(i).equals(origin)) {
          selectedImagePaths.remove(i);
          isImageInList = true;
          if (target != null) {
            selectedImagePaths.add(i, target);
          }
          break;
        }
      }
    }
    if (!isImageInList && target != null) {
      selectedImagePaths.add(target);
    }
  }

  /**
   * Opens a single-select picker showing one item per page, with video capture up to two minutes;
   * the argument only switches the camera on or off. The callback closes the picker screen and
   * applies the first chosen path.
   */
  private void openImagePicker(boolean multiPickEnabled) {
    PickerOptions pickerOptions = PickerOptions.create(0)
        .setSingleSelect(true)
        .setPageSize(1)
        .setEnableSort(true)
        .setEnableCamera(multiPickEnabled)
        .setMaxVideoDuration(2 * 60 * 1000L)
        .setShowTimeline(true)
        .setShowCamera(true)
        .setVideoCapture(true)
        .setCameraLauncher(new XsbCameraPicker())
        .setPickCallback(new SelectCompleteListener() {
          @Override
          public void completeSelect(Activity activity, List<String> models) {
            // Only the first selected path is used, and an empty or null selection leaves the
            // picker open.
            if (models != null && !models.isEmpty()) {
              activity.finish();
              applyPickedImage(models.get(0));
            }
          }
        });
    ImagePicker.of(pickerOptions).startPicker(TemplateEditActivity.this, 0);
  }

  /**
   * The save button label is refreshed because the chosen file may be a video, which changes the
   * save route.
   */
  private void applyPickedImage(String path) {
    if (templateEditView == null) {
      return;
    }
    templateEditView.onPictureChosen(path);
    refreshSaveButtonText();
  }

  /**
   * Choose image.
   */
  @Override
  public void onChoosePicture() {
    // Taps closer than 1000 ms to the last accepted one are only logged; for example, taps at
    // 5000, 5600 and 6100 ms open the picker at 5000 and 6100, since the rejected tap does not
    // move lastPickTime.
    long now = System.currentTimeMillis();
    if (now - lastPickTime > 1000) {
      lastPickTime = now;
      // The camera is offered only for poster and long-image templates while multi-pick is on,
      // which onCreate switches on.
      if (multiPickEnabled && (templateType == 1 || templateType == 0/*long image*/)) {
        openImagePicker(true);
      } else {
        openImagePicker(false);
      }
    } else {
      Logger.format("choicePicture interval time = " + (now - lastPickTime), new Object[0]);
    }
  }

  /**
   * Chooses the poster or long-image view for the detail's type and swaps it into the container,
   * re-pointing the text editor at it; returns true only when the view actually changed.
   */
  private boolean switchEditorView(TemplateDetailsResource model) {
    if (model != null && model.data != null) {
      templateType = model.data.type;
    }

    TemplateEditView wantedView = null;
    switch (templateType) {
      case 0:
        // long image.
        wantedView = longView;
        break;
      case 1:
        // poster.
        wantedView = posterView;
        break;
    }

    // Removing before adding keeps exactly one edit view inside the container.
    if (templateEditView != wantedView) {
      templateContainer.removeView(templateEditView);
      templateEditView = wantedView;
      templateContainer.addView(templateEditView);
      textEditLayout.setProcessView(templateEditView);
      return true;
    } else {
      return false;
    }
  }

  /**
   * Rebuilds selectedImagePaths from the paths the current view holds, minus placeholder pictures,
   * and lines them up with the image elements of the detail about to be loaded; the rest of the
   * method explains how filling slots are kept free.
   */
  private void syncImagePaths(TemplateDetailsResource model) {
    if (templateEditView == null) {
      return;
    }
    List<String> output = templateEditView.getImagePathList();
    // remove all default images.
    for (Iterator<String> iterator = output.iterator(); iterator.hasNext();) {
      String str = iterator.next();
      if (str.contains(DEFAULT_IMAGE_DIR))
        iterator.remove();
    }

    selectedImagePaths.clear();

    List<TemplateDetailsResource.Imageelement> imageElements = model.getAllImageElements();

    int withFillingImageCount = 0;//填充图片的数量
    for (TemplateDetailsResource.Imageelement element : imageElements) {
      if (element.filling_image != null) {//有填充图
        withFillingImageCount++;
      }
    }
    //上次选择图片列表大小
    final int lastImagePathsLength = output.size();
    int imagesCount = imageElements.size();

    // With filling-image slots and more slots than pictures, the first (slots minus pictures)
    // filling slots get null and the other slots take pictures in order. Example: slots [fill,
    // plain, fill, plain] with ["a","b"] gives [null,"a",null,"b"]; without filling slots, or with
    // enough pictures, the list is copied as is.
    if (withFillingImageCount != 0 && imagesCount > lastImagePathsLength) {
      //有填充图时，按填充图位置匹配图片。
      ArrayDeque<String> outputQueue = new ArrayDeque<>(output);
      int index = imagesCount - lastImagePathsLength;
      for (int k = 0; k < imagesCount; k++) {
        TemplateDetailsResource.Imageelement imageElement = imageElements.get(k);
        if (imageElement.filling_image != null && index > 0) {
          //填充图位置先占位
          selectedImagePaths.add(null);
          index--;
          continue;
        }
        // Once the queue is empty pollFirst returns null, and empty or null paths are skipped, so
        // slots beyond the available pictures add nothing.
        String p = outputQueue.pollFirst();
        if (!StringUtils.isEmpty(p)) {
          selectedImagePaths.add(p);
        }
      }
      // Pictures left over after every slot is visited are appended at the end so none is lost.
      int last = outputQueue.size();
      while (last-- > 0) {
        String nextPath = outputQueue.pollFirst();
        selectedImagePaths.add(nextPath);
      }
    } else {
      selectedImagePaths.addAll(output);
    }
  }

  /**
   * Appends the pictures returned by the bridge's getImagesFromJigsawSplice and reloads the
   * current template with them; with no pictures nothing changes.
   */
  private void applyJigsawImages() {
    List<String> images =
        Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .getImagesFromJigsawSplice();
    if (images != null && !images.isEmpty()) {
      if (selectedImagePaths == null) {
        selectedImagePaths = new ArrayList<>();
      }
      selectedImagePaths.addAll(images);
      templateEditView.loadTemplateWithPictures(
          templateEditView.getTemplateRes(), selectedImagePaths);

      jigsawApplied = true;
    }
  }

  private void enableMultiPick() {
    multiPickEnabled = true;
  }

  /**
   * Request code 9000 is handled whatever the result code; 9164 with RESULT_OK loads a new
   * material id through onTemplateLoaded, and 9177 with RESULT_OK hands the "matting_img_path"
   * extra to the edit view.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 9000) {
      handleSelectedImages(data);
    } else if (requestCode == 9164) {
      if (resultCode == Activity.RESULT_OK) {
        // A missing extra gives material id 0, which is then fetched like any other id.
        materialId = data.getIntExtra("material_id", 0);
        templateDetails =
            fetchTemplateDetail(materialId);
        onTemplateLoaded(templateDetails);
      }
    } else if (requestCode == 9177) {
      if (resultCode == Activity.RESULT_OK) {
        String path = data.getStringExtra("matting_img_path");
        // apply matting image path.
        templateEditView.onPictureChosen(path);
      }
    }
  }

  /**
   * Keeps the per-material "more templates" URL in the bridge and in preferences in step: a URL
   * from the bridge is saved to preferences, and a missing one is filled in from preferences when
   * they hold one.
   */
  private void refreshMoreTemplates() {
    String moreTemplateUrl =
        Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .getTempMoreUrl(materialId);
    if (StringUtils.isEmpty(moreTemplateUrl)) {
      String tempUrl = TemplatePrefs.getTemplateMoreUrl(this);
      if (StringUtils.isNotEmpty(tempUrl)) {
        Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .putTempMoreToUrlMap(materialId, tempUrl);
      }
    } else {
      TemplatePrefs.setTemplateMoreUrl(this, moreTemplateUrl);
    }
  }

  /**
   * Main-looper handler for work posted from background threads; onDestroy removes all its pending
   * messages.
   */
  private Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * syncImagePaths runs first because it reads the picture paths from the view that is current
   * before switchEditorView may replace it; cached bitmaps are recycled before the new template is
   * loaded.
   */
  private void onTemplateLoaded(TemplateDetailsResource model) {
    syncImagePaths(model);
    switchEditorView(model);

    TemplateImageManager.recycleBitmaps();

    templateEditView.loadTemplateWithPictures(model, selectedImagePaths);
    updateLogoVisibility();
    refreshMoreTemplates();
  }

  /**
   * Must run before any other method touches these view fields; the back button and panel exit
   * view stay local because only their click listeners are needed.
   */
  private void bindViews() {
    rootLayout = (SoftKeyboardListenerRelativeLayout) findViewById(R.id.background);
    ImageView backButton = (ImageView) findViewById(R.id.back);
    saveButton = (TextView) findViewById(R.id.save);
    removeLogoButton = (TextView) findViewById(R.id.remove_logo);
    templateContainer = (RelativeLayout) findViewById(R.id.template_edit_container);
    marketMoreButton = (ImageView) findViewById(R.id.market_more_tem);
    textEditLayout = (TemTextEditView) findViewById(R.id.text_edit_layout);
    focusBorder = (FocusBorderView) findViewById(R.id.red_focus_border);
    templatePreview = (TemplatePreview) findViewById(R.id.template_preview);
    topBar = findViewById(R.id.top);
    videoSavePreview = (VideoSavePreviewLayout) findViewById(R.id.video_save_preview);
    marketMoreText = (TextView) findViewById(R.id.market_more_tem_text);
    colorsIcon = (ImageView) findViewById(R.id.iv_template_edit_colors);
    colorsText = (TextView) findViewById(R.id.iv_template_edit_colors_text);
    colorsRedPoint = (TextView) findViewById(R.id.iv_template_edit_colors_text_red_point);
    bottomBar = findViewById(R.id.rl_bottombar);
    moreColorsLayout = findViewById(R.id.rl_bottombar_more_colors_layout);
    moreColorsList = (RecyclerView) findViewById(R.id.template_edit_more_colors_hlistview_view);
    View exitLayout =
        findViewById(R.id.template_edit_more_colors_hlistview_layout_exit);
    vipReleaseLayout = (LinearLayout) findViewById(R.id.ll_vip_release);

    backButton.setOnClickListener(this);
    saveButton.setOnClickListener(this);
    marketMoreButton.setOnClickListener(this);
    findViewById(R.id.btn_preview).setOnClickListener(this);
    templatePreview.setOnClickListener(this);
    marketMoreText.setOnClickListener(this);
    colorsIcon.setOnClickListener(this);
    colorsText.setOnClickListener(this);
    exitLayout.setOnClickListener(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Turned on before any picker can open, so poster and long-image templates always get the
    // camera.
    enableMultiPick();

    presenter = new TemplatePurchaseFlow(this);
    bindViews();

    TemplatePrefs.setRecordTemPlatformId(getPlatformId());
    // Read once here; it decides the remove-logo button's drawables and, negated, is passed to
    // buyTemplateLogo.
    removeActionEnabled =
        Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .isShowActionRemoveActivity();

    Intent intent = getIntent();

    materialId = intent.getIntExtra("material_id", 0);
    String materialUuid = intent.getStringExtra("material_uuid");

    templateSource = intent.getStringExtra("EXTRA_TEMPLATE_SOURCE");
    templateKid = intent.getStringExtra("EXTRA_TEMPLATE_KID");

    // Team templates are looked up by the key teamId + "_" + materialId, for example "12_345", and
    // get the same deep-copied baseline that fetchTemplateDetail makes for the other templates.
    teamId = intent.getIntExtra("teamId", 0);
    if (teamId > 0) {
      String id = teamId + "_" + materialId;
      templateDetails =
          Shadow.getInstance()
              .getBridge(ShadowPhotoTemplateClientBridge.class)
              .getTeamTemplateDetail(
                  id);

      originalTemplateDetails =
          SerializeUtils.<TemplateDetailsResource>deepCopy(templateDetails);
    } else {
      templateDetails = fetchTemplateDetail(materialId);
    }

    // Without detail data the screen cannot be built, so it shows a toast and closes before any
    // editor view exists.
    if (templateDetails == null || templateDetails.data == null) {
      ToastUtils.show(IxsatixApplication.getContext()
          .getString(R.string.template_template_data_has_problem));
      finish();
      return;
    }

    // Both views are created up front and share the callback and path listeners, so
    // replaceImagePath tracks picture changes whichever view is active.
    posterView = new PosterTemplateView(this, null);
    longView = new LongTemplateEditView(this, null);

    posterView.setCallbackListener(this);
    longView.setCallbackListener(this);

    posterView.setChangeImageUriListener(
        new TemImageElement.ChangeImageUriListener() {
          @Override
          public void onImageUriChanged(String origin, String target) {
            replaceImagePath(origin, target);
          }
        });

    longView.setChangeImageUriListener(
        new TemImageElement.ChangeImageUriListener() {
          @Override
          public void onImageUriChanged(String origin, String target) {
            replaceImagePath(origin, target);
          }
        });

    // Must run before loadTemplate because templateEditView is null until a view is chosen here.
    switchEditorView(templateDetails);

    templateEditView.loadTemplate(templateDetails, materialUuid);

    // Reads the launch intent's picture list and finishes when it is missing; the early return
    // stops the rest of setup from running on a finishing activity.
    handleSelectedImages(getIntent());
    if (isFinishing()) {
      return;
    }
    ImageLoader.getInstance().bind(this);

    if (removeActionEnabled) {
      Drawable promotionDrawable = getResources().getDrawable(R.drawable.ic_promotions);
      Drawable jianDrawable = getResources().getDrawable(R.drawable.ic_remove_watermark);
      removeLogoButton.setCompoundDrawablePadding(3);
      removeLogoButton.setCompoundDrawablesWithIntrinsicBounds(
          jianDrawable, null, promotionDrawable, null);
    }

    updateLogoVisibility();

    // Touches on the root layout are forwarded to the active edit view, and none are consumed once
    // the view has been released.
    rootLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {
        if (templateEditView == null) {
          return false;
        }

        return templateEditView.onTouchEvent(motionEvent);
      }
    });

    rootLayout.setSoftKeyboardListener(
        new SoftKeyboardListenerRelativeLayout.SoftKeyboardListener() {
          @Override
          public void onKeyboardHidden() {
          }

          @Override
          public void onKeyboardShown(float keyboardHeight, float keyboardHeightRatio) {
          }
        });

    // The rest of setup depends on the detail and the bound views: picture hand-over, colour
    // rules, container width, statistics and the save button label.
    refreshMoreTemplates();

    textEditLayout.setTopTitleBar(topBar);

    applyJigsawImages();

    loadPreviewRules();

    prepareColorPreview();

    logTemplateOpen();

    // Team templates hide both entry points to the template market.
    if (teamId > 0) {
      marketMoreText.setVisibility(View.GONE);
      marketMoreButton.setVisibility(View.GONE);
    }

    videoSavePreview.setVideoSavePreviewListener(this);

    // selectedImagePaths is non-null here because handleSelectedImages finishes the activity
    // otherwise.
    refreshSaveButtonText();

    removeLogoButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onRemoveLogoClick();
          }
        });

    EditorStats.logEditorInit(getMaterialIdString());
    EditorStats.logTemplateLoaded(getMaterialIdString());
  }

  /**
   * Posts the work so the button has been measured, and shows the guide only once its width is
   * above zero. Example: a 120 by 60 button at window position (600, 200) with a 50 px status bar
   * gives radius 60 and centre (660, 180).
   */
  private void showNoviceGuidance() {
    if (removeLogoButton == null) {
      return;
    }
    removeLogoButton.post(
        new Runnable() {
          @Override
          public void run() {
            if (removeLogoButton.getWidth() > 0) {
              NoviceGuidanceFragment f = new NoviceGuidanceFragment();

              ViewInfo viewInfo = new ViewInfo();

              int[] location = new int[2];
              removeLogoButton.getLocationInWindow(location);
              viewInfo.setRadius(
                  Math.max(removeLogoButton.getWidth(), removeLogoButton.getHeight()) / 2);
              viewInfo.setCenterX(location[0] + removeLogoButton.getWidth() / 2);

              viewInfo.setCenterY(
                  location[1] + removeLogoButton.getHeight() / 2 - DensityUtils.getStatusBarHeight(
                      TemplateEditActivity.this));

              f.setTextViewInfo(viewInfo);
              f.show(getSupportFragmentManager(), "novice_guidance");
            }
          }
        });
  }

  @Override
  protected void onResume() {
    super.onResume();

    // Shown on every resume while the stored flag is true, and the flag defaults to true; this
    // class never clears it.
    if (CacheStore.of("novice_guidance").getBoolean("novice_guidance", true)) {
      showNoviceGuidance();
    }
  }

  /**
   * Stops any running in-place preview when the screen leaves view and resets the flag
   * onBackPressed relies on.
   */
  @Override
  protected void onStop() {
    super.onStop();

    if (templatePreview.isShown()) {
      templatePreview.stopPreview();
    }

    previewShowing = false;
  }

  /**
   * After layout, widens the container to the template background's width and records that width
   * on the edit view; it also creates the full-size colour preview ImageView once, which the
   * colour list click adds to the container later.
   */
  private void prepareColorPreview() {
    // 准备色彩预览图
    templateContainer.post(
        new Runnable() {
          @Override
          public void run() {
            if (templateEditView != null && templateEditView.getTemBackground() != null) {
              ViewGroup.LayoutParams layoutParams = templateContainer.getLayoutParams();
              layoutParams.width =
                  (int) templateEditView.getTemBackground().getBackgroundWidth();
              templateContainer.setLayoutParams(layoutParams);

              templateEditView.containerWidth = layoutParams.width;
            }
            if (colorPreviewImage == null) {
              colorPreviewImage = new ImageView(TemplateEditActivity.this);
              ViewGroup.LayoutParams ivParams = new ViewGroup.LayoutParams(
                  ViewGroup.LayoutParams.MATCH_PARENT,
                  ViewGroup.LayoutParams.MATCH_PARENT);
              colorPreviewImage.setLayoutParams(ivParams);
              colorPreviewImage.setScaleType(ImageView.ScaleType.FIT_XY);
            }
          }
        });
  }

  private void logTemplateOpen() {
    String openStats = TemplateStats.logTemplateClick(materialId+"", templateSource);
    Logger.info("LOG_RN", openStats+"");
  }

  /**
   * Labels the button "next step" as soon as one selected path is a video, otherwise "save", and
   * sets hasSelectedImages to match.
   */
  private void refreshSaveButtonText() {
    hasSelectedImages = false;
    for (int i = 0; i < selectedImagePaths.size(); i++) {
      if (MediaUtils.isVideo(selectedImagePaths.get(i))) {
        hasSelectedImages = true;
        saveButton.setText(R.string.next_step);
        break;
      }
    }

    if (!hasSelectedImages) {
      saveButton.setText(R.string.save);
    }
  }

  /**
   * Adds the logo unless Prometheus.promise returns 1, then picks an export route: a GIF export
   * when there is no video and the template is a GIF type, the view's own save for other still
   * templates, or the video save preview when a video was picked.
   */
  private void onSaveClick() {
    EditorStats.logExportStart(getMaterialIdString());
    logTemplateSource();

    int watermarkStatus = Prometheus.promise(this);
    if (watermarkStatus != 1) {
      templateEditView.addLogo2();
      removeLogoButton.setVisibility(View.VISIBLE);
    }

    if (!hasSelectedImages) {
      if (!((PosterTemplateView) templateEditView).hasVideoElements() && templateDetails.isGifType()) {
        if (templateEditView.canExport()) {
          exportGifAndShare();
        }
        return;
      }

      templateEditView.onSaveClick();
    } else {
      // The video route stops quietly when the view reports it cannot export yet.
      if (!templateEditView.canExport()) {
        return;
      }
      videoSavePreview.show();
      videoSavePreview.setCover(templateEditView.exportBitmap(0.5F));
      videoSavePreview.setMaterialId(materialId);

      PosterTemplateView posterTemplateView = (PosterTemplateView) templateEditView;
      videoSavePreview.setVideoLength(posterTemplateView.getVideoLength());
    }
  }

  /**
   * Templates with video elements get a preview video opened in the platform player; others show
   * the in-place TemplatePreview, which is started only if it is not already visible.
   */
  private void onPreviewClick() {
    previewShowing = true;

    if (((PosterTemplateView)templateEditView).hasVideoElements()) {
      PosterTemplateView posterTemplateView = (PosterTemplateView)templateEditView;
      posterTemplateView.exportPreviewVideo(new PictureEditorCallback() {
        @Override
        public void onPathSelected(String path) {
          ShadowManager.getPlatformBridge().startVideoPlayerPreview(TemplateEditActivity.this, path);
        }
      });
      return;
    }

    if (!templatePreview.isShown()) {
      templatePreview.setVisibility(View.VISIBLE);
      templatePreview.setTemplateEditView(templateEditView);
      templatePreview.startPreview();
    }
  }

  private void onRemoveLogoClick() {
    tryRemoveLogo();
  }

  /**
   * Hides the top bar, slides the colour panel up while fading it in, and shrinks the container.
   * Example: a 1600 px root, 100 px top bar, 150 px bottom bar and a 300 px panel give a ratio of
   * (1600+100+150-300-300-300)/1600 = 0.59375, so the container height becomes 950.
   */
  private void openMoreColorsAnimation(View editLayout) {
    topBar.setVisibility(View.GONE);
    editLayout.setVisibility(View.VISIBLE);
    float height = editLayout.getHeight();
    // Before the panel has been laid out its height reads 0, so the dimension resource stands in
    // for the slide distance.
    if (height == 0) {
      height = getResources().getDimension(R.dimen.image_process_one_layout_height);
    }
    // Base size and ratio are computed only on the first open; later opens reuse them, so a
    // changed root size is not picked up.
    if (baseLayoutHeight == 0) {
      baseLayoutHeight = rootLayout.getHeight();
      baseLayoutWidth = rootLayout.getWidth();
      scaleRatio =
          ((rootLayout.getHeight()
                  + topBar.getHeight()
                  + bottomBar.getHeight()
                  - editLayout.getHeight()
                  - height
                  - height)
              / ((float) rootLayout.getHeight()));
    }
    AnimationSet set = new AnimationSet(true);
    set.setDuration(300);

    Animation translateAnimation = new TranslateAnimation(0, 0, height, 0);
    Animation alAnimation = new AlphaAnimation(0, 1);
    set.addAnimation(translateAnimation);
    set.addAnimation(alAnimation);
    editLayout.startAnimation(set);

    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) templateContainer.getLayoutParams();
    layoutParams.height = (int) (baseLayoutHeight * scaleRatio);
    layoutParams.width = (int) (baseLayoutWidth * scaleRatio);
    templateContainer.setLayoutParams(layoutParams);
    animateEditorScale(templateContainer, layoutParams.width, layoutParams.height, 1f, scaleRatio);
  }

  /**
   * Runs exportGif through a Bolts Task while a local LoadingDialog is shown; that dialog is not
   * the loadingDialog field, so dismissLoadingDialog does not close it.
   */
  private void exportGifAndShare() {
    Task<String> task = Task.a(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return templateEditView.exportGif();
      }
    });

    LoadingDialog loadingDialog = new LoadingDialog(
        TemplateEditActivity.this, R.string.tool_generating_hint, 0);
    loadingDialog.setSource("template_export_Gif_Image");
    loadingDialog.show();
    task.c(new Continuation<String, Object>() {
      @Override
      public Object then(Task<String> task) throws Exception {
        if (!task.b()) {
          loadingDialog.dismiss();
        } else {
          // The result path is used in the success branch; when the activity is finishing or the
          // dialog has already been dismissed, the file is deleted and nothing else happens.
          String resultPath = task.e();
          File file = new File(resultPath);

          if (isFinishing() || !loadingDialog.isShowing()) {
            file.delete();
            return null;
          }

          // A missing file shows a generation-failed toast; otherwise the record is saved, the
          // file is scanned into the media store and the shared export-finished path runs.
          if (!file.exists()) {
            loadingDialog.dismiss();
            ToastUtils.show(IxsatixApplication.getContext()
                .getString(R.string.template_gif_template_generation_failed));
          } else {
            loadingDialog.dismiss();
            String materialUuid = templateEditView.saveRecord(false);
            FileUtils.scanMediaFile(TemplateEditActivity.this, file);

            onTextChanged(resultPath, templateDetails.data.material_id, materialUuid);
          }
        }
        return null;
      }
    });
  }

  /**
   * Always shows the top bar again but only animates when the panel is visible; the container is
   * put back to the base size and scaled back from scaleRatio to 1.0.
   */
  private void exitMoreColorsAnimation(View editLayout) {
    topBar.setVisibility(View.VISIBLE);
    if (editLayout.getVisibility() == View.GONE) {
      return;
    }
    float height = editLayout.getHeight();
    if (height == 0) {
      height = getResources().getDimension(R.dimen.image_process_one_layout_height);
    }

    AnimationSet set = new AnimationSet(true);
    set.setDuration(300);

    Animation translateAnimation = new TranslateAnimation(0, 0, 0, height);
    Animation alAnimation = new AlphaAnimation(1, 0);
    set.addAnimation(translateAnimation);
    set.addAnimation(alAnimation);

    set.setAnimationListener(
        new Animation.AnimationListener() {
          @Override
          public void onAnimationStart(Animation animation) {}

          @Override
          public void onAnimationEnd(Animation animation) {
            // The panel is hidden only when the animation ends so that the slide-out can be seen.
            editLayout.setVisibility(View.GONE);
          }

          @Override
          public void onAnimationRepeat(Animation animation) {}
        });

    editLayout.startAnimation(set);
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) templateContainer.getLayoutParams();
    layoutParams.height = baseLayoutHeight;
    layoutParams.width = baseLayoutWidth;
    templateContainer.setLayoutParams(layoutParams);
    animateEditorScale(templateContainer, layoutParams.width, layoutParams.height, scaleRatio, 1f);
  }

  private boolean removeActionEnabled = false;

  /**
   * Does nothing while the edit view reports a text hint; otherwise it starts the logo purchase,
   * passing 1, the count payOrderSuccess answers by removing the logo.
   */
  private void tryRemoveLogo() {
    if (templateEditView.hasTextHint()) {
      return;
    }
    presenter.buyTemplateLogo(
        materialId, !removeActionEnabled, 1);
  }

  /**
   * The progress dialog cannot be dismissed by back or outside touch; its cancel button stops the
   * poster view's export and then closes the dialog.
   */
  private CirclePercentLoadingDialog createLoadingDialog() {
    CirclePercentLoadingDialog circlePercentLoadingDialog =
        new CirclePercentLoadingDialog(this, CirclePercentLoadingDialog.DialogStyle.PROGRESS_STYLE);
    circlePercentLoadingDialog.setCancelable(false);
    circlePercentLoadingDialog.setCanceledOnTouchOutside(false);
    circlePercentLoadingDialog.setCancleClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            ((PosterTemplateView) templateEditView).cancelExport();
            dismissLoadingDialog();
          }
        });
    return circlePercentLoadingDialog;
  }

  /**
   * Shows a loading dialog on the UI thread: a null message is only logged, an empty or non-digit
   * message uses a text LoadingDialog and a digit string uses the percent dialog. Example: "42"
   * sets 42 on the circle dialog and "Loading" reuses or creates the text dialog.
   */
  @Override
  public void onImageSelected(final String msg) {
    runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            if (msg == null) {
              Logger.error("Open loading dialog with a null msg!");
              return;
            }

            if (msg.isEmpty() || !StringUtils.isDigits(msg)) {
              if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(TemplateEditActivity.this, msg, 0);
                ((LoadingDialog) loadingDialog).setSource("Template_Edit_Activity");
              } else {
                // An existing dialog of the other kind is dismissed and replaced instead of being
                // reused.
                if (loadingDialog instanceof LoadingDialog) {
                  ((LoadingDialog) loadingDialog).setMessage(msg);
                } else {
                  dismissLoadingDialog();
                  loadingDialog = new LoadingDialog(TemplateEditActivity.this, msg, 0);
                  ((LoadingDialog) loadingDialog).setSource("Template_Edit_Activity");
                }
              }
            } else {
              // CircleProgressBar with percent.
              if (loadingDialog == null) {
                loadingDialog = createLoadingDialog();
              } else {
                if (!(loadingDialog instanceof CirclePercentLoadingDialog)) {
                  dismissLoadingDialog();
                  loadingDialog = createLoadingDialog();
                }
              }
              ((CirclePercentLoadingDialog) loadingDialog).setProgress(msg);
              ((CirclePercentLoadingDialog) loadingDialog).resetLoading();
            }

            // show is called only once for a run of updates; later messages only change the text
            // or the percentage.
            if (!loadingDialog.isShowing()) {
              loadingDialog.show();
            }
          }
        });
  }

  /**
   * Handles EventBus results on the main thread: position 2 brings the detail for a newly chosen
   * rule, position 3 the rule of the current template for the colour list.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void requestSuccess(ResourceItem resourceItem) {
    if (resourceItem.getPosition() == 2) {
      TemplateDetailsResource model = resourceItem.getResource();

      if (model != null
          && model.data != null
          && model.data.content != null) {
        // The copy is taken before the merge below changes model, so the new baseline keeps the
        // rule's own values rather than the merged user edits.
        TemplateDetailsResource neoDetail = SerializeUtils.<TemplateDetailsResource>deepCopy(model);

        TemplateDetailsResource nowDetails = this.templateDetails; // 本地缓存模版中文字大小，字体，对齐 等
        TemplateDetailsResource standardMd =
            this.originalTemplateDetails; // 本地缓存模版网络版，未修改过的template_detail(通过此对比，设置nowDetails

        // Layouts and text elements are paired by index across the new, current and original
        // details, so the current and original ones must have at least as many of each as the new
        // one.
        int layerSize = model.data.content.layout.size();
        for (int layoutIndex = 0; layoutIndex < layerSize; layoutIndex++) {

          // 从新模版规则大小等参数
          TemplateDetailsResource.Layout layoutNew = model.data.content.layout.get(layoutIndex);

          // 获取当前模版各项参数数据
          TemplateDetailsResource.Layout layoutNow = nowDetails.data.content.layout.get(layoutIndex);
          TemplateDetailsResource.Layout layoutDefault =
              standardMd.data.content.layout.get(layoutIndex); // 该层模版网络版，未改动过的模版

          if (layoutNew != null) {

            // 新模版文字规则
            int textSize = layoutNew.textelement.size();

            for (int j = 0; j < textSize; j++) {
              // 获取新模版该文字规则样式
              TemplateDetailsResource.Textelement layoutNewTextElement = layoutNew.textelement.get(j);

              // 获取当前模版该文字规则样式
              TemplateDetailsResource.Textelement layoutNowTextelement = layoutNow.textelement.get(j);

              // 获取原始模版该文字规则样式
              TemplateDetailsResource.Textelement layoutDefaultTextElement = layoutDefault.textelement.get(j);

              Logger.format(
                  "itemOld.font_size:"
                      + layoutNowTextelement.font_size
                      + ", itemStandard.font_size:"
                      + layoutDefaultTextElement.font_size
                      + ", j:"
                      + j,
                  new Object[0]);

              // A value is carried over only when the current one is non-empty and differs from
              // the original, meaning the user changed it. Example: original "24", current "30"
              // and new "28" give "30"; with current "24" the new "28" stays.
              if (!StringUtils.isEmpty(layoutNowTextelement.font_size)
                  && !layoutNowTextelement.font_size.equals(layoutDefaultTextElement.font_size)) {
                layoutNewTextElement.font_size = layoutNowTextelement.font_size;
              }

              // The font name is compared using the current element's currentFontName against the
              // original font_name, and the result is written into font_name.
              if (!StringUtils.isEmpty(layoutNowTextelement.currentFontName)
                  && !layoutNowTextelement.currentFontName.equals(layoutDefaultTextElement
                  .font_name)) {
                layoutNewTextElement.font_name = layoutNowTextelement.currentFontName;
              }

              if (!StringUtils.isEmpty(layoutNowTextelement.text_align)
                  && !layoutNowTextelement.text_align.equals(layoutDefaultTextElement.text_align)) {
                layoutNewTextElement.text_align = layoutNowTextelement.text_align;
              }

              if (!StringUtils.isEmpty(layoutNowTextelement.content)
                  && !layoutNowTextelement.content.equals(layoutDefaultTextElement.content)) {

                layoutNewTextElement.content = layoutNowTextelement.content;
              }
            }

            // The snapshot is taken only when there are paths, so an empty list never overwrites
            // an earlier snapshot.
            if (selectedImagePaths != null && !selectedImagePaths.isEmpty()) {
              savedImagePaths.clear();
              savedImagePaths.addAll(selectedImagePaths);
              selectedImagePaths.clear();
            }

            // The new rule's image elements are replaced by the current template's, which keeps
            // the user's pictures; templateDetails is reassigned only after the loop, so here it
            // still refers to the current detail.
            ArrayList<TemplateDetailsResource.Imageelement> imageelementsOld =
                new ArrayList<TemplateDetailsResource.Imageelement>(layoutNew.imageelement);

            layoutNew.imageelement.clear();
            layoutNew
                .imageelement
                .addAll(templateDetails.data.content.layout.get(layoutIndex).imageelement);

            if (layoutNew.imageelement != null
                && layoutNew.imageelement.size() > 0
                && imageelementsOld.size() > 0) {
              for (int j = 0, n = layoutNew.imageelement.size(); j < n; j++) {

                // Only the filter comes from the new rule, matched by index, so the old list must
                // have at least as many elements; elements that hold a photo path are marked as
                // set up by the rule.
                layoutNew.imageelement.get(j).filter = imageelementsOld.get(j).filter;

                if (!StringUtils.isEmpty(layoutNew.imageelement.get(j).photoItemPath)) {
                  layoutNew.imageelement.get(j).isInitByRule = true;
                }
              }
            }

            imageelementsOld.clear();
          }
        }

        // The unmerged copy becomes the baseline for the next rule switch, while the merged model
        // becomes the working detail.
        originalTemplateDetails = neoDetail;
        templateDetails = model;
      }

      // A non-digit hint opens the text loading dialog, which stays up until the posted restore
      // below dismisses it.
      onImageSelected(getString(R.string.tool_loading_hint));
      // Polls every 100 ms until the edit view stops loading; the finally block runs even after an
      // interrupt, so the restore is always posted.
      TaskExecutor.getInstance().execute("switchTemplate", "edit-template", new Runnable() {
        @Override
        public void run() {
          try {
            do {
              Thread.sleep(100L);
            } while (templateEditView.isLoading());
          } catch (InterruptedException e) {
            e.printStackTrace();
          } finally {
            TemRecordResource recordData = null;
            // The record of each layer's current images and texts is gathered only for rule
            // changes made from the colour list.
            if (recordEnabled) {
              recordData = new TemRecordResource();
              List<TemRecordResource.Layout> layouts = new ArrayList<>();

              TemRecordResource.Info info = new TemRecordResource.Info();
              info.material_id = model.data.material_id;
              info.modified_at = model.data.modified_at;
              info.type = model.data.type;
              info.content = model.data.content;

              if (templateEditView.getListObj() != null) {
                for (TemNode node : templateEditView.getListObj()) {
                  if (node instanceof TemLayerElement) {
                    TemLayerElement layer = (TemLayerElement) node;
                    layouts.add(layer.getRecordImageText());
                  }
                }
              }

              recordData.content.info = info;
              recordData.content.layouts = layouts;
            }

            // The effectively final copy lets the posted Runnable capture the record, which may be
            // null.
            TemRecordResource recordCopy = recordData;
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                // On the main thread the dialog is closed, the right view is chosen, cached
                // bitmaps are recycled and the template is restored with the merged model, the
                // current paths and the optional record.
                dismissLoadingDialog();

                switchEditorView(model);
                TemplateImageManager.recycleBitmaps();

                templateEditView.restoreTemplate(model, selectedImagePaths, recordCopy);
                updateLogoVisibility();
                refreshMoreTemplates();
              }
            });
          }
        }
      });
    } else if (resourceItem.getPosition() == 3) {
      TemplateDetailsResource model = resourceItem.getResource();
      // Builds a rule entry for the current template from its detail, copying size and URL from
      // preview_info when present, and puts it at the front of the list, so the template's own
      // rule is shown first.
      TemplateRule item = new TemplateRule();
      item.rule_id = model.data.rule.rule_id;
      item.material_id = model.getMaterialId();
      item.modified_at = model.getModified_at();
      item.grade = model.grade;
      item.credit = model.credit;
      if (model.data != null && model.data.preview_info != null) {
        item.preview_info.width = model.data.preview_info.width;
        item.preview_info.height = model.data.preview_info.height;
        item.preview_info.url = model.data.preview_info.url;
        item.preview = item.preview_info.url;
      }
      if (templateRules.size() > 0) {
        templateRules.add(0, item);
      } else {
        templateRules.add(item);
      }

      // The list and adapter are rebuilt so the new entry and the rule count label appear.
      if (templateRules != null && templateRules.size() > 0) {
        refreshMoreColors();
        if (moreColorsAdapter != null) {
          moreColorsAdapter.notifyDataSetChanged();
        }
      }
    }
  }

  /**
   * Hides the remove-logo button once the logo for this material has been bought; otherwise shows
   * it when any fixed element is marked as a logo or has a background image containing
   * "ttxs_sign", and the labelled break stops at the first such element.
   */
  private void updateLogoVisibility() {
    boolean showButton = false;
    if (Shadow.getInstance()
            .getBridge(ShadowPhotoTemplateClientBridge.class)
            .isTemLogoBuy(templateDetails.data.material_id)) {
      showButton = false;
    } else {
      outer:
      for (TemplateDetailsResource.Layout layout : templateDetails.data.content.layout) {
        for (TemplateDetailsResource.Fixedelement element : layout.fixedelement) {
          if (element.is_logo == 1
              || (element.background_image != null
                  && element.background_image.contains("ttxs_sign"))) {
            showButton = true;
            break outer;
          }
        }
      }
    }

    if (showButton) {
      removeLogoButton.setVisibility(View.VISIBLE);
    } else {
      removeLogoButton.setVisibility(View.GONE);
    }
  }

  /**
   * Level 1 stops the logo purchase state by animating the logo and hiding the focus border; level
   * 4 shows a download-failed toast, and other levels are ignored.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void requestFailure(LevelItem levelItem) {
    if (levelItem.getLevel() == 1) {
      templateEditView.animateLogo();
      focusBorder.setVisibility(View.GONE);
    } else if (levelItem.getLevel() == 4) {
      ToastUtils.showRes(R.string.template_template_resource_download_fail);
    }
  }

  /**
   * Uses the same values as requestFailure: 1 resets the logo purchase state and 4 shows a
   * payment-cancelled toast.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payCancel(ScoreItem scoreItem) {
    if (scoreItem.getScore() == 1) {
      templateEditView.animateLogo();
      focusBorder.setVisibility(View.GONE);
    } else if (scoreItem.getScore() == 4) {
      ToastUtils.showRes(R.string.template_cancel_pay);
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payFailure(IndexItem index) {
    if (index.getIndex() == 1) {
      templateEditView.animateLogo();
      focusBorder.setVisibility(View.GONE);
    }
  }

  /**
   * Count 1, the value tryRemoveLogo passes, removes the logo; 4, the value from purchaseRule,
   * requests the detail for pendingRule; 3, the value from fetchTemplateRules, reloads the
   * template stored in templateResource.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void payOrderSuccess(SelectionItem selectionItem) {
    if (selectionItem.getCount() == 1) {
      templateEditView.animateLogo();
      focusBorder.setVisibility(View.GONE);
      templateEditView.removeLogo2();
      removeLogoButton.setVisibility(View.GONE);
    } else if (selectionItem.getCount() == 4) {
      presenter.requestTemplateDetailByRuleId(pendingRule.material_id, pendingRule.rule_id, selectionItem.getCount());
    } else if (selectionItem.getCount() == 3) {
      presenter.loadTemplate(templateResource.material_id, templateResource.modified_at, selectionItem.getCount());
    }
  }

  /**
   * Starts with an empty rule list, records the current template in templateResource for
   * payOrderSuccess, starts buyTemplate with 3 and then requests the rule list; parsed rules are
   * appended and the colour list rebuilt, while a failure shows a toast only when the network is
   * down.
   */
  private void fetchTemplateRules() {
    templateRules = new ArrayList<TemplateRule>();
    templateResource = new TemplateResource();
    templateResource.material_id = templateDetails.getMaterialId();
    templateResource.grade = templateDetails.grade;
    templateResource.modified_at = templateDetails.getModified_at();
    templateResource.credit = templateDetails.credit;
    presenter.buyTemplate(templateResource.material_id, templateResource.credit, templateResource.grade, templateResource.modified_at, 3);
    Logger.warn("test", "initTemplateRules: " + templateRules.size());

    TemplateRepository
        .getInstance()
            .getTemplateRules(
                    templateDetails.getMaterialId())
            .a(new ApiObserver<String>() {

              @Override
              public void onFailure(ApiException e) {
                if (!NetworkUtils.isConnected(TemplateEditActivity.this)) {
                  ToastUtils.showRes(R.string.template_network_exception);
                }
              }

              @Override
              public void onSuccess(String resultResponse) {
                List<TemplateRule> items =
                    DefaultJsonHelper.getInstance().parseList(
                            resultResponse,
                            TemplateRule.class);
                if (items != null && !items.isEmpty()) {
                  templateRules.addAll(items);
                }
                refreshMoreColors();
                if (templateRules != null && templateRules.size() > 0) {
                  if (moreColorsAdapter != null) {
                    moreColorsAdapter.notifyDataSetChanged();
                  }
                }
              }
            });
  }

  /**
   * Uses the rule list passed as JSON in the "preview" extra when there is one; a missing extra or
   * JSON that parses to null makes it fetch the rules instead.
   */
  private void loadPreviewRules() {
    Intent intent = getIntent();

    String jsonPreviewStr = intent.getStringExtra("preview");
    Logger.warn("test", "jsonPreviewStr: " + jsonPreviewStr);

    if (!StringUtils.isEmpty(jsonPreviewStr)) {
      com.google.gson.Gson gson = new com.google.gson.Gson();

      Type listType =
          new com.google.gson.reflect.TypeToken<List<TemplateRule>>() {}.getType();
      templateRules = gson.fromJson(jsonPreviewStr, listType);
    }

    if (templateRules == null) {
      fetchTemplateRules();
    } else {
      refreshMoreColors();
    }
  }

  /**
   * According to the rule_id in intent, searching a matched one, set it into the adapter to
   * high-light it.
   */
  private void selectInitialRule() {
    Intent intent = getIntent();
    // With no rule id in the intent, or the one already in use, the current rule is highlighted;
    // another id loads that rule without a record first. Example: current rule 7 and intent rule 9
    // load rule 9 and highlight the entry whose id is 9.
    int selectedRuleId = intent.getIntExtra("rule_id", -1);
    if (selectedRuleId == -1 || selectedRuleId == templateDetails.data.rule.rule_id) {
      // in-use rule id.
      selectedRuleId = templateDetails.data.rule.rule_id;
    } else {
      // load template with target rule id.
      changeRule(templateDetails.getMaterialId(), selectedRuleId);
    }

    if (templateRules != null && templateRules.size() > 0) {
      for (int i = 0; i < templateRules.size(); i++) {
        if (selectedRuleId == templateRules.get(i).rule_id) {
          moreColorsAdapter.setSelectedPosition(i);
          break;
        }
      }
    }
  }

  private TemplateResource templateResource;

  /**
   * With one rule or fewer the colour entry is greyed out and the red point hidden; otherwise it
   * shows the rule count and a red point until the first click. The layout manager, adapter and
   * click handlers are rebuilt on every call, and the initial rule is selected again at the end.
   */
  private void refreshMoreColors() {
    if (templateRules.size() <= 1) {
      colorsText.setTextColor(
          getResources()
              .getColor(
                  R.color.activity_template_edit_bottom_change_text_color_disable));
      colorsText.setText(R.string.template_edit_bottom_change_color_none);
      colorsIcon.setImageResource(R.drawable.icon_change_colors_disable);
      colorsRedPoint.setVisibility(View.GONE);
    } else {
      colorsText.setTextColor(
          getResources().getColor(R.color.activity_template_edit_bottom_change_text_color));
      colorsText.setText(
          getResources()
              .getString(
                  R.string.template_edit_bottom_change_color,
                  templateRules.size()));
      colorsIcon.setImageResource(R.drawable.icon_change_colors_normal);
      if (TemplatePrefs.isFirstClickTemplateColorsList(this)) {
        colorsRedPoint.setVisibility(View.VISIBLE);
      } else {
        colorsRedPoint.setVisibility(View.GONE);
      }
    }

    moreColorsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    moreColorsAdapter = new TemplateEditMoreColorsAdapter(this, templateRules);
    moreColorsAdapter.setBottomContainer(vipReleaseLayout);
    moreColorsList.setAdapter(moreColorsAdapter);
    moreColorsAdapter.setmOnItemClickListener(
        new TemplateEditMoreColorsAdapter.OnItemClickListener() {

          @Override
          public void onItemClick(View view, int position) {
            // Positions outside the list are ignored.
            if (templateRules != null && templateRules.size() > 0 && templateRules.size() > position) {

              int oldPosition = moreColorsAdapter.getSelectedPosition();
              TemplateRule model = templateRules.get(position);

              moreColorsAdapter.setSelectedPosition(position);
              // While the purchase bar's parent is visible, a click only previews the rule: its
              // picture is shown in place of the edit view and the previous selection is stored in
              // the image's tag, with no rule loaded.
              if (((View) vipReleaseLayout.getParent()).getVisibility()
                  == View.VISIBLE) {

                if (colorPreviewImage != null) {
                  loadImageInto(model.preview, colorPreviewImage);
                  // 包含预览需要展示的是图片
                  if (templateContainer.indexOfChild(colorPreviewImage) == -1) {

                    templateContainer.removeAllViews();
                    templateContainer.addView(colorPreviewImage);
                  }

                  colorPreviewImage.setTag(R.id.template_more_colors, oldPosition);
                }
                return;
              }

              // Otherwise the edit view is put back if the preview image replaced it, and the rule
              // is loaded with a record so the user's work carries over.
              if (templateContainer.indexOfChild(templateEditView) == -1) {
                templateContainer.removeAllViews();
                templateContainer.addView(templateEditView);
              }

              changeRuleWithRecord(materialId, model.rule_id, true);
            }
          }
        });

    // The bar and its two inner views all start the same rule purchase.
    vipReleaseLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            purchaseRule();
          }
        });

    vipReleaseLayout
        .findViewById(R.id.iv_vip_release)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                purchaseRule();
              }
            });

    vipReleaseLayout
        .findViewById(R.id.btn_vip_release)
        .setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                purchaseRule();
              }
            });

    selectInitialRule();
  }

  /**
   * Buys the rule selected in the adapter, doing nothing when there is none; logged-in users who
   * have not bought this material get a buy record saved first, and pendingRule keeps the rule for
   * payOrderSuccess.
   */
  private void purchaseRule() {
    TemplateRule rule = null;
    if (moreColorsAdapter != null) {
      rule = moreColorsAdapter.getRule(moreColorsAdapter.getSelectedPosition());
    }
    if (rule == null) {
      return;
    }
    if (ShadowManager.getUserBridge().isLogin()
        && !Shadow.getInstance()
        .getBridge(ShadowPhotoTemplateClientBridge.class)
        .isTemBuy(materialId)) {
      Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).saveBuyRecord();
    }
    pendingRule = rule;
    presenter.loginThenBuy(materialId, rule.rule_id, rule.credit, rule.grade, rule.modified_at, 4);
  }

  private void releaseResources() {
    // Runs from finish, so it also runs on the early exits in onCreate, where both views are still
    // null and the null checks skip them.
    Logger.debug("TemplateEditActivity", ">>>>>killRunningProcesses()");
    // 释放资源
    templateEditView = null;
    // 释放模版视图的资源
    if (posterView != null) {
      posterView.release();
    }

    if (longView != null) {
      longView.release();
    }

    // The image caches are shared through static calls, so they are cleared here together with the
    // editor cache and the close-web preference.
    TemplateImageManager.clearEffectImages();

    TemplateImageManager.recycleBitmaps();
    TemplateImageManager.clearRequests();

    TemplatePrefs.setCloseWebAfterUseTemplate(this, false);

    com.ixsatix.module.tools.base.photo.editor.cache.EditorCache.getInstance().clear();
  }

  @Override
  public void finish() {
    releaseResources();
    super.finish();
  }

  @Override
  protected void onDestroy() {
    EditorStats.logEditorExit(getMaterialIdString());
    Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).setVipCoinPayCallbackNull();
    // Clears pending posts so a restore posted by requestSuccess cannot run after the activity is
    // destroyed.
    mainHandler.removeCallbacksAndMessages(null);
    presenter.release();
    super.onDestroy();
  }

  @Override
  public void dismissLoadingDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override
  public void requestVideo(PictureEditorCallback callback) {
    // Returns without calling the callback when there is no video element and the template is a
    // GIF type.
    if (!((PosterTemplateView)templateEditView).hasVideoElements() && templateDetails.isGifType()) {
      return;
    }
    PosterTemplateView posterTemplateView = (PosterTemplateView)templateEditView;
    posterTemplateView.exportVideoWithListener(callback);
  }

  public String getMaterialIdString() {
    return Integer.toString(materialId);
  }

  private void startSaveShare(String file, int materialId, String uuid) {
    dismissLoadingDialog();
    // Builds the arguments for the save and share screen; poster_id may be null when the extra is
    // absent, and work_id is always 0.
    String poster_id = getIntent().getStringExtra("poster_id");
    Map<String, Object> paramMap = new HashMap<>();
    paramMap.put("image_path", file);
    paramMap.put("material_id", materialId);
    paramMap.put("material_uuid", uuid);
    paramMap.put("work_id", 0);
    paramMap.put("poster_id", poster_id);
    paramMap.put("template_history_upload", true);

    ShadowManager.getPlatformBridge().startImageSaveShareActivity(this, 2,
        paramMap);
    EditorStats.logEditorExit(getMaterialIdString());
  }

  /**
   * Still images saved by the edit view are added to the gallery and finish with material id 0 and
   * no uuid.
   */
  @Override
  public void onImageSaved(String path) {
    ImageUtils.addToGallery(IxsatixApplication.getContext(), path);
    onTextChanged(path, 0, null);
  }

  /**
   * Every export ends here; in the bridge's try-edit flow the result goes back through
   * fromShareTemEndEdit, otherwise the save and share screen opens, and both routes upload team
   * work when teamId is set.
   */
  @Override
  public void onTextChanged(String path, int id, String uuid) {
    EditorStats.logEditorExport(true, getMaterialIdString());

    if (Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).fromShareTemIsTryEdit()) {
      onImageExported(id, path);
      dismissLoadingDialog();
      Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).fromShareTemEndEdit(path, id, uuid, this.getPlatformId());
    } else {
      // Only image paths are saved to the album; video paths go straight to the share screen.
      if (MediaUtils.isImage(path)) {
        // 如果保存图片,则存入图库
        ImageUtils.saveImageToAlbum(this, path);
      }
      startSaveShare(path, id, uuid);
      onImageExported(id, path);
    }
  }

  @Override
  public void requestRemoveLogo() {
    tryRemoveLogo();
  }

  @Override
  public void onExportCanceled() {
    EditorStats.logEditorExport(false, getMaterialIdString());
  }

  @Override
  public void onBackPressed() {
    // Back closes an open in-place preview first, then a shown video save preview, and only then
    // leaves the screen.
    if (previewShowing) {
      if (templatePreview.isShown()) {
        templatePreview.setVisibility(View.INVISIBLE);
        templatePreview.stopPreview();
        previewShowing = false;
      }
    } else {
      if (videoSavePreview.isShown()) {
        videoSavePreview.reset();
      } else {
        super.onBackPressed();
      }
    }
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.back) {
      finish();
    } else if (v.getId() == R.id.save) {
      onSaveClick();
    } else if (v.getId() == R.id.template_preview) {
      if (templatePreview.isShown()) {
          templatePreview.setVisibility(View.INVISIBLE);
          templatePreview.stopPreview();
      }
      previewShowing = false;
    } else if (v.getId() == R.id.btn_preview) {
      onPreviewClick();
    } else if (v.getId() == R.id.market_more_tem_text || v.getId() == R.id.market_more_tem) {
      TemplatePrefs.setCloseWebAfterUseTemplate(this, true);
      if (templateEditView != null) {
        TabStatisticUtils.openMarkMaterialStoreClick(
            this, 0, "图片模板编辑器", "image_template", 9164);
      }

      if (selectedImagePaths != null && !selectedImagePaths.isEmpty()) {
        Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).setJigsawSpliceImageList(
            selectedImagePaths);
      } else {
        Shadow.getInstance().getBridge(ShadowPhotoTemplateClientBridge.class).setJigsawSpliceImageList(
            savedImagePaths);
      }
    } else if (v.getId() == R.id.iv_template_edit_colors_text
        || v.getId() == R.id.iv_template_edit_colors) {
      // The panel opens only when there is more than one rule; the first click also stores that
      // the red point has been seen.
      if (templateRules != null && templateRules.size() > 1) {
        if (colorsRedPoint.getVisibility() == View.VISIBLE) {
          TemplatePrefs.setFirstClickTemplateColorsList(this, false);
          colorsRedPoint.setVisibility(View.GONE);
        }

        if (moreColorsAdapter != null) {
          moreColorsList.scrollToPosition(moreColorsAdapter.getSelectedPosition());
        }

        openMoreColorsAnimation(moreColorsLayout);
      }
    } else if (v.getId() == R.id.template_edit_more_colors_hlistview_layout_exit) { // 从多色彩模式退出
      // With one rule or fewer the panel never opened, so exiting does nothing.
      if (templateRules == null || templateRules.size() <= 1) {
        return;
      }
      if (moreColorsAdapter != null
          && moreColorsAdapter
              .getRule(moreColorsAdapter.getSelectedPosition())
              .grade
              > 0) {
        ShadowManager.getUserBridge().isVip();
        if (1 == 0 && templateContainer.indexOfChild(colorPreviewImage) != -1) {
          // 包含预览需要展示的是图片
          templateContainer.removeAllViews();
          templateContainer.addView(templateEditView);
          if (colorPreviewImage.getTag(R.id.template_more_colors) != null) {
            Integer previousPosition =
                (Integer) colorPreviewImage.getTag(R.id.template_more_colors);
            moreColorsAdapter.setSelectedPosition(previousPosition);
          }
        }
      }
      exitMoreColorsAnimation(moreColorsLayout);
    }
  }
}

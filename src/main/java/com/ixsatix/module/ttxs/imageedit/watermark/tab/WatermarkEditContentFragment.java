/*
 * Edits the text lines and optional logo of a watermark element. The fragment fills a shared
 * contact list from the model's input groups through the presenter and shows it in a draggable
 * RecyclerView, with a logo header and an "add" footer. Each check, uncheck, edit, removal or
 * reorder is kept between the template's minimum and maximum checked counts. Results go to the
 * parent fragment through Callback. setElementModel must run before update. update uses the
 * adapter made in setupViews, so the views must exist first.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.framework.toast.ToastUtils;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.foundations.sdk.imageloader.ImageLoader;
import com.ixsatix.foundations.sdk.imageloader.widget.IxsatixImageView;
import com.ixsatix.module.imagepicker.picker.callback.ItemSelectListener;
import com.ixsatix.module.tools.base.photoedit.mvp.PhotoEditBaseFragment;
import com.ixsatix.module.ttxs.imageedit.qrcode.edit.QRCodeAvatarCropActivity;
import com.ixsatix.module.ttxs.imageedit.util.ImageMarkLauncher;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkContactRepository;
import com.ixsatix.module.ttxs.imageedit.watermark.WatermarkGroupCache;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.painter.editor.model.GroupElementModel;
import com.ixsatix.painter.editor.model.ImageBoxElementModel;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.ixsatix.painter.editor.model.watermark.WatermarkElementModel2;
import com.ixsatix.painter.editor.model.watermark.WatermarkLogoInfo;
import com.ixsatix.painter.editor.model.watermark.WatermarkTextElementModel;
import com.evrinia.daydaytobusiness.modle.Contacts;

import java.util.ArrayList;
import java.util.List;

public class WatermarkEditContentFragment extends PhotoEditBaseFragment<WatermarkEditContentContract.View,
        WatermarkEditContentContract.Presenter> implements WatermarkEditContentContract.View {

    /**
     * Request code that ties the crop screen's result back to onActivityResult.
     */
    private static final int REQUEST_CODE_CROP_LOGO = 0x01;

    /**
     * Application context, used for inflation and sizes; activity-scoped work uses mActivity
     * instead.
     */
    private Context mContext = IxsatixApplication.getContext();

    /**
     * Per-template limits on how many contacts may be checked, reloaded by every setElementModel
     * call.
     */
    private int mCheckMaxCount;
    private int mCheckMinCount;

    private RecyclerView mRvContacts;
    private WatermarkContactPicker mContactsDialog;
    private EditContentAdapter mContactsAdapter;
    /**
     * Backing list handed to the adapter. It is final and refilled in place, so the adapter keeps
     * the same reference. Adapter positions are data indexes plus the header count.
     */
    private final List<WatermarkContact> mContactList = new ArrayList<>();

    private IxsatixImageView mIvLogo;

    private WatermarkElementModel2 mElementModel;

    public static WatermarkEditContentFragment newInstance(WatermarkElementModel2 elementModel) {
        WatermarkEditContentFragment fragment = new WatermarkEditContentFragment();
        fragment.setElementModel(elementModel);
        return fragment;
    }

    @Override
    protected WatermarkEditContentContract.Presenter createPresenter() {
        return new WatermarkContentExtractor();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, as from a cancelled crop, ends handling here.
        if (data == null) {
            return;
        }

        if (requestCode == REQUEST_CODE_CROP_LOGO && resultCode == Activity.RESULT_OK) {
            String logoUrl = data.getStringExtra("avatar_path");
            WatermarkLogoInfo logoInfo = mElementModel.getLogo();
            // A crop result equal to the current logo URL causes no reload or callback.
            if (logoInfo != null && TextUtils.equals(logoInfo.getUrl(), logoUrl)) {
                return;
            }
            onLogoChanged(logoUrl);
        }
    }

    /**
     * Rebuilds the whole tab from a model: new limits, a fresh contact list, a new header, then
     * the custom logo if one is allowed.
     */
    public void update(WatermarkElementModel2 elementModel) {
        setElementModel(elementModel);

        mContactList.clear();
        List<GroupElementModel> inputGroupElements = mElementModel.getInputGroupElements();
        List<WatermarkContact> contacts = getPresenter().convertToContacts(inputGroupElements);
        mContactList.addAll(contacts);

        mContactsAdapter.refreshItems();

        // The header is rebuilt per model because whether a logo row exists depends on canAddLogo.
        initHeaderView(mContactsAdapter);

        WatermarkLogoInfo logoInfo = mElementModel.getLogo();
        boolean enableLogo = mElementModel.canAddLogo();
        if (!enableLogo || logoInfo == null) {
            return;
        }

        // 如果非默认Logo，则加载
        String logoUrl = logoInfo.getUrl();
        // mIvLogo stays null until a header has been inflated; the default URL is not loaded here.
        if (mIvLogo != null && !TextUtils.equals(logoUrl, logoInfo.getDefaultUrl())) {
            ImageLoader.getInstance().loadImage(logoUrl, mIvLogo);
        }
    }

    public void saveContacts() {
        new WatermarkContactRepository().moveCheckedFirst(mContactList);
    }

    @Override
    protected void setupData() {
        super.setupData();
        update(mElementModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_watermark_edit_content;
    }

    @Override
    protected void setupViews(View view) {
        // Without an activity no views or adapter are built.
        if (mActivity == null) {
            return;
        }

        mRvContacts = view.findViewById(R.id.rv_photo_edit_watermark_edit_content);
        mRvContacts.setLayoutManager(new LinearLayoutManager(mContext));
        // No item animator, so the many notifyItemChanged calls redraw rows in place.
        mRvContacts.setItemAnimator(null);
        mRvContacts.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds a 4dp gap above every row, header and footer included.
                outRect.top = DensityUtils.dp2px(IxsatixApplication.getContext(), 4);
            }
        });

        // 滑动时，收起所有的编辑View
        mRvContacts.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) { // 滑动时，将所有处于编辑状态的Item，都收起来
                    mContactsAdapter.closeAllItems();
                }
            }
        });

        // The listener runs the check-count rules. Adapter positions are converted to list indexes
        // by subtracting getHeaderLayoutCount.
        mContactsAdapter = new EditContentAdapter(mActivity, mContactList, new EditContentAdapter.ItemActionListener() {
            @Override
            public void onCheckChanged(boolean isDelete, int position) {
                // With isDelete, removal is refused once checked items are at the minimum. The row
                // is removed from both list and adapter either way.
                if (isDelete && getCheckContactsList().size() <= mCheckMinCount) {
                    ToastUtils.show(requireActivity(), R.string.mark_watermark_content_remain_some_content);
                    return;
                }

                // E.g. one logo header and adapter position 3 give list index 2.
                int dataPosition = position - mContactsAdapter.getHeaderLayoutCount();
                mContactList.remove(dataPosition);
                mContactsAdapter.notifyItemRemoved(position);

                // Only the isDelete case reports a new checked set.
                if (isDelete) {
                    notifyContactsCheckChanged();
                }
            }

            @Override
            public void onCheckClick(int position) {
                int dataPosition = position - mContactsAdapter.getHeaderLayoutCount();
                Contacts contacts = mContactList.get(dataPosition);
                // Checking is refused at the maximum; e.g. with max 3 and three checked, a fourth
                // tap shows the limit toast.
                if (!contacts.isCheck && getCheckContactsList().size() >= mCheckMaxCount) {
                    String contentLimitStr = String.format(getResources().getString(R.string.mark_watermark_content_limit_toast), mCheckMaxCount);
                    ToastUtils.show(requireActivity(), contentLimitStr);
                    return;
                }

                // Unchecking is refused at the minimum, so the checked count stays in its bounds.
                if (contacts.isCheck && getCheckContactsList().size() <= mCheckMinCount) {
                    ToastUtils.show(requireActivity(), R.string.mark_watermark_content_remain_some_content);
                    return;
                }

                contacts.isCheck = !contacts.isCheck;
                mContactsAdapter.notifyItemChanged(position);

                notifyContactsCheckChanged();
            }

            @Override
            public void onContactChanged(WatermarkContact contact, int position, boolean contentChanged) {
                if (!contentChanged) { // 内容未改变
                    return;
                }

                // Only checked contacts map to input text elements, so only they push new text to
                // the sketch.
                if (contact.isCheck) { // 如果被勾选了，则需要同步更新Sketch
                    Callback callback = getCallback();
                    if (callback != null) {
                        int dataPosition = getCheckedIndex(position);
                        WatermarkTextElementModel textElement = mElementModel.getInputTextElementByPosition(dataPosition);
                        if (textElement != null) {
                            textElement.setContent(contact.placeholdertext);
                            callback.onInputTextUpdated(textElement);
                        }
                    }
                }

                // Empty text unchecks the row and non-empty text checks it, each only while the
                // limits allow.
                if (TextUtils.isEmpty(contact.placeholdertext)) { // 如果内容为空，且已被勾选，则勾选变为未勾选，并回调
                    if (contact.isCheck && getCheckContactsList().size() > mCheckMinCount) {
                        contact.isCheck = false;
                        refreshItem(position);
                        notifyContactsCheckChanged();
                    }
                } else { // 如果内容非空，且未被勾选，则将其变专为勾选，并回调
                    if (!contact.isCheck && getCheckContactsList().size() < mCheckMaxCount) {
                        contact.isCheck = true;
                        refreshItem(position);
                        notifyContactsCheckChanged();
                    }
                }
            }

            // Gives the contact's rank among checked contacts up to and including it. E.g. header
            // 1, position 4, checks [yes,no,yes,yes] gives 3 - 1 = 2. It returns -1 if none are
            // checked.
            private int getCheckedIndex(int position) {
                int index = position - mContactsAdapter.getHeaderLayoutCount();
                int checkedPosition = 0;
                for (int i = 0; i <= index; i++) {
                    WatermarkContact contact = mContactList.get(i);
                    if (contact.isCheck) {
                        checkedPosition++;
                    }
                }
                return checkedPosition - 1;
            }
            private void refreshItem(int position) {
                // The rebind is posted so it runs after the current callback returns, not during
                // it.
                mRvContacts.post(new Runnable() {
                    @Override
                    public void run() {
                        mContactsAdapter.notifyItemChanged(position);
                    }
                });
            }
        });

        // The footer is added once here, while the header is replaced on each update.
        initFooterView(mContactsAdapter);

        ItemDragAndSwipeCallback mItemDragAndSwipeCallback = new ItemDragAndSwipeCallback(mContactsAdapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(mItemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRvContacts);
        // Dragging starts only from the sort handle view inside each row.
        mContactsAdapter.enableDragItem(mItemTouchHelper, R.id.iv_photo_edit_watermark_edit_content_sort, true);

        mContactsAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragStart(RecyclerView.ViewHolder source, int pos) {
                mContactsAdapter.closeAllItems(); // 拖动时，让所有item收起来
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder source, int pos) {
                // After a drag the checked order may differ, so the parent gets the reordered
                // checked list.
                notifyContactsCheckChanged();
            }
        });

        mRvContacts.setAdapter(mContactsAdapter);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before the fragment is destroyed so its window does not outlive
        // the activity.
        dismissAddContactsDialog();
        super.onDestroy();
    }

    /**
     * Builds a new list on each call, in display order; the count rules call it often.
     */
    public ArrayList<WatermarkContact> getCheckContactsList() {
        ArrayList<WatermarkContact> contacts = new ArrayList<>();
        for (WatermarkContact contact : mContactList) {
            if (contact.isCheck) {
                contacts.add(contact);
            }
        }
        return contacts;
    }

    private void setElementModel(WatermarkElementModel2 elementModel) {
        this.mElementModel = elementModel;

        // The template id picks the min and max checked counts from the group cache.
        int templateId = elementModel.getMarkId();
        mCheckMaxCount = WatermarkGroupCache.getInstance().getMaxCount(templateId);
        mCheckMinCount = WatermarkGroupCache.getInstance().getMinCount(templateId);
    }

    private void initFooterView(EditContentAdapter adapter) {
        View footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_photo_edit_watermark_edit_content, mRvContacts, false);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddContactsDialog();
            }
        });
        adapter.addFooterView(footerView);
    }

    private void initHeaderView(EditContentAdapter adapter) {
        // Removing old headers first keeps repeated update calls from stacking logo rows.
        adapter.removeAllHeaderView();

        if (!mElementModel.canAddLogo()) {
            return;
        }

        View headerView = LayoutInflater.from(mContext).inflate(R.layout.header_photo_edit_watermark_edit_content, mRvContacts, false);
        adapter.addHeaderView(headerView);

        mIvLogo = headerView.findViewById(R.id.iv_photo_edit_watermark_edit_content_logo_icon);
        mIvLogo.setCircle(true);

        final ImageView checkIcon = headerView.findViewById(R.id.iv_photo_edit_watermark_edit_logo_check_ic);
        checkIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon's selected state is the logo on/off flag; it is toggled before being
                // reported.
                checkIcon.setSelected(!checkIcon.isSelected());

                Callback callback = getCallback();
                if (callback != null) {
                    callback.onLogoChosen(checkIcon.isSelected());
                }
            }
        });
        // Initial state comes from the model, not from the previous header.
        checkIcon.setSelected(mElementModel.isLogoEnable());

        // Header的点击事件
        LinearLayout llChange = headerView.findViewById(R.id.ll_photo_edit_watermark_edit_change_logo);
        llChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageMarkLauncher.openImagePicker(mActivity, new ItemSelectListener() {
                    @Override
                    public void onItemSelect(Activity context, List<String> list, boolean b, String s) {
                        if(list != null && !list.isEmpty()) {
                            // Only the first picked image goes on to the crop screen, whose result
                            // returns with REQUEST_CODE_CROP_LOGO.
                            QRCodeAvatarCropActivity.startFromFragment(WatermarkEditContentFragment.this, list.get(0),
                                    REQUEST_CODE_CROP_LOGO, 360 * 1000, null);
                        }
                    }

                    @Override
                    public void onItemUnSelect(Activity context, List<String> list, boolean b, String s) {

                    }
                });

            }
        });
    }

    private void showAddContactsDialog() {
        if (mActivity == null) {
            return;
        }

        // A dialog already showing is not shown again.
        if (mContactsDialog != null && mContactsDialog.isShowing()) {
            return;
        }

        // The picker is created lazily and reused, so its listener always appends to the same
        // mContactList.
        if (mContactsDialog == null) {
            mContactsDialog = new WatermarkContactPicker(mActivity, new WatermarkContactPicker.ContactSelectListener() {
                @Override
                public void onContactSelected(WatermarkContact contact) {
                    // New contacts are appended unchecked as given; no limit check runs here.
                    mContactList.add(contact);

                    // E.g. one header and a list now holding 5 gives adapter position 1 + 5 - 1 =
                    // 5.
                    int position = mContactsAdapter.getHeaderLayoutCount() + mContactList.size() - 1;
                    mContactsAdapter.notifyItemInserted(position);
                    // getItemCount includes the footer, so the scroll ends at the footer and the
                    // new row is in view.
                    mRvContacts.smoothScrollToPosition(mContactsAdapter.getItemCount() - 1);
                }
            });
        }
        mContactsDialog.show();
    }

    private void dismissAddContactsDialog() {
        if (mContactsDialog != null && mContactsDialog.isShowing()) {
            mContactsDialog.dismiss();
        }
    }

    private void notifyContactsCheckChanged() {
        // Each report carries a freshly built list of the checked contacts.
        Callback callback = getCallback();
        if (callback != null) {
            callback.onContactsCheckChanged(getCheckContactsList());
        }
    }

    private Callback getCallback() {
        Fragment parentFragment = getParentFragment();
        // Events go only to a parent fragment implementing Callback; otherwise they are dropped.
        return parentFragment instanceof Callback ? (Callback) parentFragment : null;
    }

    private void onLogoChanged(String url) {
        // An empty crop path leaves the logo and model unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        ImageLoader.getInstance().loadImage(url, mIvLogo);
        // The preview and, when logo info exists, the model URL update first. The parent is told
        // only when a logo element exists to receive the new path.
        WatermarkLogoInfo logoInfo = mElementModel.getLogo();
        if (logoInfo != null) {
            logoInfo.setUrl(url);
        }

        ImageBoxElementModel logoElementModel = mElementModel.getLogoElement();
        if (logoElementModel != null) {
            logoElementModel.setLocalImagePath(url, true);

            Callback callback = getCallback();
            if (callback != null) {
                callback.onLogoChanged(logoElementModel);
            }
        }
    }

    /**
     * Implemented by the parent fragment to apply this tab's edits to the watermark.
     */
    public interface Callback {

        void onContactsCheckChanged(List<WatermarkContact> result);

        void onInputTextUpdated(WatermarkTextElementModel textElementModel);

        void onLogoChanged(ImageBoxElementModel imageBoxElementModel);

        void onLogoChosen(boolean isChosen);
    }
}

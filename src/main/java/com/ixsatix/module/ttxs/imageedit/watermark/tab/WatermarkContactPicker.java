/*
 * Shows a dialog with a four-column grid of contact types the user can add to a watermark, and
 * hands back a clone of the chosen type's repository contact. At construction it asks
 * ContactRepository for the available contacts through a callback, which fills contactItems and
 * contactsByType in the fixed order of the three parallel arrays. The grid adapter shares the
 * contactItems list, so refilling it and calling notifyDataSetChanged updates the dialog. A tap
 * looks the item's type up in contactsByType, passes the clone to the listener and dismisses the
 * dialog.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.framework.application.IxsatixApplication;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.sdk.core.DensityUtils;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.callback.PhotoEditListener;
import com.ixsatix.module.ttxs.photoedit.url.ContactRepository;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;
import com.evrinia.daydaytobusiness.util.WindowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 水印页面弹出的选择联系人信息对话框
 */
public class WatermarkContactPicker {

    private final WindowDialog dialog;
    private final ContactSelectListener listener;
    /**
     * Backing list of the grid adapter, which holds this same list object, so it must be changed
     * in place rather than replaced.
     */
    private final List<ContactItem> contactItems = new ArrayList<>();
    /**
     * Maps each preset type to the repository contact that matched it, so a clicked grid item can
     * be resolved back to a full contact.
     */
    private final Map<String, WatermarkContact> contactsByType = new HashMap<>();

    /**
     * contactTypes, iconResIds and labelResIds are parallel arrays: index i of each describes the
     * same grid entry, so an entry must be added or removed at the same index in all three.
     */
    private String[] contactTypes = {
            "word",
            "wechat",
            "weibo",
            "QQ",
            "weidian",
            "taobao",
            "mobile",
            "email",
            "line",
            "instagram",
            "facebook",
            "youtube",
            "whatsapp",
            "twitter",
            "snapchat",
            "yelp",
            "tiktok",
            "linkedin",
            "official_website",
            "amazon",
    };

    private int[] iconResIds = {
            R.drawable.photo_edit_watermark_edit_word_color_ic,
            R.drawable.photo_edit_watermark_edit_wechat_color_ic,
            R.drawable.photo_edit_watermark_edit_weibo_color_ic,
            R.drawable.photo_edit_watermark_edit_qq_color_ic,
            R.drawable.photo_edit_watermark_edit_shop_color_ic,
            R.drawable.photo_edit_watermark_edit_taobao_color_ic,
            R.drawable.photo_edit_watermark_edit_phone_color_ic,
            R.drawable.photo_edit_watermark_edit_mail_color_ic,
            R.drawable.photo_edit_watermark_edit_line_color_ic,
            R.drawable.photo_edit_watermark_edit_ins_color_ic,
            R.drawable.photo_edit_watermark_edit_fb_color_ic,
            R.drawable.photo_edit_watermark_edit_youtube_color_ic,
            R.drawable.photo_edit_watermark_edit_whatsapp_color_ic,
            R.drawable.photo_edit_watermark_edit_twitter_color_ic,
            R.drawable.photo_edit_watermark_edit_snapchat_color_ic,
            R.drawable.photo_edit_watermark_edit_yelp_color_ic,
            R.drawable.photo_edit_watermark_edit_tiktok_color_ic,
            R.drawable.photo_edit_watermark_edit_linkedin_color_ic,
            R.drawable.photo_edit_watermark_edit_website_color_ic,
            R.drawable.photo_edit_watermark_edit_amazon_color_ic,
    };
    private int[] labelResIds = {
            R.string.mark_text,
            R.string.mark_wechat,
            R.string.mark_weibo,
            R.string.mark_qq,
            R.string.mark_shop,
            R.string.mark_taobao_name,
            R.string.mark_mobile,
            R.string.mark_email_address,
            R.string.mark_line,
            R.string.mark_instagram,
            R.string.mark_facebook,
            R.string.mark_youtube,
            R.string.mark_whatsapp,
            R.string.mark_twitter,
            R.string.mark_snapchat,
            R.string.mark_yelp,
            R.string.mark_tiktok,
            R.string.mark_linkedin,
            R.string.mark_official_website,
            R.string.mark_amazon,
    };

    WatermarkContactPicker(Activity activity, ContactSelectListener listener) {
        this.listener = listener;
        View dialogView = LayoutInflater.from(IxsatixApplication.getContext()).inflate(R.layout.dialog_photo_edit_watermark_contacts, null);

        ContactRepository.getInstance().getOrginContact(new PhotoEditListener() {
            @Override
            public void onCompleteWithResult(String url_Json) {
                List<WatermarkContact> contacts = DefaultJsonHelper.getInstance().parseList(url_Json, WatermarkContact.class);
                // Both collections are cleared first so a repeated callback rebuilds them instead
                // of appending duplicates.
                contactItems.clear();
                contactsByType.clear();
                // 按预设类型的顺序遍历，保证显示顺序和预设的一致
                for (int i = 0; i < contactTypes.length; i++) {
                    String type = contactTypes[i];
                    // Type matching is a case-sensitive substring test, so a repository type
                    // "word1" matches the preset "word". The break keeps at most one grid entry
                    // per preset type, taking the first matching contact in repository order.
                    for (WatermarkContact contact : contacts) {
                        if (contact.type.contains(type)) {
                            // 在预设list里面, 缓存下来，加入到显示列表中
                            contactsByType.put(type, contact);
                            // The label text is resolved now from the application context, so each
                            // item stores a ready string rather than a resource id.
                            ContactItem item = new ContactItem(iconResIds[i], IxsatixApplication.getContext().getString(labelResIds[i]), type);
                            contactItems.add(item);
                            break;
                        }
                    }
                }
                // If the callback runs before the adapter is assigned further down, the list is
                // filled but nothing is notified, and the adapter later starts from the filled
                // list.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onComplete() {

            }
        });
        dialog = new WindowDialog(activity, dialogView);
        TextView btnCancel = dialogView.findViewById(R.id.tv_photo_edit_watermark_add_contacts_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        RecyclerView recyclerView = dialogView.findViewById(R.id.rv_photo_edit_watermark_add_contacts);
        // The four columns here must match the fixed 4 used by GridDividerDecoration's row
        // arithmetic.
        recyclerView.setLayoutManager(new GridLayoutManager(activity, 4));
        recyclerView.addItemDecoration(new GridDividerDecoration());
        adapter = new ContactItemAdapter(contactItems);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                ContactItem item = contactItems.get(position);
                String type = item.getType();
                WatermarkContact contact = contactsByType.get(type);
                // Items without a cached contact are ignored and the dialog stays open.
                if (contact != null) {
                    listener.onContactSelected(contact.clone());
                    dismiss();
                }
            }
        });
    }

    /**
     * Assigned in the constructor after the repository request is made, which is why the callback
     * checks it for null.
     */
    private ContactItemAdapter adapter;

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * 联系人类型选择
     */
    private static class ContactItem {

        private int iconRes;
        private String label;
        private String type;

        ContactItem(int iconRes, String label, String type) {
            this.iconRes = iconRes;
            this.label = label;
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    private static class ContactItemAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {

        ContactItemAdapter(List<ContactItem> list) {
            super(R.layout.item_photo_edit_watermark_add_contacts, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, ContactItem item) {
            helper.setImageResource(R.id.iv_photo_edit_watermark_add_contacts, item.iconRes);
            helper.setText(R.id.tv_photo_edit_watermark_add_contacts, item.label);
        }
    }

    /**
     * 联系人类型选择监听器
     */
    public interface ContactSelectListener {
        void onContactSelected(WatermarkContact contact);
    }

    /**
     * 网格分割线：每个item绘制下边线和右边线
     */
    private static class GridDividerDecoration extends RecyclerView.ItemDecoration {

        private final Paint paint;

        /**
         * Draws 1dp lines in the grey_c color; the width is converted to pixels using the
         * application context.
         */
        GridDividerDecoration() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            Context context = IxsatixApplication.getContext();
            paint.setStrokeWidth(DensityUtils.dpToPx(context, 1.0F));
            paint.setColor(context.getResources().getColor(R.color.grey_c));
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);
            // The indices here are positions among the currently attached children, not adapter
            // positions, and row and column are derived from them.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int width = child.getWidth();
                int height = child.getHeight();

                if (!isLastRow(i, childCount)) {
                    // 最后一行没有下边线
                    c.drawLine(child.getLeft(), child.getTop() + height, child.getLeft() + width, child.getTop() + height, paint);
                }
                if (!isRowEnd(i)) {
                    // 每行的最后一个item是没有右边线的
                    c.drawLine(child.getLeft() + child.getWidth(), child.getTop(), child.getLeft() + child.getWidth(), child.getTop() + height, paint);
                }
            }
        }

        /**
         * True for the fourth item in each row: indices 3, 7, 11 and so on.
         */
        private boolean isRowEnd(int position) {
            return (position + 1) % 4 == 0;
        }

        /**
         * The last row holds totalItemCount % 4 items, or a full 4 when that is zero. With 10
         * items, gapRow is 2 and maxFinalRowIndex is 8, so indices 8 and 9 form the last row; with
         * 8 items, indices 4 to 7 do.
         */
        private boolean isLastRow(int position, int totalItemCount) {
            int gapRow = totalItemCount % 4 == 0 ? 4 : totalItemCount % 4;
            int maxFinalRowIndex = totalItemCount - gapRow;
            return position >= maxFinalRowIndex;
        }
    }

}

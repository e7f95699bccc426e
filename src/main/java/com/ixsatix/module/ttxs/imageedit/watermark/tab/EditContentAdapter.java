/*
 * Binds a draggable, swipeable list of watermark contact rows, each with a check toggle, a type
 * icon, a drag handle and an EditText for the contact's text. Each row's EditText owns one
 * ContactTextWatcher, created with its view holder and kept in the view tag. Every bind repoints
 * that watcher at the row's current contact, so typing writes straight into the contact and is
 * reported through ItemActionListener. Placeholders missing from a contact are filled from
 * repository defaults loaded once at construction. Taps on a check box, an EditText or a menu
 * first close open swipe menus through the shared SwipeItemManager.
 */
package com.ixsatix.module.ttxs.imageedit.watermark.tab;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixsatix.foundations.sdk.json.DefaultJsonHelper;
import com.ixsatix.foundations.uikit.swipeLayout.SwipeAdapter;
import com.ixsatix.foundations.uikit.swipeLayout.SwipeItemManager;
import com.ixsatix.module.ttxs.photoedit.R;
import com.ixsatix.module.ttxs.photoedit.util.KeyboardUtils;
import com.ixsatix.module.ttxs.photoedit.url.ContactRepository;
import com.ixsatix.painter.editor.model.watermark.WatermarkContact;

import java.util.HashMap;
import java.util.List;

class EditContentAdapter extends BaseItemDraggableAdapter<WatermarkContact, BaseViewHolder> implements SwipeAdapter {


    private Activity activity;
    private ItemActionListener listener;
    /**
     * Tracks which rows are swiped open; rows are registered with it in bindContent, and closeItem
     * and closeAllItems close them through it.
     */
    private SwipeItemManager swipeHelper = new SwipeItemManager(this);
    /**
     * Default contacts keyed by their exact type string; a later entry with the same type replaces
     * an earlier one.
     */
    private final HashMap<String, WatermarkContact> typeToContact = new HashMap<>();

    EditContentAdapter(Activity activity,List<WatermarkContact>data, ItemActionListener listener) {
        super(R.layout.item_photo_edit_watermark_edit_content, data);
        this.activity = activity;
        this.listener = listener;
        // Any failure while reading or parsing the default contacts is only printed, leaving
        // typeToContact empty so rows just keep whatever placeholder they already have.
        try {
            //获取模板的placeholder
            String contactsJson = ContactRepository.getInstance().getContactsJson();
            List<WatermarkContact> contacts = DefaultJsonHelper.getInstance().parseList(contactsJson, WatermarkContact.class);
            if (contacts != null) {
                for (WatermarkContact contact : contacts) {
                    this.typeToContact.put(contact.type, contact);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Maps a contact type to its grey row icon, ignoring case, so both "QQ" and "qq" give the QQ
     * icon; null and any unlisted type, such as "word1", fall back to the grey text icon.
     */
    private int iconForType(String type) {
        int iconRes = R.drawable.photo_edit_watermark_edit_text_grey_ic;
        if (type == null) {
            return iconRes;
        }
        switch (type.toLowerCase()) {
            case "wechat":
                iconRes = R.drawable.photo_edit_watermark_edit_wechat_grey_ic;
                break;
            case "weibo":
                iconRes = R.drawable.photo_edit_watermark_edit_weibo_grey_ic;
                break;
            case "qq":
                iconRes = R.drawable.photo_edit_watermark_edit_qq_grey_ic;
                break;
            case "weidian":
                iconRes = R.drawable.photo_edit_watermark_edit_shop_grey_ic;
                break;
            case "taobao":
                iconRes = R.drawable.photo_edit_watermark_edit_taobao_grey_ic;
                break;
            case "mobile":
                iconRes = R.drawable.photo_edit_watermark_edit_phone_grey_ic;
                break;
            case "email":
                iconRes = R.drawable.photo_edit_watermark_edit_mail_grey_ic;
                break;
            case "line":
                iconRes = R.drawable.photo_edit_watermark_edit_line_grey_ic;
                break;
            case "instagram":
                iconRes = R.drawable.photo_edit_watermark_edit_ins_grey_ic;
                break;
            case "facebook":
                iconRes = R.drawable.photo_edit_watermark_edit_fb_grey_ic;
                break;
            case "youtube":
                iconRes = R.drawable.photo_edit_watermark_edit_youtube_grey_ic;
                break;
            case "whatsapp":
                iconRes = R.drawable.photo_edit_watermark_edit_whatsapp_grey_ic;
                break;
            case "twitter":
                iconRes = R.drawable.photo_edit_watermark_edit_twitter_grey_ic;
                break;
            case "snapchat":
                iconRes = R.drawable.photo_edit_watermark_edit_snapchat_grey_ic;
                break;
            case "yelp":
                iconRes = R.drawable.photo_edit_watermark_edit_yelp_grey_ic;
                break;
            case "tiktok":
                iconRes = R.drawable.photo_edit_watermark_edit_tiktok_grey_ic;
                break;
            case "linkedin":
                iconRes = R.drawable.photo_edit_watermark_edit_linkedin_grey_ic;
                break;
            case "official_website":
                iconRes = R.drawable.photo_edit_watermark_edit_official_website_grey_ic;
                break;
            case "amazon":
                iconRes = R.drawable.photo_edit_watermark_edit_amazon_grey_ic;
                break;
            default:
                break;
        }
        return iconRes;
    }

    protected void bindContent(final @NonNull BaseViewHolder holder, WatermarkContact contact) {
        // The position captured here is used only to register the row with the swipe manager; the
        // click handlers below re-read getAdapterPosition at click time because dragging can move
        // the row after binding.
        final int index = holder.getAdapterPosition();

        swipeHelper.bind(holder.itemView, index);

        boolean isCheck = contact.isCheck;
        //选择框
        ImageView imgIcon = holder.getView(R.id.iv_photo_edit_watermark_edit_check_ic);
        imgIcon.setSelected(isCheck);
        imgIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAllItems();
                // The listener gets the current position and decides how the check state changes;
                // this adapter does not flip isCheck itself.
                listener.onCheckClick(holder.getAdapterPosition());
            }
        });

        //拖动排序按钮
        ImageView imgSort = holder.getView(R.id.iv_photo_edit_watermark_edit_content_sort);
        // The drag handle is dimmed to half opacity and disabled while the row is unchecked.
        imgSort.setAlpha(isCheck ? 1F : 0.5F);
        imgSort.setEnabled(isCheck);

        //icon
        ImageView imgContent = holder.getView(R.id.iv_photo_edit_watermark_edit_content_icon);
        int iconRes = iconForType(contact.type);
        imgContent.setImageResource(iconRes);

        //编辑内容
        EditText etContent = holder.getView(R.id.et_photo_edit_watermark_edit_content);
        // Precondition: the layout must contain this EditText, since the watcher tag is only set
        // in onCreateDefViewHolder when the view is found. Binding before setText makes the change
        // below report against this contact rather than the recycled row's previous one.
        final ContactTextWatcher textWatcher = (ContactTextWatcher) etContent.getTag();
        textWatcher.bind(etContent, contact, holder);

        // The default placeholder is copied into the contact itself, so the lookup runs only until
        // the contact has a non-empty placeholder.
        if (TextUtils.isEmpty(contact.placeholder)) {
            WatermarkContact watermarkContact = typeToContact.get(contact.type);
            if (watermarkContact != null) {
                contact.placeholder = watermarkContact.placeholder;
            }
        }
        etContent.setHint(contact.placeholder);
        String oldContent = etContent.getText().toString();
        // Replacing the text only when it differs avoids a needless onTextChanged callback and
        // cursor reset each time the row is rebound.
        if (!TextUtils.equals(oldContent, contact.placeholdertext)) {
            etContent.setText(contact.placeholdertext);
        }
        etContent.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Any Enter key event is consumed and hides the keyboard, so no newline is ever
                // typed, even in multi-line mode.
                if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });
        etContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    closeAllItems();
                }
                // Returning false lets the EditText still handle the touch, so it gains focus and
                // places the cursor after open menus close.
                return false;
            }
        });
        // Free text rows wrap over several lines and accept up to 140 characters; all other
        // contact types are single line and capped at 35.
        if (contact.isTextType()) {
            etContent.setSingleLine(false);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
        } else {
            etContent.setSingleLine(true);
            etContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(35)});
        }

        LinearLayout llMenu = holder.getView(R.id.ll_photo_edit_watermark_edit_menu);
        llMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                closeItem(position);
                // Passes the contact's current isCheck, not a toggled value, together with the
                // position read at click time.
                listener.onCheckChanged(contact.isCheck, position);
            }
        });
    }

    @Override
    protected void convert(BaseViewHolder holder, WatermarkContact item) {
        bindContent(holder, item);
    }

    /**
     * Creates one ContactTextWatcher per view holder and stores it in the EditText tag, so the
     * watcher is attached once and reused by every later bind instead of a new listener being
     * added per bind.
     */
    @Override
    protected BaseViewHolder onCreateDefViewHolder(ViewGroup paramViewGroup, int paramInt) {
        BaseViewHolder baseViewHolder = super.onCreateDefViewHolder(paramViewGroup, paramInt);
        EditText etContent = baseViewHolder.getView(R.id.et_photo_edit_watermark_edit_content);
        if (etContent != null) {
            ContactTextWatcher textWatcher = new ContactTextWatcher();
            etContent.addTextChangedListener(textWatcher);
            etContent.setTag(textWatcher);
        }
        return baseViewHolder;
    }

    @Override
    public int getSwipeLayoutId(int position) {
        // Every row uses the same swipe layout id, whatever its position.
        return R.id.sl_photo_edit_watermark_edit_item;
    }

    @Override
    public void refreshItems() {
        super.notifyDataSetChanged();
    }

    public void closeItem(int index) {
        swipeHelper.closeItem(index);
    }

    public void closeAllItems() {
        swipeHelper.closeAllItems();
    }

    /**
     * Writes each edit into the contact it was last bound to and forwards it with the row's
     * current adapter position and whether the EditText has focus at that moment.
     */
    private class ContactTextWatcher implements TextWatcher {

        private EditText editText;
        private WatermarkContact contact;
        private BaseViewHolder holder;

        void bind(EditText editText, WatermarkContact contact, BaseViewHolder holder) {
            this.editText = editText;
            this.contact = contact;
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            contact.placeholdertext = charSequence.toString();
            listener.onContactChanged(contact, holder.getAdapterPosition(), editText.hasFocus());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    }

    /**
     * 联系人item变化
     */
    public interface ItemActionListener {
        void onContactChanged(WatermarkContact contact, int position, boolean hasFocus);

        void onCheckChanged(boolean isCheck, int position);

        void onCheckClick(int position);
    }

}

/*
 * Drives the filter dialog's mixed list of section titles (type 0), option rows (type 1) and color
 * rows (type 2), and keeps the chosen attributes in a map from attribute key to a list of
 * attributes. The constructor seeds each attribute's isSelect flag and that map from the initial
 * condition through FilterSelection. Image-or-video rows are single-choice and swap the whole list
 * for another FilterListBuilder list, after which the flags are recomputed from the map.
 * buildQueryMap turns the map into comma-joined query values, and the clear listener hears of each
 * tap.
 */
package com.ixsatix.module.ttxs.webview.react.filterdialog;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixsatix.module.ttxs.webview.modle.BaseFilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterAttribute;
import com.ixsatix.module.ttxs.webview.modle.FilterConditionModel;
import com.ixsatix.module.ttxs.webview.modle.FilterItem;
import com.ixsatix.module.ttxs.webview.modle.FilterItemColor;
import com.ixsatix.module.ttxs.webview.modle.FilterItemTitle;
import com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder.FilterItemColorViewHolder;
import com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder.FilterItemTitleViewHolder;
import com.ixsatix.module.ttxs.webview.react.filterdialog.viewholder.FilterItemViewHolder;
import com.ixsatix.webview.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FilterItemAdapter extends RecyclerView.Adapter {
    private List<BaseFilterItem> items;
    private FilterSelection selection;
    /**
     * Chosen attributes grouped by key. getSelections hands out this same map object, so callers
     * see later changes. A list can stay in the map empty after its entries are removed.
     */
    private Map<String, List<FilterAttribute>> selections = new HashMap<>();
    private ClearListener clearListener;
    /**
     * The image-or-video attribute currently chosen. It is removed from the map before a new one
     * is added, so only one stays selected.
     */
    private FilterAttribute lastSelected;

    public FilterItemAdapter(List<BaseFilterItem> items, FilterConditionModel initCondition, ClearListener clearListener) {
        this.items = items;
        this.clearListener = clearListener;
        selection = new FilterSelection(initCondition);
        initSelections(items);
    }

    /**
     * Tapping the selected image-or-video row removes it and loads the default list. Tapping
     * another one drops the previous choice, records and adds the new one, then loads the video or
     * search list depending on tag.isVideo(). refreshSelectState must run before the notify, so
     * the rebuilt list's flags match the map.
     */
    private void handleItemClick(FilterItem item) {
        FilterAttribute tag = item.attribute;
        if (tag.isSelect) {
            removeSelection(tag);
            this.items = FilterListBuilder.buildDefaultFilters();
        } else {
            removeSelection(lastSelected);
            lastSelected = tag;
            addSelection(tag);

            if (tag.isVideo()) {
                this.items = FilterListBuilder.buildVideoFilters("search");
            } else {
                this.items = FilterListBuilder.buildSearchFilters("search");
            }
        }
        refreshSelectState();
        notifyDataSetChanged();
    }

    /**
     * Runs once, from the constructor. Each option and color attribute takes its isSelect flag
     * from the initial condition, and each selected attribute is added to the map. Only a selected
     * image-or-video attribute becomes lastSelected.
     */
    private void initSelections(List<BaseFilterItem> items) {
        for (BaseFilterItem item : items) {
            if (item.getType() == 1) {
                FilterItem one = (FilterItem) item;
                boolean isSelected = selection.isSelected(one.attribute);
                one.attribute.isSelect = isSelected;
                if (isSelected) {
                    addSelection(one.attribute);
                    if ("type_image_or_video".equals(one.attribute.filterType)) {
                        lastSelected = one.attribute;
                    }
                }
                continue;
            }

            if (item.getType() == 2) {
                FilterItemColor colors = (FilterItemColor) item;
                for (FilterAttribute color : colors.attributes) {
                    boolean isSelected = selection.isSelected(color);
                    color.isSelect = isSelected;
                    if (isSelected) {
                        addSelection(color);
                    }
                }
            }
        }
    }

    /**
     * Looks up the list under tag.key and matches on both key and value. Example: with "k" holding
     * a value "a", a tag with key "k" and value "a" is selected, but one with value "b" is not.
     */
    private boolean isSelected(FilterAttribute tag) {
        if (selections.size() <= 0) {
            return false;
        }

        List<FilterAttribute> attributes = selections.get(tag.key);
        if (attributes == null || attributes.size() <= 0) {
            return false;
        }

        for (FilterAttribute attribute : attributes) {
            if (attribute.key.equals(tag.key) && attribute.value.equals(tag.value)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 添加标签
     */
    private void addSelection(FilterAttribute tag) {
        // A list is created the first time a key is seen. A tag added twice appears twice in the
        // list.
        List<FilterAttribute> attributes = selections.get(tag.key);
        if (attributes == null) {
            attributes = new ArrayList<>();
            selections.put(tag.key, attributes);
        }
        attributes.add(tag);
    }

    /**
     * 删除标签
     */
    private void removeSelection(FilterAttribute tag) {
        // Null is accepted so that handleItemClick can pass lastSelected before any choice exists.
        // Entries match on key and name here, whereas isSelected compares key and value. Every
        // match is removed through the iterator.
        if (tag == null) {
            return;
        }
        List<FilterAttribute> attributes = selections.get(tag.key);
        if (attributes != null && attributes.size() > 0) {
            Iterator<FilterAttribute> iterator = attributes.iterator();
            while (iterator.hasNext()) {
                FilterAttribute next = iterator.next();
                if (next.key.equals(tag.key) && next.name.equals(tag.name)) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * Rewrites each attribute's isSelect flag from the map. Title rows are skipped, and any row
     * that is neither a title nor an option is read as a color row.
     */
    private void refreshSelectState() {
        for (BaseFilterItem item : items) {
            if (item.getType() == 0) {
                continue;
            }

            if (item.getType() == 1) {
                FilterItem filterItem = (FilterItem) item;
                filterItem.attribute.isSelect = isSelected(filterItem.attribute);
                continue;
            }
            FilterItemColor entity = (FilterItemColor) item;
            for (FilterAttribute attribute : entity.attributes) {
                attribute.isSelect = isSelected(attribute);
            }
        }
    }

    private void notifyClear() {
        if (clearListener != null) {
            clearListener.onClear();
        }
    }

    public Map<String, List<FilterAttribute>> getSelections() {
        return selections;
    }

    /**
     * True while at least one key still holds a selected tag; lists emptied by `removeSelection`
     * are ignored.
     */
    public boolean hasSelections() {
        for (List<FilterAttribute> attributes : selections.values()) {
            if (attributes != null && !attributes.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Clears the flags on the rows currently held, empties the map, and resets FilterSelection,
     * which also replaces the initial condition's query with an empty map.
     */
    public void clearSelections() {
        for (BaseFilterItem item : items) {
            if (item.getType() == 0) {
                continue;
            }

            if (item.getType() == 1) {
                FilterItem filterItem = (FilterItem) item;
                filterItem.attribute.isSelect = false;
                continue;
            }
            FilterItemColor entity = (FilterItemColor) item;
            for (FilterAttribute attribute : entity.attributes) {
                attribute.isSelect = false;
            }
        }

        selections.clear();
        selection.reset();
        notifyDataSetChanged();
    }

    /**
     * 构造搜索参数
     */
    public HashMap<String, String> buildQueryMap() {
        // Each non-empty key list becomes one entry whose value is the attribute values joined by
        // commas, in the order they were added. Example: key "k" holding "a" then "b" gives "k" ->
        // "a,b". Empty lists produce no entry.
        HashMap<String, String> query = new HashMap<>();
        if (selections.size() > 0) {
            for (Map.Entry<String, List<FilterAttribute>> entry : selections.entrySet()) {
                List<FilterAttribute> attributes = entry.getValue();
                if (attributes != null && attributes.size() > 0) {
                    String key = null;
                    StringBuilder builder = new StringBuilder();
                    for (FilterAttribute attribute : attributes) {
                        key = attribute.key;
                        if (builder.length() > 0) {
                            builder.append(",");
                        }
                        builder.append(attribute.value);
                    }

                    // key comes from the last attribute in the list, which equals the map key
                    // because addSelection files each tag under its own key.
                    query.put(key, builder.toString());
                }
            }
        }
        return query;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type number picks both the holder built in onCreateViewHolder and the branch
        // taken in onBindViewHolder.
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            FilterItemTitleViewHolder titleHolder = (FilterItemTitleViewHolder) holder;
            FilterItemTitle t = (FilterItemTitle) items.get(position);
            if (!TextUtils.isEmpty(t.desc)) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(t.title);
                builder.append(t.desc);
                // The span starts where the title ends, so only the appended description takes the
                // fixed color.
                builder.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),
                        t.title.length(),
                        builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                titleHolder.titleText.setText(builder);
            } else {
                titleHolder.titleText.setText(t.title);
            }
        } else if (2 == getItemViewType(position)) {
            FilterItemColorViewHolder colorViewHolder = (FilterItemColorViewHolder) holder;
            // The holder binds color rows against the shared FilterSelection. Its callbacks update
            // the map and notify the clear listener without rebinding any rows.
            colorViewHolder.bindColors((FilterItemColor) items.get(position), selection, new FilterItemColorViewHolder.OnColorSelectListener() {
                @Override
                public void onColorSelected(FilterAttribute tag) {
                    addSelection(tag);
                    notifyClear();
                }

                @Override
                public void onColorDeselected(FilterAttribute tag) {
                    removeSelection(tag);
                    notifyClear();
                }
            });
        } else {
            FilterItemViewHolder itemViewHolder = (FilterItemViewHolder) holder;
            FilterItem item = (FilterItem) items.get(position);
            itemViewHolder.nameText.setText(item.attribute.name);
            itemViewHolder.selectedIcon.setVisibility(item.attribute.isSelect ? View.VISIBLE : View.GONE);
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clear listener is called on every option tap, before the selection
                    // changes.
                    notifyClear();
                    if (item.attribute.filterType.equals("type_image_or_video")) {
                        handleItemClick(item);
                    } else {
                        // All other option rows toggle independently: the map entry, the flag and
                        // the icon are updated in place, without a rebind.
                        if (item.attribute.isSelect) {
                            removeSelection(item.attribute);
                            item.attribute.isSelect = false;
                            itemViewHolder.selectedIcon.setVisibility(View.GONE);
                        } else {
                            addSelection(item.attribute);
                            item.attribute.isSelect = true;
                            itemViewHolder.selectedIcon.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new FilterItemTitleViewHolder(inflater.inflate(R.layout.item_dialog_filter_title, parent, false));
        } else if (2 == viewType) {
            return new FilterItemColorViewHolder(inflater.inflate(R.layout.item_dialog_filter_color, parent, false));
        }
        return new FilterItemViewHolder(inflater.inflate(R.layout.item_dialog_filter, parent, false));
    }

    public interface ClearListener {
        void onClear();
    }
}

/*
 * Binds the image mark resource panel, which holds a second-level category tab area, tab images,
 * empty-state and loading indicators and a resource list. inflate creates the layout detached and
 * hands its root to bind. bind fetches nine child views by id in a fixed order and builds the
 * binding only when every one is found. The first absent id stops the chain and is reported in a
 * NullPointerException. The root is cast to ConstraintLayout only after all lookups succeed.
 * Fields are final and set once in the private constructor.
 */
package com.ixsatix.module.ttxs.photoedit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.brucetoo.activityanimation.widget.MaterialProgressBar;
import com.ixsatix.module.ttxs.imageedit.common.function.ImageMarkResourceRecyclerView;
import com.ixsatix.module.ttxs.photoedit.R;

public final class FragmentPhotoEditImageMarkResourceBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout clImageMarkCategorySecondTab;
    @NonNull
    public final ImageView ivImageMarkBuyTab;
    @NonNull
    public final ImageView ivImageMarkCategoryNotContent;
    @NonNull
    public final ImageView ivImageMarkHistoryTab;
    @NonNull
    public final LinearLayout llImageMarkCategoryNoResource;
    @NonNull
    public final LinearLayout llImageMarkCategoryResourceLoading;
    @NonNull
    public final MaterialProgressBar pbImageMarkCategoryResourceLoading;
    /**
     * The inflated root, returned by getRoot. Every public field is a view found by id under it.
     */
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final ImageMarkResourceRecyclerView rvImageMarkResource;
    @NonNull
    public final TextView tvImageMarkCategoryNotContent;

    /**
     * Arguments follow the lookup order in bind rather than the field declaration order: the root
     * comes first, then the children in the order they are found.
     */
    private FragmentPhotoEditImageMarkResourceBinding(@NonNull ConstraintLayout constraintLayout, @NonNull ConstraintLayout constraintLayout2, @NonNull ImageView imageView, @NonNull ImageView imageView2, @NonNull ImageView imageView3, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull MaterialProgressBar materialProgressBar, @NonNull ImageMarkResourceRecyclerView imageMarkResourceRecyclerView, @NonNull TextView textView) {
        this.rootView = constraintLayout;
        this.clImageMarkCategorySecondTab = constraintLayout2;
        this.ivImageMarkBuyTab = imageView;
        this.ivImageMarkCategoryNotContent = imageView2;
        this.ivImageMarkHistoryTab = imageView3;
        this.llImageMarkCategoryNoResource = linearLayout;
        this.llImageMarkCategoryResourceLoading = linearLayout2;
        this.pbImageMarkCategoryResourceLoading = materialProgressBar;
        this.rvImageMarkResource = imageMarkResourceRecyclerView;
        this.tvImageMarkCategoryNotContent = textView;
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static FragmentPhotoEditImageMarkResourceBinding bind(@NonNull View view) {
        // Each lookup sets missingId before calling findViewById. When any lookup returns null,
        // the code falls out of every enclosing if and the error below names that id. For example,
        // if the loading container is found but the progress bar is not, missingId holds the
        // progress bar id and the later lookups never run.
        int missingId = R.id.cl_image_mark_category_second_tab;
        ConstraintLayout constraintLayout = (ConstraintLayout) view.findViewById(missingId);
        if (constraintLayout != null) {
            missingId = R.id.iv_image_mark_buy_tab;
            ImageView imageView = (ImageView) view.findViewById(missingId);
            if (imageView != null) {
                missingId = R.id.iv_image_mark_category_not_content;
                ImageView imageView2 = (ImageView) view.findViewById(missingId);
                if (imageView2 != null) {
                    missingId = R.id.iv_image_mark_history_tab;
                    ImageView imageView3 = (ImageView) view.findViewById(missingId);
                    if (imageView3 != null) {
                        missingId = R.id.ll_image_mark_category_no_resource;
                        LinearLayout linearLayout = (LinearLayout) view.findViewById(missingId);
                        if (linearLayout != null) {
                            missingId = R.id.ll_image_mark_category_resource_loading;
                            LinearLayout linearLayout2 = (LinearLayout) view.findViewById(missingId);
                            if (linearLayout2 != null) {
                                missingId = R.id.pb_image_mark_category_resource_loading;
                                MaterialProgressBar materialProgressBar = (MaterialProgressBar) view.findViewById(missingId);
                                // findViewById returns a plain View, so a view with this id that
                                // is not a MaterialProgressBar fails here with ClassCastException
                                // rather than the missing-view exception.
                                if (materialProgressBar != null) {
                                    missingId = R.id.rv_image_mark_resource;
                                    ImageMarkResourceRecyclerView imageMarkResourceRecyclerView = (ImageMarkResourceRecyclerView) view.findViewById(missingId);
                                    if (imageMarkResourceRecyclerView != null) {
                                        missingId = R.id.tv_image_mark_category_not_content;
                                        TextView textView = (TextView) view.findViewById(missingId);
                                        if (textView != null) {
                                            // Reached only when all nine lookups succeed. The root
                                            // cast here throws ClassCastException if the layout
                                            // root is not a ConstraintLayout.
                                            return new FragmentPhotoEditImageMarkResourceBinding((ConstraintLayout) view, constraintLayout, imageView, imageView2, imageView3, linearLayout, linearLayout2, materialProgressBar, imageMarkResourceRecyclerView, textView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached after the first failed lookup. getResourceName expands the id into its
        // package:type/entry name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Delegates with no parent and no attach, so the inflated root gets no parent layout params.
     */
    @NonNull
    public static FragmentPhotoEditImageMarkResourceBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static FragmentPhotoEditImageMarkResourceBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToParent true requires a non-null viewGroup, which receives the view through addView after
        // inflation.
        View root = layoutInflater.inflate(R.layout.fragment_photo_edit_image_mark_resource, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }
}

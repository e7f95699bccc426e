/*
 * Binds the single-purchase dialog layout, a LinearLayout root, to fifteen typed public fields.
 * They are the content container, pay button, close icon, privacy-policy and terms texts and a
 * loading progress bar. Each of the two pay options adds its root, left view, content text and
 * price. The inflate overloads build the tree and call bind, which resolves all fifteen children
 * by id in declaration order. The holder is built only when every child is found; the first
 * missing id aborts with an exception naming it.
 */
package com.pelvivia.pelvivia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.pelvivia.pelvivia.R;
import com.ixsatix.focoplatform.widgets.text.IxsatixTextView;

public final class DialogSinglePurchaseBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout. No public field aliases it, since every public field
   * here comes from a lookup.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dialogPurchaseContent;

  @NonNull
  public final IxsatixTextView dialogPurchasePay;

  @NonNull
  public final ImageView dialogPurchasePayClose;

  @NonNull
  public final IxsatixTextView dialogPurchasePrivacyPolicy;

  @NonNull
  public final IxsatixTextView dialogPurchaseTermsUse;

  @NonNull
  public final ProgressBar loadProgress;

  @NonNull
  public final IxsatixTextView payItem1Content;

  @NonNull
  public final View payItem1Left;

  @NonNull
  public final IxsatixTextView payItem1Price;

  @NonNull
  public final ConstraintLayout payItem1Root;

  /**
   * The second pay option has two ConstraintLayouts, payItem2 and payItem2Root, each looked up
   * separately, whereas the first option has only payItem1Root.
   */
  @NonNull
  public final ConstraintLayout payItem2;

  @NonNull
  public final IxsatixTextView payItem2Content;

  @NonNull
  public final View payItem2Left;

  @NonNull
  public final IxsatixTextView payItem2Price;

  @NonNull
  public final ConstraintLayout payItem2Root;

  /**
   * Private so that instances come only from bind, which ensures every argument is non-null.
   */
  private DialogSinglePurchaseBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dialogPurchaseContent, @NonNull IxsatixTextView dialogPurchasePay,
      @NonNull ImageView dialogPurchasePayClose,
      @NonNull IxsatixTextView dialogPurchasePrivacyPolicy,
      @NonNull IxsatixTextView dialogPurchaseTermsUse, @NonNull ProgressBar loadProgress,
      @NonNull IxsatixTextView payItem1Content, @NonNull View payItem1Left,
      @NonNull IxsatixTextView payItem1Price, @NonNull ConstraintLayout payItem1Root,
      @NonNull ConstraintLayout payItem2, @NonNull IxsatixTextView payItem2Content,
      @NonNull View payItem2Left, @NonNull IxsatixTextView payItem2Price,
      @NonNull ConstraintLayout payItem2Root) {
    this.rootView = rootView;
    this.dialogPurchaseContent = dialogPurchaseContent;
    this.dialogPurchasePay = dialogPurchasePay;
    this.dialogPurchasePayClose = dialogPurchasePayClose;
    this.dialogPurchasePrivacyPolicy = dialogPurchasePrivacyPolicy;
    this.dialogPurchaseTermsUse = dialogPurchaseTermsUse;
    this.loadProgress = loadProgress;
    this.payItem1Content = payItem1Content;
    this.payItem1Left = payItem1Left;
    this.payItem1Price = payItem1Price;
    this.payItem1Root = payItem1Root;
    this.payItem2 = payItem2;
    this.payItem2Content = payItem2Content;
    this.payItem2Left = payItem2Left;
    this.payItem2Price = payItem2Price;
    this.payItem2Root = payItem2Root;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSinglePurchaseBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the dialog root is inflated without parent layout params and
    // left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSinglePurchaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used here only for layout params. Attaching through addView below, rather than
    // through the inflater, keeps the returned view the dialog root that bind expects. addView
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_single_purchase, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSinglePurchaseBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.dialog_purchase_content;
      LinearLayout dialogPurchaseContent = rootView.findViewById(id);
      if (dialogPurchaseContent == null) {
        break missingId;
      }

      id = R.id.dialog_purchase_pay;
      IxsatixTextView dialogPurchasePay = rootView.findViewById(id);
      if (dialogPurchasePay == null) {
        break missingId;
      }

      id = R.id.dialog_purchase_pay_close;
      ImageView dialogPurchasePayClose = rootView.findViewById(id);
      if (dialogPurchasePayClose == null) {
        break missingId;
      }

      id = R.id.dialog_purchase_privacy_policy;
      IxsatixTextView dialogPurchasePrivacyPolicy = rootView.findViewById(id);
      if (dialogPurchasePrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.dialog_purchase_terms_use;
      IxsatixTextView dialogPurchaseTermsUse = rootView.findViewById(id);
      if (dialogPurchaseTermsUse == null) {
        break missingId;
      }

      // The progress bar is required like every other child, so a layout without load_progress
      // fails binding even when the views before it were found.
      id = R.id.load_progress;
      ProgressBar loadProgress = rootView.findViewById(id);
      if (loadProgress == null) {
        break missingId;
      }

      id = R.id.pay_item_1_content;
      IxsatixTextView payItem1Content = rootView.findViewById(id);
      if (payItem1Content == null) {
        break missingId;
      }

      id = R.id.pay_item_1_left;
      View payItem1Left = rootView.findViewById(id);
      if (payItem1Left == null) {
        break missingId;
      }

      id = R.id.pay_item_1_price;
      IxsatixTextView payItem1Price = rootView.findViewById(id);
      if (payItem1Price == null) {
        break missingId;
      }

      id = R.id.pay_item_1_root;
      ConstraintLayout payItem1Root = rootView.findViewById(id);
      if (payItem1Root == null) {
        break missingId;
      }

      // pay_item_2 and pay_item_2_root are distinct ids, each checked on its own, and both must
      // exist.
      id = R.id.pay_item_2;
      ConstraintLayout payItem2 = rootView.findViewById(id);
      if (payItem2 == null) {
        break missingId;
      }

      id = R.id.pay_item_2_content;
      IxsatixTextView payItem2Content = rootView.findViewById(id);
      if (payItem2Content == null) {
        break missingId;
      }

      id = R.id.pay_item_2_left;
      View payItem2Left = rootView.findViewById(id);
      if (payItem2Left == null) {
        break missingId;
      }

      id = R.id.pay_item_2_price;
      IxsatixTextView payItem2Price = rootView.findViewById(id);
      if (payItem2Price == null) {
        break missingId;
      }

      // Final lookup. With fifteen checks in sequence, the error always names the earliest absent
      // id in this order. For example, it names pay_item_1_price when both it and pay_item_2_price
      // are missing.
      id = R.id.pay_item_2_root;
      ConstraintLayout payItem2Root = rootView.findViewById(id);
      if (payItem2Root == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogSinglePurchaseBinding((LinearLayout) rootView, dialogPurchaseContent,
          dialogPurchasePay, dialogPurchasePayClose, dialogPurchasePrivacyPolicy,
          dialogPurchaseTermsUse, loadProgress, payItem1Content, payItem1Left, payItem1Price,
          payItem1Root, payItem2, payItem2Content, payItem2Left, payItem2Price, payItem2Root);
    }
    // The id here comes from the check that failed; getResourceName turns it into a readable name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Bottom-anchored, full-width share panel created outside this class only through the static show
 * overloads, which store the share content and optional callbacks on a new dialog and then show
 * it. onCreate inflates the panel, sets up the window and binds the views. A tap on a target row
 * first reports a target name to the optional ShareListener, then passes the share info's redirect
 * URL and title to ShareManager. The close icon dismisses, and with no share info every other tap
 * does nothing.
 */
package com.ixsatix.focoplatform.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;

import com.ixsatix.focoplatform.R;
import com.ixsatix.international.sharesdk.share.ShareManager;
import com.ixsatix.shadowinterface.beans.share.ShareInfoBean;

/**
 * @desc 分享弹窗
 */
public class ShareDialog2 extends Dialog implements View.OnClickListener{

    private Activity activity;
    private ShareInfoBean shareInfo;
    private LinearLayout llShare,llWhatsapp,llFacebook,llIns,llTiktok,llMore;
    private ImageView ivClose;
    private Space space,spaceIns;
    private ShareListener listener;

    /**
     * Private, so each dialog is built by a show overload, which sets all fields before show()
     * runs onCreate.
     */
    private ShareDialog2(Activity activity) {
        super(activity, R.style.ShareDialog);
        this.activity = activity;
    }

    private void setupWindow() {
        setCancelable(true); // 点返回键取消
        setCanceledOnTouchOutside(true); // 点外部取消
        Window window = getWindow();
        // Without a window the bottom gravity and full-width sizing are skipped, leaving the
        // style's defaults.
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM); // 设置窗口可移至下方
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    /**
     * Receives "WhatsApp", "Facebook", "Instagram" or "more", before the matching ShareManager
     * call starts.
     */
    public interface ShareListener{
        void onShare(String shareTarget);
    }
    /**
     * 显示分享弹窗
     */
    public static void show(Activity activity, ShareInfoBean shareInfo) {
        show(activity,shareInfo,null);
    }
    public static void show(Activity activity, ShareInfoBean shareInfo,ShareListener listener) {
        show(activity,shareInfo,listener,null,null);
    }
    /**
     * listener, dismissListener and showListener may each be null; a null listener only silences
     * notifyShareTarget.
     */
    public static void show(Activity activity, ShareInfoBean shareInfo,ShareListener listener
            , DialogInterface.OnDismissListener dismissListener,DialogInterface.OnShowListener showListener) {
        ShareDialog2 dialog = new ShareDialog2(activity);
        dialog.setShareInfo(shareInfo);
        dialog.setOnClickShareListener(listener);
        dialog.setOnDismissListener(dismissListener);
        dialog.setOnShowListener(showListener);
        dialog.show();

    }

    private void setShareInfo(ShareInfoBean shareInfo) {
        this.shareInfo = shareInfo;
    }

    private void notifyShareTarget(String target){
        if (listener!=null){
            listener.onShare(target);
        }
    }

    private void initViews() {
        llShare = findViewById(R.id.ll_share);
        ivClose = findViewById(R.id.iv_close);
        ivClose.setVisibility(View.VISIBLE);
        llWhatsapp = findViewById(R.id.ll_whatsapp);
        llFacebook = findViewById(R.id.ll_facebook);
        llIns = findViewById(R.id.ll_ins);
        llTiktok = findViewById(R.id.ll_tiktok);
        llMore = findViewById(R.id.ll_more);
        space = findViewById(R.id.space);
        spaceIns = findViewById(R.id.spaceIns);

        // TikTok is hidden and never given a click listener; Instagram is hidden too but keeps its
        // listener and its branch in onClick. Both spacers are shown.
        llTiktok.setVisibility(View.GONE);
        space.setVisibility(View.VISIBLE);
        spaceIns.setVisibility(View.VISIBLE);
        llIns.setVisibility(View.GONE);


        ivClose.setOnClickListener(this);
        // ll_share matches no branch in onClick, so its taps do nothing beyond being consumed.
        llShare.setOnClickListener(this);
        llWhatsapp.setOnClickListener(this);
        llFacebook.setOnClickListener(this);
        llIns.setOnClickListener(this);
        llMore.setOnClickListener(this);

    }
    private void setOnClickShareListener(ShareListener listener){
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // Close is checked before the null check so the panel can be closed even without share
        // info.
        if (view.getId()==R.id.iv_close){
            dismiss();
            return;
        }
        if (shareInfo==null){
            return;
        }

        // Facebook goes through ShareManager's generic shareLink and "more" through shareText; the
        // other targets have dedicated methods.
        if (view.getId()==R.id.ll_whatsapp){
            notifyShareTarget("WhatsApp");
            ShareManager.getInstance().shareLinkToWhatsApp(activity,shareInfo.getRedirectUrl(),shareInfo.getTitle());
        }else if (view.getId()==R.id.ll_facebook){
            notifyShareTarget("Facebook");
            ShareManager.getInstance().shareLink(activity,shareInfo.getRedirectUrl(),shareInfo.getTitle());
        }else if (view.getId()==R.id.ll_ins){
            notifyShareTarget("Instagram");
            ShareManager.getInstance().shareLinkToInstagram(activity,shareInfo.getRedirectUrl(),shareInfo.getTitle());
        }else if (view.getId()==R.id.ll_more){
            notifyShareTarget("more");
            ShareManager.getInstance().shareText(activity,shareInfo.getRedirectUrl(),shareInfo.getTitle());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before initViews, whose findViewById calls need the inflated
        // panel.
        setContentView(R.layout.common_share_panel);
        setupWindow();
        initViews();
    }
}

/*
 * Shows album tabs above a three-column image grid, driven by a MediaViewModel shared with the
 * hosting activity. Albums load either at view creation, when the storage permission check passes,
 * or from the grant callback for code 10001. A new album list rebuilds the tabs and resets the
 * position to 0. Selecting a tab sets the position, and each position change swaps in an adapter
 * holding that album's media. Selection changes refresh the remaining-count tip.
 */
package com.ixsatix.focoimagepicker.picker

import android.Manifest
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.ixsatix.focoimagepicker.R
import com.ixsatix.focoimagepicker.databinding.FipFragmentImageListBinding
import com.ixsatix.focoimagepicker.picker.adapter.PhotoAdapter
import com.ixsatix.focoimagepicker.picker.viewModel.MediaViewModel
import com.ixsatix.focoplatform.base.FocoViewBindingFragment
import com.ixsatix.foundations.framework.ext.getViewModel
import com.ixsatix.foundations.framework.toast.ToastHelper
import com.ixsatix.foundations.framework.permissions.EasyPermissions
import com.ixsatix.foundations.sdk.core.DensityUtils
import com.ixsatix.module.imagepicker.data.MediaFile
import com.ixsatix.module.imagepicker.data.RecognizeResult
import com.google.android.material.tabs.TabLayout

/**
 * 图片列表Fragment
 */
class ImageListFragment: FocoViewBindingFragment<FipFragmentImageListBinding>(), EasyPermissions.PermissionCallbacks {
    /**
     * Passed to EasyPermissions.h; onPermissionsGranted loads albums only when the returned code
     * equals it.
     */
    private val sdcardPermissionRequestCode = 10001
    /**
     * Scoped to the activity, so this fragment and ImagePickerActivity share album and selection
     * state; lazy defers requireActivity until first use in onViewCreated.
     */
    private val mediaVM by lazy {
        requireActivity().getViewModel(MediaViewModel::class.java)
    }

    private var adapter: PhotoAdapter? = null

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions.e along with this fragment, which implements the
        // PermissionCallbacks below.
        EasyPermissions.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults,
            this
        )
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (requestCode == sdcardPermissionRequestCode) {
            mediaVM.loadAlbums(requireContext())
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        ToastHelper.show("Permissions Denied !")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views come first so the layout manager and tab listener exist before any observer
        // touches binding.
        initViews()
        initViewModel()
    }

    private fun initViewModel() {
        // 专辑
        mediaVM.albumList.observe(viewLifecycleOwner, Observer {
            initTabs(it)
            // Position 0 matches the tab that initTabs selects, so the grid and tabs agree after a
            // reload.
            mediaVM.setCurrentPosition(0)
        })

        mediaVM.currentPosition.observe(viewLifecycleOwner, Observer {
            // A null result for the position leaves the current grid as it is.
            mediaVM.getAlbumMedia(it)?.let { media ->
                initAdapter(media)
            }
        })

        mediaVM.selectedMediaList.observe(viewLifecycleOwner, Observer {
            // The tip is built from getRemainingCount, not from the list passed in.
            binding.tvPhotoSelectTip.text = getString(R.string.fip_photo_select_tip, mediaVM.getRemainingCount())
        })

        mediaVM.currentAlbumPosition.observe(viewLifecycleOwner, Observer {
            // Refreshes only when the changed album is 0 and tab 0 is selected; other albums, or
            // album 0 while another tab is shown, leave the grid unchanged.
            if (it == 0) {
                if (it == binding.tablayout.selectedTabPosition) {
                    mediaVM.getAlbumMedia(it)?.let { media ->
                        initAdapter(media)
                    }
                }
            }
        })

        // 检查权限
        if (checkRequestPermission()) {
            // When permissions are missing, loading waits for onPermissionsGranted.
            mediaVM.loadAlbums(requireContext())
        }
    }

    /**
     * 初始化 recycler view
     */
    private fun initAdapter(mediaList: ArrayList<MediaFile>) {
        binding.recyclerView.stopScroll()
        // Each album switch builds a new PhotoAdapter instead of reusing the one from initViews.
        val adapter = PhotoAdapter(requireContext())
        adapter.addMediaList(mediaList)
        binding.recyclerView.adapter = adapter
    }

    /**
     *  初始化controls
     */
    private fun initViews() {
        adapter = PhotoAdapter(requireContext())
        binding.recyclerView.layoutManager = GridLayoutManager(requireContext(), 3)
        binding.recyclerView.adapter = adapter

        // tab 点击监听
        binding.tablayout.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab index doubles as the album index that getAlbumMedia receives through
                // currentPosition.
                mediaVM.setCurrentPosition(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }
        })
    }

    /**
     * 检查申请权限
     */
    private fun checkRequestPermission(): Boolean {
        val hasPermissions = EasyPermissions.hasPermissions(
            requireContext(),
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
        )
        // A false result starts the request and returns false, so the caller skips loading for
        // now.
        if (!hasPermissions) {
            EasyPermissions.requestPermissions(
                this,
                sdcardPermissionRequestCode,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            return false
        }
        return true
    }

    /**
     * 初始化 相册列表
     * @param mediaAlbumList 相册列表
     */
    private fun initTabs(mediaAlbumList: ArrayList<RecognizeResult>) {
        binding.tablayout.removeAllTabs()
        mediaAlbumList.forEachIndexed { index, mediaAlbum ->
            val tab = binding.tablayout.newTab()
            tab.text = mediaAlbum.name
            binding.tablayout.addTab(tab)
            // Tab views whose layout params are not margin params get no extra margins.
            val marginLayoutParams = tab.view.layoutParams as? ViewGroup.MarginLayoutParams
            if (marginLayoutParams != null && context != null) {
                // The 16dp inset goes on the left of the first tab and the right of the last; a
                // single album gets both.
                if (index == 0) {
                    marginLayoutParams.leftMargin =
                        requireContext().run { DensityUtils.dp2px(this, 16f) }
                }
                if (index == mediaAlbumList.size - 1) {
                    marginLayoutParams.rightMargin =
                        requireContext().run { DensityUtils.dp2px(this, 16f) }
                }
            }

        }

        // Guards against an empty album list, where getTabAt(0) would give null.
        if (binding.tablayout.tabCount > 0) {
            binding.tablayout.selectTab(binding.tablayout.getTabAt(0))
        }


    }
}

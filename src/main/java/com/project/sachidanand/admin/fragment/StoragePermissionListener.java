/*
 * Handles the result of the storage permission check that ACircularFragment starts before it picks
 * a document. When both permissions are granted it creates the fragment's single-file picker and
 * opens it. When a permission is permanently denied it offers the settings screen; otherwise a
 * denial does nothing.
 */
package com.project.sachidanand.admin.fragment;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.project.sachidanand.R;
import com.project.sachidanand.utils.Utils;
import com.project.sachidanand.utils.imagepicker.factory.PickFilesFactory;
import com.project.sachidanand.utils.imagepicker.models.FileTypes;
import com.project.sachidanand.utils.imagepicker.models.SelectionMode;

import java.util.List;

class StoragePermissionListener implements MultiplePermissionsListener {

    /**
     * The fragment whose pickFilesFactory is set and whose activity hosts the picker.
     */
    final ACircularFragment fragment;

    StoragePermissionListener(ACircularFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
            if (multiplePermissionsReport.areAllPermissionsGranted()) {
                // As the teacher's picker: request code 1004, one file of Utils.getExtList(). The
                // result reaches AHomeActivity, which hands it on through ActivityResultBus.
                fragment.pickFilesFactory = new PickFilesFactory(fragment.getActivity(), 1004, false, null, SelectionMode.SINGLE).getInstance(FileTypes.PICK_FILES);
                fragment.pickFilesFactory.pickFiles(Utils.getExtList());
            } else {
                // Only a permanent denial opens the settings prompt; a denial that is not
                // permanent does nothing.
                if(multiplePermissionsReport.isAnyPermissionPermanentlyDenied()) {
                    Utils.promptSettings(fragment.getActivity(),fragment.getResources().getString(R.string.permStorageTtl), fragment.getResources().getString(R.string.permStorageMsg));
                }
            }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // The request goes on without showing a rationale, so the system permission dialog appears
        // directly.
        permissionToken.continuePermissionRequest();
    }
}

/*
 * Handles the storage permission request for the assignment screen. When both permissions are
 * granted, it builds a single-selection file picker with request code 1004, stores it in the
 * activity so onActivityResult can route the result, and starts picking with Utils' extension
 * list. A permanent denial prompts the user to open settings instead. When a rationale is due, the
 * request simply continues.
 */
package com.project.sachidanand.teacher.activity;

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
    final AsgnMentListActivity owner;

    StoragePermissionListener(AsgnMentListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport multiplePermissionsReport) {
        if (multiplePermissionsReport.areAllPermissionsGranted()) {
            owner.pickFilesFactory = new PickFilesFactory(owner, 1004, false, null, SelectionMode.SINGLE).getInstance(FileTypes.PICK_FILES);
            owner.pickFilesFactory.pickFiles(Utils.getExtList());
        } else if (multiplePermissionsReport.isAnyPermissionPermanentlyDenied())
            Utils.promptSettings(owner, owner.getResources().getString(R.string.permStorageTtl), owner.getResources().getString(R.string.permStorageMsg));
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
        // Continues at once, without showing any rationale.
        permissionToken.continuePermissionRequest();
    }
}

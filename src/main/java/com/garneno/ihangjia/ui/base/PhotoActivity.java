/*
 * Activity base that starts photo capture, album picking and clipping through CameraController and
 * ClipPicUtil, then routes each result to one of three abstract callbacks by request code. The
 * camera photo is read back from the controller's URI, not from the result intent.
 */
package com.garneno.ihangjia.ui.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.common.CameraController;
import com.garneno.ihangjia.utils.common.ClipPicUtil;

public abstract class PhotoActivity extends BaseActivity {
    CameraController mCameraController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The goto methods and camera results rely on this controller, so they need onCreate to
        // have run first.
        mCameraController = new CameraController(getContext());
    }

    protected void gotoTakePhotoPage() {
        mCameraController.gotoTakePhotoPage(this);
    }

    protected void gotoChoosePhotoPage() {
        mCameraController.gotoChoosePhotoPage(this);
    }

    protected void gotoClip(Uri uri) {
        ClipPicUtil.gotoClicpPhoto(this, uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Request codes are matched by value; other codes are ignored and super.onActivityResult
        // is not called. Only the camera's resultCode is checked: a cancelled camera leaves no
        // photo.
        if (requestCode == ClipPicUtil.REQUEST_CODE_CLIP) {
            // The clipped image is fetched from ClipPicUtil rather than from data.
            BitmapFile bitmapFile = ClipPicUtil.getBitmapFile();
            getPhotoByClip(bitmapFile);
        } else if (requestCode == Const.REQUEST_CAMERA && resultCode == RESULT_OK) {
            getPhotoByCamera(mCameraController.getUri());
        } else if (requestCode == Const.REQUEST_ALBUM) {
            // Stays null when no intent comes back, and getPhotoByGallery still runs with null.
            Uri uri = null;
            if (data != null) {
                uri = data.getData();
            }
            getPhotoByGallery(uri);
        }
    }

    protected abstract void getPhotoByCamera(Uri uri);

    protected abstract void getPhotoByGallery(Uri uri);
    protected abstract void getPhotoByClip(BitmapFile bitmapFile);
}

/*
 * Shows the user's avatar and name and lets the avatar be replaced. Tapping the avatar opens a
 * vertical menu for the camera or the gallery, and the picked photo comes back to
 * onActivityResult. From there it goes to ClipPicUtil for a head crop, and that crop comes back to
 * onActivityResult again, where it is shown and uploaded with the uid. When the server accepts the
 * upload, the avatar is loaded again from the session's photo URL. The name field is only
 * prefilled, and save has no action.
 */
package com.garneno.ihangjia.ui.userinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.DeletableEditText;
import com.garneno.ihangjia.component.view.slidingmenu.CustomVerticalMenu;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.base.BaseActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.CameraController;
import com.garneno.ihangjia.utils.common.ClipPicUtil;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.Utils;
import com.garneno.ihangjia.utils.log.ILog;

/**
 * 修改用户信息 主要是修改图像
 * 
 */
public class ModifyUserInfoActivity extends BaseActivity implements View.OnClickListener {

	ColorFilterImageView btn_back_bidding_square, img_head_icon;
	Button btn_save;
	BitmapXCreator mBitmapXCreator;
	DeletableEditText det_name;

	CustomVerticalMenu vertical_menu;
	Button btn_take_photo, btn_select_from_gallery, btn_cancel;
	CameraController mCameraController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		img_head_icon = findView(R.id.img_head_icon);
		img_head_icon.setOnClickListener(this);
		mBitmapXCreator = new BitmapXCreator(false);
		// Loads the session's photo URL into Utils.IMAGE_PATH under a file name derived from that
		// URL. The callback shows the bitmap, or only logs when the result is null, leaving the
		// view's default image.
		mBitmapXCreator.createBitmap(App.getApp().getUserSession().getUserInfo().getPhoto(), Utils.IMAGE_PATH,
				BitmapUtils.getBitmapFilenameByURL(App.getApp().getUserSession().getUserInfo().getPhoto()),
				BitmapType.NORMAL_REC, new BitmapXCreatorCallback() {
					@Override
					public void onGetBitmap(BitmapFile bitmapFile) {
						if (bitmapFile != null) {
							img_head_icon.setImageBitmap(bitmapFile.getBitmap());
						} else {
							ILog.i("头像下载失败");
						}
					}
				}, false);
		det_name = findView(R.id.det_name);
		det_name.getEditText().setText(App.getApp().getUserSession().getUserInfo().getUname());
		btn_save = findView(R.id.btn_save);
		btn_save.setOnClickListener(this);

		vertical_menu = findView(R.id.vertical_menu);
		btn_take_photo = findView(R.id.btn_take_photo);
		btn_select_from_gallery = findView(R.id.btn_select_from_gallery);
		btn_take_photo.setOnClickListener(this);
		btn_select_from_gallery.setOnClickListener(this);
		// The same instance has to start the camera and later answer getUri, because the camera
		// result reads the photo location back from it.
		mCameraController = new CameraController(getContext());

		btn_cancel = findView(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);

		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		} else if (v == btn_save) { // 保存按钮暂无操作
		} else if (img_head_icon == v) { // 替换头像图片
			// A tap while the menu is already showing does nothing.
			if (!vertical_menu.isShow()) {vertical_menu.show();}
		} else if (btn_take_photo == v) {
			vertical_menu.hide();
			mCameraController.gotoTakePhotoPage(this);
		} else if (btn_select_from_gallery == v) {
			vertical_menu.hide();
			mCameraController.gotoChoosePhotoPage(this);
		} else if (v == btn_cancel) {
			vertical_menu.hide();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The cropped bitmap is shown before the upload result arrives, so the preview changes
		// even if the upload later fails.
		if (requestCode == ClipPicUtil.REQUEST_CODE_CLIP) { // 裁剪完成
			// The crop's bitmap and file are read through ClipPicUtil's static getters. The bitmap
			// is only shown, and the file is what gets uploaded. The result code is not checked
			// here, so a null bitmap is the only failure path.
			Bitmap bitmap = ClipPicUtil.getBitmap();
			if (bitmap != null) {
				img_head_icon.setImageBitmap(bitmap);
				// 向服务器提交图像数据。
				showProgressDialog("正在上传头像，请稍候...");
				HttpRequest.getInstance().modifyHeadIcon(App.getApp().getUserSession().getUserInfo().getUid(),
						ClipPicUtil.getFile(), getHandler());
			} else {
				showToast("照片获取失败，请重试");
			}

		} else if (requestCode == Const.REQUEST_CAMERA || requestCode == Const.REQUEST_ALBUM) {
			// Both sources produce a Uri and then share the crop step below.
			Uri destUri = null;
			if (Const.REQUEST_ALBUM == requestCode) { // 从相册获取照片
				// Returning from the album with no intent means nothing was picked, so no crop
				// starts.
				if (data == null) {
					return;
				}
				destUri = data.getData();
			} else if (Const.REQUEST_CAMERA == requestCode) { // 拍照获取照片
				// A cancelled camera leaves no photo, so no crop is started.
				if (resultCode != RESULT_OK) {
					return;
				}
				destUri = mCameraController.getUri();
			}
			// The crop's result comes back to this method as REQUEST_CODE_CLIP.
			ClipPicUtil.gotoClipHead(this, destUri);
		}
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_MODIFY_HEAD:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			if (rb != null && rb.isResponseOK()) {
				showToast("头像修改成功");
				// Downloads again using the photo URL currently held in the session, which this
				// handler does not change. On success the preview from the crop is replaced by the
				// downloaded image.
				mBitmapXCreator.createBitmap(App.getApp().getUserSession().getUserInfo().getPhoto(), Utils.IMAGE_PATH,
						BitmapUtils.getBitmapFilenameByURL(App.getApp().getUserSession().getUserInfo().getPhoto()),
						BitmapType.NORMAL_REC, new BitmapXCreatorCallback() {
							@Override
							public void onGetBitmap(BitmapFile bitmapFile) {
								if (bitmapFile != null) {
									img_head_icon.setImageBitmap(bitmapFile.getBitmap());
								} else {
									ILog.i("头像下载失败");
								}
							}
						}, true);
			} else {
				// A failure leaves the cropped preview in place, as noted in onActivityResult.
				showToast("头像修改失败，请重试");
			}
			break;
		}
	}

	@Override
	public int layoutResID() {
		return R.layout.activity_modify_userinfo;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open photo menu and keeps the page. Only a second back finishes
			// the page with the slide animation.
			if (vertical_menu.isShow()) {
				vertical_menu.hide();
			} else {
				ActivityUtils.finishActivityByTransAnim(this);
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;
	}
}

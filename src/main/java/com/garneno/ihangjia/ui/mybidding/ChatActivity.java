/*
 * Runs the chat screen for one bid: after a short delay it loads the conversation, then reloads it
 * every 20 seconds on a Timer and shows each result through ChatAdapter. Every server reply
 * arrives in onHttpResponse, keyed by command. The first good chat-list reply fixes the title and
 * the two names, and a good send reply clears the draft and reloads. A message carries the typed
 * text plus the photos held in PhotoGallery, which is filled by taking or choosing a picture and
 * passing it through the inherited clip step. The timer and the broadcast receiver are both
 * created at start-up and released in onDestroy.
 */
package com.garneno.ihangjia.ui.mybidding;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.app.App;
import com.garneno.ihangjia.component.receiver.BaseBroadcastReceiver;
import com.garneno.ihangjia.component.receiver.BroadcastUtil;
import com.garneno.ihangjia.component.view.common.ColorFilterImageView;
import com.garneno.ihangjia.component.view.common.PhotoGallery;
import com.garneno.ihangjia.component.view.common.PhotoHorizontalFlowLayout;
import com.garneno.ihangjia.component.view.slidingmenu.CustomVerticalMenu;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.data.domain.ChatBid;
import com.garneno.ihangjia.http.HttpRequest;
import com.garneno.ihangjia.http.RPC;
import com.garneno.ihangjia.http.response.ChatMessageResponse;
import com.garneno.ihangjia.http.response.ResponseBean;
import com.garneno.ihangjia.ui.adapter.ChatAdapter;
import com.garneno.ihangjia.ui.base.PhotoActivity;
import com.garneno.ihangjia.ui.common.BigImageActivity;
import com.garneno.ihangjia.ui.titlebar.TitleBar;
import com.garneno.ihangjia.utils.bitmap.BitmapCompresser;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.common.ActivityUtils;
import com.garneno.ihangjia.utils.common.JsonUtil;
import com.garneno.ihangjia.utils.common.ViewUtils;
import com.garneno.ihangjia.utils.log.ILog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ChatActivity extends PhotoActivity implements View.OnClickListener, PhotoHorizontalFlowLayout.PhotoScrollCallback, PhotoGallery.OnClickAddPhotoListener {
	/**
	 * Read from the "bidding_bean" extra; its bid id keys every list load and every send, so the
	 * extra must be present.
	 */
	BiddingListBean mBiddingListBean;
	/**
	 * 选择照片区域
	 */
	PhotoGallery mPhotoGallery;
	TextView tv_count_photo;
	TextView tv_count_gallery;
	RelativeLayout layout_photo;

	RelativeLayout layout_gallery;
	ColorFilterImageView btn_back_bidding_square;
	ListView listView;
	List<File> files = new ArrayList<File>();
	/**
	 * 输入框
	 */
	EditText et_input;
	ChatAdapter adapter;
	/**
	 * 发送按钮
	 */
	Button btn_send;
	/**
	 * 代表了是否刚进入界面，需要显示progressdialog
	 */
	boolean first = true;
	/**
	 * Null until the first successful list reply and then kept for the life of the screen; while
	 * it is null, a send passes an empty list id.
	 */
	ChatBid mChatBid;
	/**
	 * 名称
	 */
	TextView tv_title;
	/**
	 * 接收修改价格后发送的广播
	 */
	BaseBroadcastReceiver mBaseBroadcastReceiver;
	/**
	 * 选择照片方式窗口
	 */
	LinearLayout layout_choose_gallery;
	CustomVerticalMenu vertical_menu;
	/**
	 * 拍照
	 */
	Button btn_take_photo;
	/**
	 * 选择相册
	 */
	Button btn_select_from_gallery;
	/**
	 * 取消
	 */
	Button btn_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mBiddingListBean = getIntent().getParcelableExtra("bidding_bean");
		mPhotoGallery = findView(R.id.mPhotoGallery);
		mPhotoGallery.setOnClickAddPhotoListener(this);
		layout_photo = findView(R.id.layout_photo);
		tv_count_photo = findView(R.id.tv_count_photo);
		layout_photo.setOnClickListener(this);
		layout_gallery = findView(R.id.layout_gallery);
		tv_count_gallery = findView(R.id.tv_count_gallery);
		layout_gallery.setOnClickListener(this);
		btn_back_bidding_square = findView(R.id.btn_back_bidding_square);
		btn_back_bidding_square.setOnClickListener(this);
		listView = findView(R.id.listView);
		adapter = new ChatAdapter(getContext());
		// A tap on a small chat image opens the big-image screen with that image URL string and
		// the tapped index.
		adapter.setOnSmallImgClickListener(new ChatAdapter.OnSmallImgClickListener() {
			@Override
			public void onSmallImgClick(int index, String imgurl) {
				//进入大图界面
				Intent intent = new Intent(getContext(), BigImageActivity.class);
				intent.putExtra("image_arr", imgurl);
				intent.putExtra("defaultIndex", index);
				ActivityUtils.startActivityByAlphaAnim(ChatActivity.this, intent);
			}
		});
		adapter.setScrollTouchCallback(this);
		listView.setAdapter(adapter);
		listView.setFastScrollEnabled(true);
		// The progress dialog, the first load and the timer all start 400 ms after creation, so
		// the first timer tick comes about 20.4 seconds after onCreate.
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				showProgressDialog("\u6b63\u5728\u52a0\u8f7d\u5bf9\u8bdd\u5217\u8868\uff0c\u8bf7\u7a0d\u5019...");
				loadChatList();
				startCirTimer();
			}
		}, 400);
		et_input = findView(R.id.et_input);
		btn_send = findView(R.id.btn_send);
		btn_send.setOnClickListener(this);
		// The background only signals whether there is text; the send handler checks for empty
		// text again on its own.
		et_input.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s)) {
					btn_send.setBackgroundResource(R.drawable.btn_disable);
				} else {
					btn_send.setBackgroundResource(R.drawable.btn_common_green_selector);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Tapping the input box closes the photo chooser so it does not cover the keyboard area.
		et_input.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				layout_choose_gallery.setVisibility(View.GONE);
			}
		});
		tv_title = findView(R.id.tv_title);
		mBaseBroadcastReceiver = new BaseBroadcastReceiver(this) {

			@Override
			public void onValidReceive(Context context, String action, Intent intent) {
				if ("com.garneno.ihangjia.ACTION_MODIFY_PRICE".equalsIgnoreCase(action)) {
					intent.getStringExtra("price");
				}
			}
		};
		// Registered here and unregistered in onDestroy; this same action is what this screen
		// broadcasts after a successful price change.
		mBaseBroadcastReceiver.regist("com.garneno.ihangjia.ACTION_MODIFY_PRICE");
		layout_choose_gallery = findView(R.id.layout_choose_gallery);
		vertical_menu = findView(R.id.vertical_menu);
		btn_take_photo = findView(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(this);
		btn_select_from_gallery = findView(R.id.btn_select_from_gallery);
		btn_select_from_gallery.setOnClickListener(this);
		btn_cancel = findView(R.id.btn_cancel);
		btn_cancel.setOnClickListener(this);
	}

	private void startCirTimer() {
		// Any earlier timer is cancelled first, so repeated calls never leave two polling loops
		// running.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		TimerTask task = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer's own thread, not the UI thread; the reply comes back through
				// the handler.
				loadChatList();
			}
		};
		mTimer.schedule(task, 20000, 20000);
	}

	private Timer mTimer;

	private void loadChatList() {
		// Uses the session user's uid and the bid id; the reply reaches onHttpResponse as
		// CMD_CHAT_LIST.
		HttpRequest.getInstance().getChatList(App.getApp().getUserSession().getUserInfo().getUid(), mBiddingListBean.getBid_id(), getHandler());
	}

	@Override
	public void onHttpResponse(int cmd, String json) {
		switch (cmd) {
		case RPC.CMD_CHAT_LIST:
			// The loading dialog is hidden on the first reply, whether or not it succeeds; later
			// polls never show it.
			if (first) {
				hideProgressDialog();
				first = false;
			}
			ChatMessageResponse cmr = JsonUtil.objectFromJson(json, ChatMessageResponse.class);
			if (cmr != null && cmr.isResponseOK()) {
				// The bid info, title and names are set only once; later polls update only the
				// message list.
				if (mChatBid == null) {
					mChatBid = cmr.getBid_info();
					tv_title.setText(mChatBid.getTo_uname());
					adapter.setToUser(mChatBid.getTo_uname());
					adapter.setMyName(App.getApp().getUserSession().getUserInfo().getUname());
				}
				// Each reply replaces the whole message list rather than appending to it.
				adapter.setMessages(cmr.getMessage_list());
				adapter.notifyDataSetChanged();
			} else {
				// A failed poll only shows a toast and keeps the messages already on screen.
				showToast("\u5217\u8868\u83b7\u53d6\u5931\u8d25");
			}
			break;
		case RPC.CMD_SEND_MSG:
			hideProgressDialog();
			ResponseBean rb = JsonUtil.objectFromJson(json, ResponseBean.class);
			// On success this clears the typed text and the picked photos, closes the chooser and
			// reloads at once instead of waiting for the next tick.
			if (rb != null && rb.isResponseOK()) {
				showToast("\u53d1\u9001\u6210\u529f");
				//将输入的文本给清空
				et_input.setText("");
				mPhotoGallery.clearAllPhotos();
				layout_choose_gallery.setVisibility(View.GONE);
				loadChatList();
			} else {
				showToast("\u53d1\u9001\u5931\u8d25");
			}

			break;
		case RPC.CMD_MODIFY_BID:
			hideProgressDialog();
			// The server's message is shown whenever the reply parses, and the reload and
			// broadcast follow only when it reports success.
			ResponseBean rb_modifyBid = JsonUtil.objectFromJson(json, ResponseBean.class);
			if (rb_modifyBid != null) {
				showToast(rb_modifyBid.getMessage());
			}
			if (rb_modifyBid != null && rb_modifyBid.isResponseOK()) {
				loadChatList();
				// The price is read from the extras that the handler holds for the CMD_MODIFY_BID
				// request.
				String price = getHandler().getExtra(RPC.CMD_MODIFY_BID).getString("price");
				//发送广播
				Intent intent = new Intent("com.garneno.ihangjia.ACTION_MODIFY_PRICE");
				intent.putExtra("price", price);
				BroadcastUtil.sendBroadcast(this, intent);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		if (btn_back_bidding_square == v) {
			ActivityUtils.finishActivityByTransAnim(this);
		} else if (btn_send == v) {
			String msg = et_input.getText().toString();
			// Text is required even when photos are picked; for example, one photo and no text
			// shows only the toast and sends nothing.
			if (TextUtils.isEmpty(msg)) {
				showToast("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a");
			} else {
				List<File> files = mPhotoGallery.getBitmapFiles();
				showProgressDialog("\u6b63\u5728\u53d1\u9001\uff0c\u8bf7\u7a0d\u5019...");
				// The JPush registration id of this device goes with the message as tokenid.
				String tokenid = JPushInterface.getRegistrationID(this);
				HttpRequest.getInstance().sendMessage(App.getApp().getUserSession().getUserInfo().getUid(), mChatBid == null ? "" : mChatBid.getList_id(), msg,
						mBiddingListBean.getBid_id(), tokenid, files, getHandler());
			}
		} else if (v == layout_photo) {
			hideSofyKeyboard();
			// The gallery holds photos of one kind at a time, so switching from gallery to camera
			// clears the picked photos, while reopening the same kind keeps them.
			if (mPhotoGallery.getPhotoKind() != PhotoGallery.PhotoKind.TAKE) {
				mPhotoGallery.clearAllPhotos();
			}
			mPhotoGallery.setPhotoKind(PhotoGallery.PhotoKind.TAKE);
			layout_choose_gallery.setVisibility(View.VISIBLE);
		} else if (v == layout_gallery) {
			hideSofyKeyboard();
			if (mPhotoGallery.getPhotoKind() != PhotoGallery.PhotoKind.GALLERY) {
				mPhotoGallery.clearAllPhotos();
			}
			mPhotoGallery.setPhotoKind(PhotoGallery.PhotoKind.GALLERY);
			layout_choose_gallery.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public int layoutResID() {
		return R.layout.activity_chat;
	}

	@Override
	public TitleBar initTitlebar() {
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the photo chooser if it is open and otherwise finishes with the slide
		// animation; either way the key is consumed by returning true.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (layout_choose_gallery.getVisibility() == View.VISIBLE) {
				layout_choose_gallery.setVisibility(View.GONE);
			} else {
				ActivityUtils.finishActivityByTransAnim(this);
			}
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mBaseBroadcastReceiver.unRegist();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	@Override
	public void onTouchDown() {
		// The chat list is disabled while a touch is in progress on the photo strip and is enabled
		// again on touch up.
		listView.setEnabled(false);
	}

	@Override
	public void onTouchUp() {
		listView.setEnabled(true);
	}

	@Override
	public void onScroll(int left) {

	}

	@Override
	protected void getPhotoByCamera(Uri uri) {
		// A non-null camera URI goes on to the inherited clip step; a null one means no picture
		// was returned.
		if (uri != null) {
			gotoClip(uri);
		} else {
			showToast("\u7167\u7247\u83b7\u53d6\u5931\u8d25");
		}
	}

	@Override
	protected void getPhotoByGallery(Uri uri) {
		if (uri != null) {
			gotoClip(uri);
		} else {
			showToast("\u7167\u7247\u83b7\u53d6\u5931\u8d25");
		}
	}

	@Override
	protected void getPhotoByClip(BitmapFile bitmapFile) {
		if (bitmapFile != null) {
			// Logs the size divided by 1024 with integer division, so a length of 2047 logs as 1.
			ILog.i("\u56fe\u7247\u5927\u5c0f " + bitmapFile.length() / 1024);
			mPhotoGallery.addPhoto(bitmapFile);
		} else {
			showToast("\u7167\u7247\u83b7\u53d6\u5931\u8d25");
		}
	}

	/**
	 * 对于相册的图片要进行压缩
	 * @param uri
	 */
	private void compressBitmap(Uri uri) {
		ILog.i("uri = " + uri);
		try {
			// Decodes the full image through MediaStore, then compresses it in the background with
			// a target of 100 dp in pixels and the other arguments as given. The callback hides
			// the dialog and adds the result. Any exception while decoding only shows a toast.
			Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
			showProgressDialog("\u6b63\u5728\u5904\u7406\u56fe\u7247...");
			BitmapCompresser.compressByScaleAndQuality(bitmap, ViewUtils.dipToPx(getContext(), 100), 100, true, true, new BitmapCompresser.CompressBitmapCallback() {

				@Override
				public void onCompressBitmapCallback(BitmapFile result) {
					hideProgressDialog();
					mPhotoGallery.addPhoto(result);
				}
			});
		} catch (Exception e) {
			showToast("\u7167\u7247\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
		}
	}

	@Override
	public void onClickAddPhoto(PhotoGallery.PhotoKind kind) {
		// The add-photo tile starts the picker that matches the gallery's current kind.
		if (kind == PhotoGallery.PhotoKind.GALLERY) {
			gotoChoosePhotoPage();
		} else if (kind == PhotoGallery.PhotoKind.TAKE) {
			gotoTakePhotoPage();
		}
	}

	@Override
	public void onPhotoCountChanged(int currentCount, PhotoGallery.PhotoKind kind) {
		// Each kind has its own badge: a count of 0 hides it, and any other count shows the
		// number, for example 3 shows "3".
		if (kind == PhotoGallery.PhotoKind.GALLERY) {
			if (currentCount == 0) {
				tv_count_gallery.setVisibility(View.GONE);
			} else {
				tv_count_gallery.setVisibility(View.VISIBLE);
				tv_count_gallery.setText("" + currentCount);
			}
		} else if (kind == PhotoGallery.PhotoKind.TAKE) {
			if (currentCount == 0) {
				tv_count_photo.setVisibility(View.GONE);
			} else {
				tv_count_photo.setVisibility(View.VISIBLE);
				tv_count_photo.setText("" + currentCount);
			}
		}
	}

}

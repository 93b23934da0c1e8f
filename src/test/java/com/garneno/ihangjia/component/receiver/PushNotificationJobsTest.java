package com.garneno.ihangjia.component.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.ui.demandsquare.DemandDetailActivity;
import com.garneno.ihangjia.ui.mybidding.ChatActivity;
import com.garneno.ihangjia.ui.mybidding.MyBiddingDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** A push notification opened shows the screen its type names, for its bid. */
public class PushNotificationJobsTest extends AppTestBase {

	@Test
	public void openedNotification_opensTheScreenOfItsType() {
		loginFromStart();

		Activity demand = open("require", "102", DemandDetailActivity.class).get();
		waitFor(() -> text(demand, R.id.tv_name).length() > 0);
		assertEquals("李先生", text(demand, R.id.tv_name));
		assertEquals("15行家币", text(demand, R.id.tv_coin));

		ActivityController<ChatActivity> chat = open("message", "101", ChatActivity.class);
		ListView messages = chat.get().findViewById(R.id.listView);
		waitFor(() -> messages.getAdapter().getCount() == 4);
		assertEquals("王女士", text(chat.get(), R.id.tv_title));
		chat.destroy(); // stops its polling

		Activity bid = open("winningBidder", "106", MyBiddingDetailActivity.class).get();
		waitFor(() -> text(bid, R.id.tv_state).length() > 0);
		assertEquals("已中标", text(bid, R.id.tv_state));
		assertEquals("李先生", text(bid, R.id.tv_name));

		push("other", "101");
		assertNull(shadowOf(app()).getNextStartedActivity());
	}

	/** Sends the broadcast the push service sends when its notification is tapped. */
	private void push(String type, String bidId) {
		Bundle extras = new Bundle();
		extras.putString(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\",\"bid_id\":\"" + bidId + "\"}");
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
				.addCategory(app().getPackageName()).putExtras(extras);
		app().sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Pushes, checks the started screen and its bid, then sets it up past its 400 ms delay. */
	private <T extends Activity> ActivityController<T> open(String type, String bidId, Class<T> cls) {
		push(type, bidId);
		Intent started = shadowOf(app()).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		assertEquals(bidId, ((BiddingListBean) started.getParcelableExtra("bidding_bean")).getBid_id());
		ActivityController<T> c = Robolectric.buildActivity(cls, started).setup();
		idleFor(400);
		return c;
	}
}

package com.garneno.ihangjia.component.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.garneno.ihangjia.AppTestBase;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.ui.main.MainActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bid dialog and the bidding filter window, opened over the main screen (nothing in the app calls them). */
public class WindowJobsTest extends AppTestBase {

	@Test
	public void bidDialogRefusesAMissingOrMalformedPriceAndReportsAValidOne() {
		MainActivity main = loginFromStart();
		List<String> bids = new ArrayList<String>();
		BidDialog dialog = new BidDialog(main, false);
		dialog.setOnBidListener((price, remark) -> bids.add(price + " " + remark));
		dialog.show();
		EditText price = (EditText) dialog.findViewById(R.id.et_price);
		View commit = dialog.findViewById(R.id.btn_commit);

		commit.performClick();
		waitForToast("请输入金额");
		price.setText("12.5.0");
		commit.performClick();
		waitForToast("金额格式错误");
		assertTrue(bids.isEmpty());
		assertTrue(dialog.isShowing());

		price.setText("350.5");
		((EditText) dialog.findViewById(R.id.et_remark)).setText("含上门费");
		commit.performClick();
		assertEquals(Arrays.asList("350.5 含上门费"), bids);
		assertFalse(dialog.isShowing());
	}

	@Test
	public void biddingTypeWindowReportsEachButtonsType() {
		MainActivity main = loginFromStart();
		List<Integer> types = new ArrayList<Integer>();
		CheckBiddingTypeWindow window = new CheckBiddingTypeWindow(main);
		window.setCheckBiddingTypeCallback(types::add);
		View anchor = main.findViewById(R.id.base_frame);
		for (int id : new int[] {R.id.btn_all, R.id.btn_already_bid, R.id.btn_not_bid, R.id.btn_bid_ing}) {
			window.show(anchor);
			assertTrue(window.isShowing());
			window.getContentView().findViewById(id).performClick();
			assertFalse(window.isShowing());
		}
		assertEquals(Arrays.asList(CheckBiddingTypeWindow.TYPE_ALL, CheckBiddingTypeWindow.TYPE_ALREADY_BID,
				CheckBiddingTypeWindow.TYPE_NOT_BID, CheckBiddingTypeWindow.TYPE_BID_ING), types);
	}
}

/*
 * One row of a demand or bid list, with five strings and an int count. It is filled only by field
 * assignment, since only bid_id has a setter. The object crosses process or component boundaries
 * as a Parcelable: writeToParcel and CREATOR flatten it and rebuild it in a fixed field order.
 */
package com.garneno.ihangjia.data.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 需求 / 竞标列表的一行，以 Parcelable 放入 intent ("bidding_bean")
 */
public class BiddingListBean implements Parcelable {

	private String bid_id;
	private String item_name;
	private String status;
	private String requires;
	private String ctime;
	/** 新回复数 */
	private int count;

	/**
	 * An empty constructor, so CREATOR and field-based parsers can build an instance before its
	 * fields are filled.
	 */
	public BiddingListBean() {
	}

	public String getBid_id() {
		return bid_id;
	}
	public void setBid_id(String bid_id) {
		this.bid_id = bid_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public String getStatus() {
		return status;
	}
	public String getRequires() {
		return requires;
	}
	public String getCtime() {
		return ctime;
	}
	public int getCount() {
		return count;
	}

	@Override
	public int describeContents() {
		// The value 0 means no file descriptors are carried in the parcel.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcel reads by position, so this order must match createFromParcel exactly. Reordering
		// one side shifts every later value into the wrong field.
		dest.writeString(bid_id);
		dest.writeString(item_name);
		dest.writeString(status);
		dest.writeString(requires);
		dest.writeString(ctime);
		dest.writeInt(count);
	}

	public static final Parcelable.Creator<BiddingListBean> CREATOR = new Parcelable.Creator<BiddingListBean>() {
		@Override
		public BiddingListBean createFromParcel(Parcel source) {
			// The fields are assigned directly in the same order writeToParcel wrote them. Null
			// strings survive the round trip as null.
			BiddingListBean bean = new BiddingListBean();
			bean.bid_id = source.readString();
			bean.item_name = source.readString();
			bean.status = source.readString();
			bean.requires = source.readString();
			bean.ctime = source.readString();
			bean.count = source.readInt();
			return bean;
		}

		@Override
		public BiddingListBean[] newArray(int size) {
			return new BiddingListBean[size];
		}
	};
}

/*
 * Drives a bid list in two modes. In the open bidding square, each row is marked as seen or new
 * from ids kept in preferences. In the user's own bids, each row shows replies or bid status. All
 * loaded bids sit in biddingList, and the rows actually shown sit in filterList, which filter()
 * rebuilds from biddingList by status whenever bids are added or the status choice changes. None
 * of the list changes notify the view, so callers refresh it.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.R;
import com.garneno.ihangjia.data.domain.BiddingListBean;
import com.garneno.ihangjia.utils.preference.IPreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class BiddingAdapter extends BaseCustomAdapter {
    /** 标记: 招标广场 **/
    public static final int KIND_BIDDING_SQUARE = 1;

    /** 标记: 我的招标 **/
    public static final int KIND_MY_BIDDING = 2;

    /** 投标信息集合 **/
    private List<BiddingListBean> biddingList = new ArrayList<BiddingListBean>();
    /**
     * These are the rows shown in the list; getCount, getItem and getView all index this list, not
     * biddingList.
     */
    private List<BiddingListBean> filterList = new ArrayList<BiddingListBean>();
    /**
     * Status choice used by filter(): 1 shows all bids, 2 only "已中标", 3 only "未中标", 4 only "招标中".
     * Any other value leaves no rows.
     */
    int selectKind = KIND_BIDDING_SQUARE;
    int kind;
    /**
     * Ids of bids the user has opened. They are loaded only for the square kind and left null
     * otherwise, which is why getView reads them only under that kind.
     */
    LinkedList<String> seenItems;

    public BiddingAdapter(Context context, int kind) {
        super(context);

        this.kind = kind;

        if (kind == KIND_BIDDING_SQUARE)
            seenItems = IPreferenceManager.getIPreferenceDefault().getSeenDemandIds();
    }
    
    /**
     * Removes at most the first bid with this id from each list, so a duplicated id leaves later
     * copies in place. No refilter is needed because both lists are edited directly.
     */
    public void removeByBid(String bid) {
        Iterator<BiddingListBean> ite = biddingList.iterator();
        while(ite.hasNext()) {
            BiddingListBean b = ite.next();
            if(b.getBid_id().equals(bid)) {
                ite.remove();
                break;
            }
        }
        
        ite = filterList.iterator();
        while(ite.hasNext()) {
            BiddingListBean b = ite.next();
            if(b.getBid_id().equals(bid)) {
                ite.remove();
                break;
            }
        }
    }

    public void setSelectKind(int selectKind) {
        this.selectKind = selectKind;
        filter();
    }

    public int getSelectKind() {
        return selectKind;
    }

    /**
     * The list is rebuilt from scratch each time in biddingList order, so running it again on
     * unchanged data gives the same rows.
     */
    private void filter() {
        filterList.clear();
        if (selectKind == 1) {
            filterList.addAll(biddingList);
        } else if (selectKind == 2) {
            for (BiddingListBean bid : biddingList) {
                if (bid.getStatus().equals("已中标"))
                    filterList.add(bid);
            }
        } else if (selectKind == 3) {
            for (BiddingListBean bid : biddingList) {
                if (bid.getStatus().equals("未中标"))
                    filterList.add(bid);
            }
        } else if (selectKind == 4) {
            for (BiddingListBean bid : biddingList) {
                if (bid.getStatus().equals("招标中"))
                    filterList.add(bid);
            }
        }
    }

    /**
     * The position indexes biddingList, which lines up with the shown rows only while selectKind
     * is 1. The id is appended even if it is already present, and the whole list is written back
     * to preferences on every call.
     */
    public void addSeenItem(int position) {
        String id = biddingList.get(position).getBid_id();
        seenItems.add(id);
        IPreferenceManager.getIPreferenceDefault().saveSeenDemandID(seenItems);
    }

    public void addBiddings(List<BiddingListBean> biddings) {
        // New bids go to the end of the full list, and the filter is then rerun over everything,
        // so earlier bids are filtered again too.
        biddingList.addAll(biddings);
        filter();
    }

    public void clearBiddings() {
        biddingList.clear();
        filterList.clear();
    }

    @Override
    public int getCount() {
        return filterList.size();
    }

    @Override
    public BiddingListBean getItem(int position) {
        return filterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = inflateView(R.layout.biddingsquare_item);
            holder = new ViewHolder();
            holder.name = findViewById(R.id.name, convertView);
            holder.tv_work_time = findViewById(R.id.tv_work_time, convertView);
            holder.tv_current_zoom = findViewById(R.id.tv_current_zoom, convertView);
            holder.tv_from = findViewById(R.id.tv_from, convertView);
            holder.tv_to = findViewById(R.id.tv_to, convertView);
            holder.tv_ctime = findViewById(R.id.tv_ctime, convertView);
            holder.icon_state = findViewById(R.id.icon_state, convertView);
            holder.tv_state = findViewById(R.id.tv_state, convertView);
            holder.layout_parent = findViewById(R.id.layout_parent, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BiddingListBean bidding = filterList.get(position);
        holder.name.setText(bidding.getItem_name());

        // A recycled row may still show requirements from an earlier bid, so all four requirement
        // lines are hidden first and only the ones found below are shown again.
        holder.tv_work_time.setVisibility(View.GONE);
        holder.tv_current_zoom.setVisibility(View.GONE);
        holder.tv_from.setVisibility(View.GONE);
        holder.tv_to.setVisibility(View.GONE);

        String requires = bidding.getRequires();
        if (!TextUtils.isEmpty(requires)) {
            // Requirements are comma-separated, and each piece is shown whole in the line whose
            // keyword it contains. For "到岗时间 X,所在区域 Y", the work-time and area lines show those
            // two pieces, while the origin and destination lines stay hidden. If two pieces carry
            // the same keyword, the later one wins.
            String[] temps_requires = requires.split(",");
            if (temps_requires != null && temps_requires.length > 0) {
                for (String require : temps_requires) {
                    if (require.contains("到岗时间")) {
                        holder.tv_work_time.setVisibility(View.VISIBLE);
                        holder.tv_work_time.setText(require);
                    }

                    if (require.contains("所在区域")) {
                        holder.tv_current_zoom.setVisibility(View.VISIBLE);
                        holder.tv_current_zoom.setText(require);
                    }

                    if (require.contains("出发地")) {
                        holder.tv_from.setVisibility(View.VISIBLE);
                        holder.tv_from.setText(require);
                    }

                    if (require.contains("目的地")) {
                        holder.tv_to.setVisibility(View.VISIBLE);
                        holder.tv_to.setText(require);
                    }
                }
            }
        }

        holder.tv_ctime.setText(bidding.getCtime());

        String state = bidding.getStatus();

        // 工作状态
        int icon_state_res = 0;
        String str_state = "";
        String str_color = "";
        // Square rows are labelled by whether the user has opened the bid; the user's own bids are
        // labelled by replies first and then by status.
        if (KIND_BIDDING_SQUARE == kind) {
            boolean seen = false;
            // 如果被查看过
            for (String item : seenItems) {
                if (item.equals(bidding.getBid_id())) {
                    seen = true;
                    break;
                }
            }

            if (seen) {
                icon_state_res = R.drawable.icon_seen;
                str_state = "已查看";
                str_color = "#00b9fe";
            } else {
                icon_state_res = R.drawable.icon_new;
                str_state = "新需求";
                str_color = "#f6bb42";
            }
        } else {
            int count = bidding.getCount();
            // Any positive reply count overrides the status, so a bid marked "已中标" with one reply
            // still shows the new-reply label and icon.
            if (count > 0) {
                icon_state_res = R.drawable.icon_new_msg;
                str_state = "新回复";
                str_color = "#e9573f";
            } else {
                str_state = state;
                if ("招标中".equals(state)) {
                    icon_state_res = R.drawable.icon_biding;
                    str_color = "#00ae9d";
                } else if ("未中标".equals(state)) {
                    icon_state_res = R.drawable.icon_not_bid;
                    str_color = "#aabbcc";
                } else if ("已中标".equals(state)) {
                    icon_state_res = R.drawable.icon_bided;
                    str_color = "#83b300";
                } else {
                    // Any other status, or none, is grey, as on the bid's detail.
                    str_color = "#aab2bd";
                }
            }
        }

        holder.tv_state.setText(str_state);
        // Color.parseColor needs a colour string; every branch above assigns one, so the empty
        // starting value never reaches it.
        holder.tv_state.setTextColor(Color.parseColor(str_color));
        holder.icon_state.setImageResource(icon_state_res);

        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView tv_work_time;
        TextView tv_current_zoom;
        TextView tv_from;
        TextView tv_to;
        TextView tv_ctime;
        ImageView icon_state;
        TextView tv_state;
        LinearLayout layout_parent;
    }
}

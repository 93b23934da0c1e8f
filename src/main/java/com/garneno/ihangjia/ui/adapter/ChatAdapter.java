/*
 * Renders a chat conversation from an array of messages. System messages become a single text
 * line; other messages show a name, time, text, an avatar on the sender's side, and an optional
 * photo grid. Avatars and photos come from a BitmapXCreator cache; on a cache miss, the image is
 * requested with a callback that calls notifyDataSetChanged, so the list redraws and the next
 * getView finds the bitmap cached. Photo callbacks go through shouldNotify, so a burst of arrivals
 * does not redraw on each one. Taps on the grid are passed to the OnSmallImgClickListener if one
 * is set.
 */
package com.garneno.ihangjia.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garneno.ihangjia.Const;
import com.garneno.ihangjia.R;
import com.garneno.ihangjia.component.view.common.PhotoHorizontalFlowLayout;
import com.garneno.ihangjia.component.view.common.PhotoNineRecGridView;
import com.garneno.ihangjia.data.domain.ChatMessage;
import com.garneno.ihangjia.utils.bitmap.BitmapFile;
import com.garneno.ihangjia.utils.bitmap.BitmapType;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreator;
import com.garneno.ihangjia.utils.bitmap.BitmapXCreatorCallback;
import com.garneno.ihangjia.utils.common.BitmapUtils;
import com.garneno.ihangjia.utils.common.Utils;

public class ChatAdapter extends BaseCustomAdapter{
    ChatMessage[] message_list;
    /**
     * Shared by avatars and photos; recycle() empties its cache, after which each image is
     * requested again the next time it is shown.
     */
    BitmapXCreator mBitmapXCreator = new BitmapXCreator(true);
    PhotoHorizontalFlowLayout.PhotoScrollCallback callbackProxy;
    
    private OnSmallImgClickListener mOnSmallImgClickListener;
    
    /**
     * Receives the tapped grid index along with the message's getImage_arr value.
     */
    public interface OnSmallImgClickListener {
        public void onSmallImgClick(int position,String imgUrls);
    }
    
    public void setOnSmallImgClickListener(OnSmallImgClickListener l) {
        mOnSmallImgClickListener = l;
    }
    
    public void setMyName(String name) {
        myName = name;
    }
    
    public void setToUser(String name) {
        toUser = name;
    }
    
    public void setScrollTouchCallback(PhotoHorizontalFlowLayout.PhotoScrollCallback callbackProxy) {
        this.callbackProxy = callbackProxy;
    }
    
    public void recycle() {
        mBitmapXCreator.getBitmapCache().clear();
    }
    
    /**
     * Shown as the name on messages where isMySend is true; toUser is shown on all others.
     */
    String myName;
    String toUser;
    
    public void setMessages(ChatMessage[] message_list) {
        this.message_list = message_list;
    }

    public ChatAdapter(Context context){
        super(context);
    }
    
    /**
     * Time of the last refresh let through, starting from when the adapter was constructed.
     */
    long notifyMillis = System.currentTimeMillis();
    
    /**
     * Lets a refresh through only when more than 10 ms have passed since the last one let through.
     * With notifyMillis at 80, callbacks at 100, 105 and 120 return true, false and true, and
     * notifyMillis ends at 120.
     */
    private boolean shouldNotify(){
        long now = System.currentTimeMillis();
        if(now - notifyMillis > 10){
            notifyMillis = now;
            return true;
        }
        return false;
    }
    
    @Override
    public int getCount() {
        // With no messages set, the count is zero.
        return message_list == null ? 0 : message_list.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            convertView = inflateView(R.layout.chat_item);
            holder = new ViewHolder();
            holder.layout_message_normal = findViewById(R.id.layout_message_normal, convertView);
            holder.img_head_left = findViewById(R.id.img_head_left, convertView);
            holder.tv_name = findViewById(R.id.tv_name, convertView);
            holder.tv_time = findViewById(R.id.tv_time, convertView);
            holder.img_head_right = findViewById(R.id.img_head_right, convertView);
            holder.tv_content = findViewById(R.id.tv_content, convertView);
            holder.photoNineRecGridView = findViewById(R.id.photoNineRecGridView,convertView);
            holder.tv_system = findViewById(R.id.tv_system, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        final ChatMessage message = message_list[position];
        // The avatar is looked up before the system-message check, so it is requested even for
        // system messages. Its callback always refreshes, unlike the throttled photo callbacks.
        BitmapFile head_icon = mBitmapXCreator.getBitmapFromCache(message.getPhoto());
        if(head_icon == null) {
            mBitmapXCreator.createBitmap(message.getPhoto(), Utils.IMAGE_PATH, 
                    BitmapUtils.getBitmapFilenameByURL(message.getPhoto()), BitmapType.ROUND_CORNER, 
                    new BitmapXCreatorCallback() {
                        @Override
                        public void onGetBitmap(BitmapFile bitmapFile) {
                            ChatAdapter.this.notifyDataSetChanged();
                        }
                    }, false);
        }
        
        // System messages hide the whole normal block, so only tv_system shows, with the message
        // content.
        if(message.getType() == Const.MESSAGE_SYSTEM) {
            holder.layout_message_normal.setVisibility(View.GONE);
            holder.tv_system.setVisibility(View.VISIBLE);
            holder.tv_system.setText(message.getContent());
        } else {
            String img_arr = message.getImg_arr();
            String[] photos = null;
            if(!TextUtils.isEmpty(img_arr)) {
                // Photo URLs are separated by '|', which is escaped because split takes a regex.
                photos = img_arr.split("\\|");
            }
            
            holder.layout_message_normal.setVisibility(View.VISIBLE);
            holder.tv_system.setVisibility(View.GONE);
            holder.tv_content.setText(message.getContent());
            holder.tv_time.setText(message.getTime());
            
            // The grid is reset and its click listener replaced on every bind because the row may
            // have been recycled from another message. The listener captures this final message,
            // so a tap reports the message bound now.
            holder.photoNineRecGridView.reset();
            holder.photoNineRecGridView.setOnNineRecGridClickListener(new PhotoNineRecGridView.OnNineRecGridClickListener() {
                @Override
                public void onNineRecGridClick(int index) {
                    if(mOnSmallImgClickListener != null){
                        mOnSmallImgClickListener.onSmallImgClick(index, message.getImage_arr());
                    }
                }
            });
            if(photos != null && photos.length > 0) {
                holder.photoNineRecGridView.setVisibility(View.VISIBLE);
                // Each photo slot is filled right away, with null on a cache miss. When that
                // bitmap arrives, a refresh that is let through rebinds the row and fills the slot
                // from the cache.
                for(int i=0;i<photos.length;i++) {
                    BitmapFile bitmapFile = mBitmapXCreator.getBitmapFromCache(photos[i]);
                    if(bitmapFile == null) {
                        mBitmapXCreator.createBitmap(photos[i], Utils.IMAGE_PATH,
                                BitmapUtils.getBitmapFilenameByURL(photos[i]), BitmapType.NORMAL_REC, 
                                new BitmapXCreatorCallback() {
                                    @Override
                                    public void onGetBitmap(BitmapFile bitmapFile) {
                                        if(shouldNotify()){
                                            ChatAdapter.this.notifyDataSetChanged();
                                        }
                                    }
                                }, false);
                    }
                    holder.photoNineRecGridView.setPhoto(i, bitmapFile);
                }
                
            } else {
                holder.photoNineRecGridView.setVisibility(View.GONE);
            }
            
            // The user's own messages show the right avatar and myName; others show the left
            // avatar and toUser. An avatar still loading leaves the image view as it was.
            if(message.isMySend()) {
                holder.img_head_left.setVisibility(View.GONE);
                holder.img_head_right.setVisibility(View.VISIBLE);
                holder.tv_name.setText(myName);
                
                if(head_icon != null) {
                    holder.img_head_right.setImageBitmap(head_icon.getBitmap());
                }
            } else {
                holder.img_head_left.setVisibility(View.VISIBLE);
                holder.img_head_right.setVisibility(View.GONE);
                holder.tv_name.setText(toUser);
                
                if(head_icon != null) {
                    holder.img_head_left.setImageBitmap(head_icon.getBitmap());
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        LinearLayout layout_message_normal;
        ImageView img_head_left;
        TextView tv_name;
        TextView tv_time;
        ImageView img_head_right;
        TextView tv_content;
        PhotoNineRecGridView photoNineRecGridView;
        TextView tv_system;
    }
}

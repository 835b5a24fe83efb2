/*
 * Binds HuntData entries to rows that show a name, a message and a rounded avatar loaded through
 * the ImageLoader passed in. Each row's add button does no work itself. It posts a message with
 * what 2 and the row position in obj to the caller's handler, which decides what that position
 * means. A rounded default bitmap is built once in the constructor and shown until a remote avatar
 * replaces it, or permanently when there is none.
 */
package com.ixdera.superresume.activity.hunt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.List;

public class HuntInviteAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;
	private List<HuntData> data;
	private DisplayImageOptions options;
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	private Handler handler;
	private Context context;
	
	public HuntInviteAdapter(Context context, List<HuntData> data,ImageLoader imageLoader,Handler handler) {
		this.context=context;
		this.layoutInflater = LayoutInflater.from(context);
		this.data = data;
		this.imageLoader=imageLoader;
		// Must run after context is assigned, because the options read it to convert 6dp to
		// pixels.
		intDisplayImageOptions();
		Bitmap icon = BitmapHelper.getImage(context,R.drawable.user_icon_1);
		bitmap = BitmapHelper.getRoundedCornerBitmap(icon,CommonUtil.dip2px(context, 6));
		this.handler=handler;
	}


	
	/**
	 * Only swaps the reference. Rows change after the caller triggers notifyDataSetChanged or
	 * another redraw.
	 */
	public void setList(List<HuntData> list) {   
        this.data = list;   
    }  
	
	
	private void intDisplayImageOptions() {
		// The stub, empty-URI and failure cases all show user_icon_1. Images are cached in memory
		// and on disk and decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.user_icon_1)
				.showImageForEmptyUri(R.drawable.user_icon_1)
				.showImageOnFail(R.drawable.user_icon_1).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300))
				.displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(context, 6)))
				.build();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return data.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// An id is just its position, so it changes when entries shift.
		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.hunt_invite_list_item, null);
			viewHolder.nameTV=(TextView) convertView.findViewById(R.id.name); 
			viewHolder.contentTV=(TextView) convertView.findViewById(R.id.content);
			viewHolder.iconImage=(ImageView) convertView.findViewById(R.id.icon);
			viewHolder.imageButton=convertView.findViewById(R.id.add_button);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		HuntData huntData=data.get(position);
		viewHolder.nameTV.setText(huntData.getName());
		viewHolder.contentTV.setText(huntData.getMsg());
		// Cancels the recycled row's pending load and resets to the default first, so it does not
		// show the previous person's avatar while the new one loads or when there is none.
		imageLoader.cancelDisplayTask(viewHolder.iconImage);
		viewHolder.iconImage.setImageBitmap(bitmap);
		if (!TextUtils.isEmpty(huntData.getAvatar())) {
			imageLoader.displayImage(huntData.getAvatar(), viewHolder.iconImage,options);
		}
		// Rebound on every call, so a recycled view posts its current position rather than the one
		// it was first built for.
		viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=2;
				msg.obj=position;
				handler.sendMessage(msg);
			}
		});
		
		return convertView;
	}
	
	private class ViewHolder {
		TextView nameTV;
		TextView contentTV;
		ImageView iconImage;
		View imageButton;
	}

}

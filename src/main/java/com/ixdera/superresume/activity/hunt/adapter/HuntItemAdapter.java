/*
 * Binds HuntData entries to rows that show an avatar, a name and areas of expertise, plus an apply
 * button when the adapter's type is 1. Industry and position names from each entry's HuntInfo are
 * cleaned and joined with full-width commas before display. A tap on an enabled apply button posts
 * what 2 with the row position to the caller's handler, while entries with is_apply 1 get a
 * disabled button. Avatars load through the shared ImageLoader with 6dp corners, and entries
 * without a URL show a default bitmap with 10dp corners, built once in the constructor.
 */
package com.ixdera.superresume.activity.hunt.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.ixdera.superresume.R;
import com.ixdera.superresume.activity.hunt.data.HuntData;
import com.ixdera.superresume.activity.hunt.data.HuntInfo;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;

import java.util.List;

public class HuntItemAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HuntData> list;
	private DisplayImageOptions options;
	private Context context;
	private Bitmap bitmap;
	private ImageLoader imageLoader;
	/**
	 * Fixed for the adapter's lifetime. A value of 1 shows the apply button, and any other value
	 * hides it on every row.
	 */
	private int type=0;
	private Handler handler;
	public HuntItemAdapter(Context context, List<HuntData> list,ImageLoader imageLoader,int type,Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.imageLoader=imageLoader;
		intDisplayImageOptions();
		Bitmap icon = BitmapHelper.getImage(context,R.drawable.user_icon_1);
		bitmap = BitmapHelper.getRoundedCornerBitmap(icon,CommonUtil.dip2px(context, 10));
		this.type=type;
		this.handler=handler;
	}

	public void setList(List<HuntData> list) {   
        this.list = list;   
    }   
	 
	private void intDisplayImageOptions() {
		options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.user_icon_1)
			.showImageForEmptyUri(R.drawable.user_icon_1)
			.showImageOnFail(R.drawable.user_icon_1)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(context, 6)))
			.build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row yields a null item and, below, id 0, so callers identify rows only by
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHorlder viewHorlder;
		if (convertView == null) {
			viewHorlder = new ViewHorlder();
			convertView = inflater.inflate(R.layout.hunt_list_item, null);
			viewHorlder.iconImageView=(ImageView) convertView.findViewById(R.id.icon);
			viewHorlder.nameTV=(TextView) convertView.findViewById(R.id.name);
			viewHorlder.industryTV=(TextView) convertView.findViewById(R.id.industry);
			viewHorlder.positionTV=(TextView) convertView.findViewById(R.id.position);
			viewHorlder.button=(Button) convertView.findViewById(R.id.button);
			convertView.setTag(viewHorlder);
		} else {

			viewHorlder = (ViewHorlder) convertView.getTag();

		}

		// 初始化数据
		HuntData huntData=list.get(position);
		String url=huntData.getAvatar();
		// Rows with no URL cancel the recycled view's pending load and get the shared default
		// bitmap. All others go through the loader, which shows the stub while loading.
		if (TextUtils.isEmpty(url)) {
			imageLoader.cancelDisplayTask(viewHorlder.iconImageView);
			viewHorlder.iconImageView.setImageBitmap(bitmap);
		}else {
			imageLoader.displayImage(url, viewHorlder.iconImageView,options);
		}
		
		viewHorlder.nameTV.setText(huntData.getName());
		HuntInfo huntInfo=huntData.getH_info();
		
		String industry=huntInfo.getExpert_industry_names();
		// The literal text "null" is treated like an empty value, so it is never displayed.
		if ("null".equals(industry)||TextUtils.isEmpty(industry)) {
			industry="";
		}
		// ASCII commas become full-width ones to match the separator used for positions below.
		viewHorlder.industryTV.setText("擅长行业："+industry.replaceAll(",", "，"));
		// Joins the non-empty position names in order. For example, an empty name1 with name2 "A"
		// and name3 "B" gives "A，B", and three empty names give an empty string.
		String  pp = null;
		String  position1=huntInfo.getExpert_position_name1();
		if (!TextUtils.isEmpty(position1)) {
			pp=position1;
		}
		String  position2=huntInfo.getExpert_position_name2();
		if (!TextUtils.isEmpty(position2)) {
			pp = pp == null ? position2 : pp + "，" + position2;
		}
		String  position3=huntInfo.getExpert_position_name3();
		if (!TextUtils.isEmpty(position3)) {
			pp = pp == null ? position3 : pp + "，" + position3;
		}
		if (TextUtils.isEmpty(pp)) {
			pp="";
		}
		viewHorlder.positionTV.setText("擅长职位："+pp);
		int is_apply=huntData.getIs_apply();
		if (type==1) {
			if (is_apply==1) {
				// A disabled button may keep a listener from an earlier binding, but disabled
				// buttons receive no clicks.
				viewHorlder.button.setEnabled(false);
				viewHorlder.button.setBackgroundResource(R.drawable.h_add2);
			}else {
				// Re-enabled explicitly because a recycled row may have been disabled for an
				// applied entry.
				viewHorlder.button.setEnabled(true);
				viewHorlder.button.setBackgroundResource(R.drawable.h_add1);
				viewHorlder.button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// obtainMessage takes a pooled Message, and position is the one captured
						// for this binding.
						handler.sendMessage(handler.obtainMessage(2, position));
					}
				});
			}
		}else {
			viewHorlder.button.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	class ViewHorlder {
		ImageView iconImageView;
		TextView nameTV;
		TextView industryTV;
		TextView positionTV;
		Button button;
	}

	/**
	 * Rounds a loaded image with a fixed 15px radius, and falls back to the default bitmap when
	 * loading produced no image.
	 */
	private class AnimateFirstDisplayListener extends SimpleImageLoadingListener {
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(BitmapHelper.getRoundedCornerBitmap(loadedImage, 15));
			} else {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(bitmap);
			}
		}

	}

	
}

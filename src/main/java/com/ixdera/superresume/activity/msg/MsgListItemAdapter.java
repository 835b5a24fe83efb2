/*
 * Binds a list of MsgData conversations to the rows of an AdapterView, showing for each row the
 * other party's name, an avatar or initial letter, an unread badge, the message content and a
 * formatted time. The constructor prepares shared state once: the image-loading options, a rounded
 * placeholder bitmap and the signed-in user's uid, which getView later compares against each
 * message's sender. getView reuses rows through a tagged view holder, so each branch that shows a
 * view must also hide or reset whatever a previous item left in that recycled row.
 */
package com.ixdera.superresume.activity.msg;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.msg.data.MsgData;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.DateUtil;

import java.util.List;

public class MsgListItemAdapter extends BaseAdapter {

    private LayoutInflater inflater; // 动态布局映射
    private List<MsgData> list;
    /**
     * Placeholder drawn when a row has no avatar URL; it is built once and shared by every such
     * row.
     */
    private Bitmap bitmap;
    private Context context;
    /**
     * uid of the signed-in user, read once at construction, so a later change of user is not seen
     * by this adapter.
     */
    private String uid;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public MsgListItemAdapter(Context context, List<MsgData> list, ImageLoader imageLoader) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.imageLoader = imageLoader;
        this.intDisplayImageOptions();
        // The name_bg image is cut to corners of 6 dp, the same radius the RoundedBitmapDisplayer
        // in the options applies to downloaded avatars.
        this.bitmap = BitmapHelper.getRoundedCornerBitmap(BitmapHelper.getImage(context, R.drawable.name_bg), CommonUtil.dip2px(context, 6));
        uid = SuperResumeApplication.getInstance().getUser_2().getUid();

    }

    private void intDisplayImageOptions() {
        this.options = new DisplayImageOptions.Builder().showStubImage(R.drawable.user_icon_1) // 设置图片下载期间显示的图片
                .showImageForEmptyUri(R.drawable.user_icon_1) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.user_icon_1) // 设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片解码类型
                .displayer(new FadeInBitmapDisplayer(300)) // 是否图片加载好后渐入的动画时间
                .displayer(new RoundedBitmapDisplayer(CommonUtil.dip2px(context, 6))) // 是否设置为圆角，弧度为多少
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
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

        ViewHorlder viewHorlder = null;
        // A new row is inflated and its child views are looked up once; the holder is stored as
        // the tag so that recycled rows skip the findViewById calls.
        if (convertView == null) {
            viewHorlder = new ViewHorlder();
            convertView = inflater.inflate(R.layout.msg_list_item, null);

            viewHorlder.msgCountTV = (TextView) convertView.findViewById(R.id.msg_count);

            viewHorlder.iconImageView = (ImageView) convertView.findViewById(R.id.icon);
            viewHorlder.nameFirstTV = (TextView) convertView.findViewById(R.id.name_first);
            viewHorlder.nameTV = (TextView) convertView.findViewById(R.id.name);
            viewHorlder.timeTV = (TextView) convertView.findViewById(R.id.time);
            viewHorlder.descTV = (TextView) convertView.findViewById(R.id.desc);
            convertView.setTag(viewHorlder);
        } else {
            viewHorlder = (ViewHorlder) convertView.getTag();
        }

        MsgData msgData = list.get(position);
        int count = msgData.getUnread();
        // The badge shows the unread count only when it is positive, e.g. 3 shows "3"; 0 or below
        // hides it with GONE, which also clears a badge left by the recycled row's previous item.
        if (count > 0) {
            viewHorlder.msgCountTV.setText("" + count);
            viewHorlder.msgCountTV.setVisibility(View.VISIBLE);
        } else {
            viewHorlder.msgCountTV.setVisibility(View.GONE);
        }

        String name = null;
        // The row names the other party: if the signed-in user sent this message, the recipient's
        // name is shown, otherwise the sender's.
        if (uid.equals(msgData.getFromuid())) {
            name = msgData.getTouname();
        } else {
            name = msgData.getFromuname();
        }
        viewHorlder.nameTV.setText(name);

        String url = msgData.getAvatar();
        // Without an avatar URL, any pending load still bound to this recycled ImageView is
        // cancelled so that it cannot later replace the placeholder. The first letter of the name
        // is then shown upper-cased over the placeholder, e.g. "alice" gives "A".
        if (TextUtils.isEmpty(url)) {
            imageLoader.cancelDisplayTask(viewHorlder.iconImageView);
            viewHorlder.iconImageView.setImageBitmap(bitmap);
            viewHorlder.nameFirstTV.setText(name.substring(0, 1).toUpperCase());
            viewHorlder.nameFirstTV.setVisibility(View.VISIBLE);
        } else {
            // With a URL, the initial is hidden because a recycled row may still show one, and the
            // loader fetches the avatar with the shared options.
            viewHorlder.nameFirstTV.setVisibility(View.GONE);
            imageLoader.displayImage(url, viewHorlder.iconImageView, options);
        }

        viewHorlder.descTV.setText(msgData.getContent());
        viewHorlder.timeTV.setText(DateUtil.getTimeString3(msgData.getTime()));
        return convertView;
    }

    /**
     * Caches the child views of one row; each inflated row keeps its own instance in its tag.
     */
    class ViewHorlder {
        TextView msgCountTV;
        ImageView iconImageView;
        TextView nameFirstTV;
        TextView nameTV;
        TextView timeTV;
        TextView descTV;
    }

}

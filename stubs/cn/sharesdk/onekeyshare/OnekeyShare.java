/*
 * Stand-in for OnekeyShare (ShareSDK OnekeyShare module), the share sheet. show() lists the
 * platforms that are not hidden in a dialog, or goes straight to the one set by setPlatform().
 * The chosen platform's parameters pass through the customize callback, then Platform.share()
 * (which sends nothing) reports the outcome and a toast says "分享成功".
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.linkedin.LinkedIn;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] NAMES = { Wechat.NAME, WechatMoments.NAME, QQ.NAME,
			ShortMessage.NAME, LinkedIn.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "短信", "LinkedIn" };

	private String text;
	private String url;
	private String platform;
	private final List<String> hidden = new ArrayList<String>();
	private ShareContentCustomizeCallback callback;

	/**
	 * These setters store nothing, so the title, image link, source, notification, silent flag,
	 * dialog mode and theme never reach the share, unlike in OnekeyShare.
	 */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setFromSource(String fromSource) {
	}

	public void setSilent(boolean silent) {
	}

	public void setDialogMode() {
	}

	public void setTheme(OnekeyShareTheme theme) {
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void addHiddenPlatform(String name) {
		hidden.add(name);
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		final List<String> names = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (int i = 0; i < NAMES.length; i++) {
			if (!hidden.contains(NAMES[i])) {
				names.add(NAMES[i]);
				labels.add(LABELS[i]);
			}
		}
		new AlertDialog.Builder(context).setTitle("分享")
				.setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, names.get(which));
					}
				}).show();
	}

	private void share(final Context context, String name) {
		Platform plat = ShareSDK.getPlatform(context, name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		params.setUrl(url);
		if (callback != null) {
			callback.onShare(plat, params);
		}
		plat.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(Platform platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		plat.share(params);
	}
}

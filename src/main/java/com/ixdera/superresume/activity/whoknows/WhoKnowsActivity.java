/*
 * Shows a paged, pull-to-refresh list of anonymous posts with a banner header, an unread-notice
 * badge, and like and share actions. Background tasks are started with the shared handler and
 * report back through it. handleMessage dispatches on what to fill the list, build the header,
 * show errors, update the badge, open a detail screen, toggle a like or share a post. The fields
 * page, isLoadMore and list hold the paging state: a refresh reloads page 1 and replaces the rows,
 * while load-more appends and moves page forward. currentEnterIndex remembers which row a detail
 * or share action refers to until that action finishes.
 */
package com.ixdera.superresume.activity.whoknows;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.dml.view.util.AbPullListView;
import com.dml.view.util.MyViewPager;
import com.dml.view.util.listener.AbOnListViewListener;
import com.ixdera.superresume.BaseActivity;
import com.ixdera.superresume.R;
import com.ixdera.superresume.SuperResumeApplication;
import com.ixdera.superresume.activity.whoknows.adapter.WhoKnowsAdapter;
import com.ixdera.superresume.activity.whoknows.adapter.WkHeadPagerAdapter;
import com.ixdera.superresume.activity.whoknows.data.BannerData;
import com.ixdera.superresume.activity.whoknows.data.Question;
import com.ixdera.superresume.activity.whoknows.task.NoticeNumTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionFollowTask;
import com.ixdera.superresume.activity.whoknows.task.QuestionListAsyncTask;
import com.ixdera.utils.BitmapHelper;
import com.ixdera.utils.CommonUtil;
import com.ixdera.utils.SdcardManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WhoKnowsActivity extends BaseActivity implements AbOnListViewListener {

    private AbPullListView listView;

    private TextView title_notify;

    private WhoKnowsAdapter adapter;

    private View head_view;

    /**
     * Next page to request. It starts at 1, goes up after each non-empty append, and is set to 2
     * after a refresh replaces the rows with page 1.
     */
    private int page = 1;

    /**
     * Page size passed to every list request.
     */
    private int count = 10;

    /**
     * Backing rows, handed to the adapter as the same list instance. A null entry is the slot left
     * for the middle banner.
     */
    private List<Question> list = new ArrayList<Question>();

    /**
     * Set from the Bundle of message what 1 and bound to the header pager in addHeadView.
     */
    private List<BannerData> top_banner_list;

    /**
     * Also set by message what 1. It is given to the adapter whenever a page-1 result arrives,
     * either the initial load or a refresh.
     */
    private List<BannerData> middle_banner_list;

    /**
     * True when the pending request appends (the initial load and load-more) and false after a
     * pull-to-refresh. handleMessage uses it to choose between appending and replacing, and to
     * decide which pending gesture to stop.
     */
    private boolean isLoadMore = true;
    
    /**
     * Position of the row whose detail screen or share dialog was opened, or -1 when there is
     * none. onActivityResult uses it to write the returned item back in place.
     */
    private int currentEnterIndex = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whoknows_list_layout);

        initTitleView(false, "吐槽");

        initTimer();

        listView = (AbPullListView) findViewById(R.id.mListView);
        adapter = new WhoKnowsAdapter(WhoKnowsActivity.this, listView, handler, list,
                imageLoader);

        listView.setAdapter(adapter);
        // The list stays hidden behind the loading view until the first non-empty page arrives.
        listView.setVisibility(View.GONE);
        startLoading();
        
        // The first request uses page 1 with isLoadMore true. The result is therefore appended,
        // and the middle banner slot is inserted because page is 1.
        loadData(page);
    }

    /** 添加头部 */
    private void addHeadView() {
        
        // The header is inflated and attached only once. Later banner messages reuse it and only
        // rebind the pager adapter and the indicator.
        if(head_view == null){
            head_view = getLayoutInflater().inflate(R.layout.wk_header, null);
            listView.addHeaderView(head_view);
        }

        final ImageView indexImage = (ImageView) head_view.findViewById(R.id.image_index);

        indexImage.setImageResource(R.drawable.image_index1);

        MyViewPager viewPager = (MyViewPager) head_view.findViewById(R.id.adViewPager);

        WkHeadPagerAdapter adapter = new WkHeadPagerAdapter(top_banner_list, this, imageLoader);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Pages 0, 1 and 2 map to the first three indicator images. Any later page, such
                // as 3 or 5, shows the fourth.
                if (arg0 == 0) {
                    indexImage.setImageResource(R.drawable.image_index1);
                } else if (arg0 == 1) {
                    indexImage.setImageResource(R.drawable.image_index2);
                } else if (arg0 == 2) {
                    indexImage.setImageResource(R.drawable.image_index3);
                } else {
                    indexImage.setImageResource(R.drawable.image_index4);
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Starting on page 0 matches the first indicator image set above.
        viewPager.setCurrentItem(0);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The unread-notice count is reloaded each time the screen comes back to the foreground,
        // so the badge is refreshed after returning from other screens.
        NoticeNumTask task = new NoticeNumTask(handler);
        task.execute();
    }

    @Override
    protected void initTitleView(boolean backIsVisible, String title) {
        // Sets the title text and keeps a reference to the badge view that message what 2 updates.
        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setText(title);

        title_notify = (TextView) findViewById(R.id.title_notify);
    }

    /** 消息通知 */
    public void onNotify(View view) {
    	//统计百度移动
    	StatService.onEvent(getApplicationContext(), "Gossip_notice_click_2.4", "吐槽_通知", 1);
		// Request code 3 is not handled in onActivityResult, so returning from the notice list
		// does not reload the list. onResume still refreshes the badge.
		Intent intent = new Intent(this, WkNofifyActivity.class);
		startActivityForResult(intent, 3);
    }

    /** 发表自己的话题 */
    public void onPublishQuestion(View view) {
    	//统计百度移动
    	StatService.onEvent(getApplicationContext(), "Gossip_create_click_2.4", "吐槽_发布新内容", 1);
		Intent intent = new Intent(this, WkPublishActivity.class);
		// Request code 2 makes onActivityResult refresh the list on RESULT_OK, so the new post
		// appears.
		startActivityForResult(intent, 2);
    }

    /**
     * Created with the activity, so it runs on the main thread. The what codes are 0 for a list
     * page, 1 for banners, -1 for an error, 2 for the unread count, 10 to open a detail, 11 for a
     * like and 12 for a share.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Messages that arrive after the activity starts finishing are dropped, so no view is
            // touched.
            if (!isFinishing()) {

                switch (msg.what) {

                    // what 0 carries one page of posts in obj. The pull listener is reattached
                    // here because onRefresh and onLoadMore detach it while a request is pending.
                    case 0: {
                        
                        stopLoading();
                        listView.setAbOnListViewListener(WhoKnowsActivity.this);
                        
                        List<Question> tempList = (List<Question>) msg.obj;
                        if (tempList != null && !tempList.isEmpty()) {

                            // Example: with 10 posts the null goes to index 3, giving 11 rows.
                            // With 2 posts, Math.min picks index 2, which is the end of the list.
                            if(page == 1 || !isLoadMore){
                                adapter.setBannerList(middle_banner_list);
                                // 第一页的第4项位置留给中部横幅
                                tempList.add(Math.min(3, tempList.size()), null);
                            }
                            listView.setVisibility(View.VISIBLE);

                            if (isLoadMore) {
                                list.addAll(tempList);
                                adapter.notifyDataSetChanged();
                                // page goes up only after a non-empty append, so an empty page is
                                // asked for again with the same number on the next load-more.
                                page++;
                                listView.stopLoadMore(true);

                            } else {
                                list.clear();
                                // A refresh fetched page 1, so the next load-more must ask for
                                // page 2.
                                page = 2;
                                list.addAll(tempList);
                                adapter.notifyDataSetChanged();
                                listView.stopRefresh();
                            }
                            
                        }else{
                            // An empty page keeps the rows already shown and only ends the pending
                            // refresh or load-more. With no rows at all, the empty-state view is
                            // shown instead.
                            if(list!=null && !list.isEmpty()){
                                if(isLoadMore){
                                    listView.stopLoadMore(false);
                                }else{
                                    listView.stopRefresh();
                                }
                            }else{
                              //列表暂无数据
                                stopLoading("暂无数据", "", null);
                            }                            
                        }
                        
                    }
                        break;
                

                    case 1: {

                        // what 1 delivers both banner lists as serializable extras in the message
                        // Bundle. The header is then built or rebound from them.
                        Bundle bundle = msg.getData();

                        top_banner_list = (List<BannerData>) bundle.getSerializable("top_banner_list");
                        middle_banner_list = (List<BannerData>) bundle.getSerializable("middle_banner_list");

                        addHeadView();
                    }
                        break;

                    case -1: {

                        // what -1 carries an error text in obj. With rows on screen, it ends the
                        // pending gesture and shows a toast. Otherwise the full-screen error
                        // offers a retry that reloads the stored page.
                        String message = (String) msg.obj;
                        if (list != null && !list.isEmpty()) {
                            listView.setAbOnListViewListener(WhoKnowsActivity.this);
                            if (isLoadMore) {
                                listView.stopLoadMore(true);
                            } else {
                                listView.stopRefresh();
                            }
                            SuperResumeApplication.getInstance().showToast(
                                    WhoKnowsActivity.this, message);
                        } else {
                            stopLoading(message, "重新加载", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    startLoading();
                                    loadData(page);
                                }
                            });
                        }
                    }
                        break;

                    // 未读消息通知
                    case 2: {
                        // obj is the unread count as an Integer. Zero or a negative value hides
                        // the badge.
                        int count = (Integer) msg.obj;
                        if (count > 0) {
                            title_notify.setText("" + count);
                            title_notify.setVisibility(View.VISIBLE);

                        } else {
                            title_notify.setVisibility(View.GONE);
                        }
                    }
                        break;

                    // 列表子项点击进入详情
                    case 10: {
                    	//统计百度移动
                    	StatService.onEvent(WhoKnowsActivity.this, "Gossip_content_click_2.4", "吐槽_话题点击", 1);
                    	// obj is the row position. It is kept so the question returned by the
                    	// detail screen can replace this row.
                    	currentEnterIndex = (Integer) msg.obj;
                        Intent intent = new Intent(WhoKnowsActivity.this, WkDetailActivity.class);
                        Question question=list.get(currentEnterIndex);
                        intent.putExtra("question", question);
                        startActivityForResult(intent, 1);
                    }
                        break;

                    // 点赞
                    case 11: {
                    	//统计百度移动
                    	StatService.onEvent(WhoKnowsActivity.this, "Gossip_fav_click_2.4", "吐槽_点赞", 1);
                        // obj is the row position of the post whose like is toggled.
                        int pos = (Integer) msg.obj;
                        Question tempQuestion = list.get(pos);

                        int is_tu = tempQuestion.getIs_tu();
                        // The task receives the like state from before the toggle. The local
                        // change below is applied at once, without waiting for the reply.
                        QuestionFollowTask task = new QuestionFollowTask(handler,
                                tempQuestion.getQuestion_id(), is_tu);
                        task.execute();
                        
                        // 1代表点赞，0代表取消
                        if (is_tu == 1) {
                            int count = tempQuestion.getTu_count();
                            count--;
                            // The clamp keeps the count from going negative: a liked post showing
                            // 0 stays at 0 after unliking.
                            if(count<0){
                                count = 0;
                            }
                            tempQuestion.setTu_count(count);
                            tempQuestion.setIs_tu(0);
                        }else{
                            int count = tempQuestion.getTu_count();
                            // Example: an unliked post with 4 likes becomes 5 and is marked liked.
                            count++;
                            tempQuestion.setTu_count(count);
                            tempQuestion.setIs_tu(1);
                            
                        }
                        
                        // Removing and reinserting the same object at pos keeps its position; the
                        // adapter then redraws.
                        list.remove(pos);
                        list.add(pos, tempQuestion);
                        adapter.notifyDataSetChanged();
                    }
                        break;

                    case 12: {
      					// Remembers the row so share() can read its question after the user picks
      					// a target.
      					currentEnterIndex = (Integer) msg.obj;
                        onClickShare();
                    }
                        break;

                }
            }
        }
    };

    private void loadData(int page) {
        // Uses the parameter rather than the field, so onRefresh can request page 1 without
        // changing the stored next page.
        QuestionListAsyncTask task = new QuestionListAsyncTask(handler, page, count);
        task.execute();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and routed to onExit from the base activity instead of the default
        // handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            onExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK is handled, so a canceled detail or publish screen leaves the list
        // unchanged.
        if (resultCode == RESULT_OK) {
            if(requestCode == 1){
                if (data == null) {
                    // A detail screen that returns no data triggers a full pull-to-refresh.
                    listView.updateRefresh();
                } else {
                    Question question = (Question) data.getSerializableExtra("question");
                    // Replaces the entered row with the returned question, or removes the row if
                    // none came back. Resetting to -1 keeps a later result from touching the same
                    // position.
                    if(currentEnterIndex > -1){
                        list.remove(currentEnterIndex);
                        if (question != null) {
                            list.add(currentEnterIndex, question);
                        }
                        adapter.setData(list);
                        adapter.notifyDataSetChanged();
                        currentEnterIndex = -1;
                    }
                }
                
            }else if(requestCode == 2){
                listView.updateRefresh();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Loads page 1 in replace mode. The listener is detached so another pull or load-more
        // cannot start a second request before the reply reattaches it.
        isLoadMore = false;
        loadData(1);
        listView.setAbOnListViewListener(null);
    }

    @Override
    public void onLoadMore() {
        // Appends the stored next page. The listener stays detached until what 0, or what -1 with
        // rows present, reattaches it.
        isLoadMore = true;
        loadData(page);
        listView.setAbOnListViewListener(null);
    }
    
    // 显示分享对话框
    public void onClickShare() {
        // Dialog with two share targets. Each click shares the remembered row and dismisses the
        // dialog.
        final Dialog dlg = new Dialog(this, R.style.MMTheme_DataSheet);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.share_choice_dialog, null);

        int i = screenWidth / 4 * 3;
        // Minimum width is 220 dp and padding is 10 dp, both converted to pixels for this screen's
        // density.
        int cFullFillWidth = CommonUtil.dip2px(getApplicationContext(), 220);
        int padding = CommonUtil.dip2px(getApplicationContext(), 10);
        layout.setPadding(padding, padding, padding, padding);
        layout.setMinimumWidth(cFullFillWidth);
        layout.setGravity(Gravity.CENTER);

        View shareWeiXin = layout.findViewById(R.id.share_weixin);
        shareWeiXin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(Wechat.NAME);
                dlg.dismiss();
            }
        });
        View shareWeiXinFriend = layout.findViewById(R.id.share_weixin_friend);
        shareWeiXinFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(WechatMoments.NAME);
                dlg.dismiss();
            }
        });

        // Window gravity is set to center before the content is attached, and a touch outside
        // cancels the dialog.
        Window w = dlg.getWindow();
        WindowManager.LayoutParams lp = w.getAttributes();
        lp.gravity = Gravity.CENTER;
        dlg.onWindowAttributesChanged(lp);
        dlg.setCanceledOnTouchOutside(true);
        dlg.setContentView(layout);
        dlg.show();
    }

    private void share(String platform) {
    	// The SDK is initialized on each share, before the share request is built.
    	ShareSDK.initSDK(this);
		final OnekeyShare oks = new OnekeyShare();
		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.icon_notification, getString(R.string.app_name));
		
		// Depends on currentEnterIndex set by message what 12. The title joins the nickname, its
		// suffix and a fixed label.
		Question question = list.get(currentEnterIndex);
		String title = question.getNickname() + "的" + question.getNickname_suffix() + "匿名吐槽";
		// title标题
		oks.setTitle(title);
		// The same link, built from the question id, is used both as the share URL and as the
		// title link.
		String url = "http://mcv.jobsite.example/share/wk?qstid=" + question.getQuestion_id();
		// text是分享文本
		oks.setText(question.getQuestion_content());
		oks.setUrl(url);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		oks.setPlatform(platform);
		// 是否直接分享（true则直接分享）
		oks.setSilent(true);
		// The image is chosen at share time by the callback class below.
		oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
		oks.show(this);
	}

	/**
	 * Supplies the share image: a saved file under the SD card root if it exists, otherwise a
	 * bundled drawable decoded to a bitmap.
	 */
	public class ShareContentCustomizeDemo implements ShareContentCustomizeCallback{

		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
				File file = new File(SdcardManager.getRootFilePath(), "avatar_image_v2.2.jpg");
				if (!file.exists()) {
					Bitmap bitmap = BitmapHelper.getImage(getApplicationContext(), R.drawable.share_image);
					paramsToShare.setImageData(bitmap);
				} else {
					// Uses the same root path and file name as the existence check above, so the
					// path handed over points at the file just found.
					String imagePath = SdcardManager.getRootFilePath() + "/avatar_image_v2.2.jpg";
					paramsToShare.setImagePath(imagePath);
				}
		}

	}

}

/*
 * Full-screen result screen for a card-collecting campaign, opened through start with the card
 * info serialized as JSON in the intent. init rebuilds the CollectCardInfo and hands it, with the
 * activity id, to a presenter. The presenter loads the data and then drives this activity through
 * the CollectAllCardPresenter.View methods for title, message, logo and collect state. Button
 * clicks and image loading are delegated back to the presenter. finish always reports RESULT_OK to
 * the caller.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.navi.R;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.CollectAllCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.CollectAllCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.ui.util.NoDoubleClickListener;

public class CollectAllCardActivity extends BaseActivity implements CollectAllCardPresenter.View {

    private static final String KEY_COLLECT_CARD_INFO = "collectCardInfo";
    private static final String KEY_ACTIVITY_ID = "activityId";

    /**
     * Only an Activity context can receive a result, so requestCode is used only there. From any
     * other context the screen starts without a result callback.
     */
    public static void start(Context context, CollectCardInfo cardInfo, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectAllCardActivity.class);
        // The card info travels as a JSON string and is parsed back into a CollectCardInfo in
        // init.
        intent.putExtra(KEY_COLLECT_CARD_INFO, JsonUtils.toJson(cardInfo));
        intent.putExtra(KEY_ACTIVITY_ID, activityId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.attr.dayModeTextColor, 0);
        } else {
            context.startActivity(intent);
        }
    }

    private ImageView logoHbImage;
    private ImageView logoImage;
    private ImageView titleImage;
    private TextView titleText;
    private TextView msgText;
    private LinearLayout msgLayout;
    private TextView msgDescText;
    private LinearLayout cardsLayout;
    private TextView redBagButton;

    private CollectAllCardPresenter presenter;

    @Override
    protected int getContentView() {
        return com.jingyao.freight.R.layout.ad_activity_collect_all_cards;
    }

    @Override
    public boolean hasTransition() {
        return false;
    }

    @Override
    protected void init() {
        super.init();

        initViews();

        String collectCardInfo = getIntent().getStringExtra(KEY_COLLECT_CARD_INFO);
        // Without the JSON extra, no presenter is created and nothing is loaded.
        if (TextUtils.isEmpty(collectCardInfo)) return;
        CollectCardInfo cardInfo = JsonUtils.fromJson(collectCardInfo, CollectCardInfo.class);
        // this is passed twice, because the activity also implements the presenter's View
        // interface.
        presenter = new CollectAllCardPresenterImpl(this, cardInfo, getIntent().getStringExtra(KEY_ACTIVITY_ID), this);
        // Data loading starts before the presenter is registered through setPresenter.
        presenter.loadData();
        setPresenter(presenter);
    }

    private void initViews() {
        logoHbImage = findViewById(com.jingyao.freight.R.id.collect_card_logo_hb);
        logoImage = findViewById(com.jingyao.freight.R.id.collect_card_logo);
        titleImage = findViewById(com.jingyao.freight.R.id.collect_card_title_img);
        titleText = findViewById(com.jingyao.freight.R.id.collect_card_title);
        msgText = findViewById(com.jingyao.freight.R.id.collect_card_msg);
        msgLayout = findViewById(com.jingyao.freight.R.id.collect_card_msg_llt);
        msgDescText = findViewById(com.jingyao.freight.R.id.collect_card_msg_desc);
        cardsLayout = findViewById(com.jingyao.freight.R.id.collect_cards_llt);
        redBagButton = findViewById(com.jingyao.freight.R.id.collect_card_redbag);
        // Each button goes through NoDoubleClickListener and forwards to the presenter field as it
        // is at click time.
        redBagButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onRedBagClick();
            }
        });
        TextView shareButton = findViewById(com.jingyao.freight.R.id.collect_card_share);
        shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onShareClick();
            }
        });
        findViewById(com.jingyao.freight.R.id.collect_card_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                presenter.onCloseClick();
            }
        });

        // Clears decor padding and stretches the window to full width and height, anchored to the
        // top, so the layout covers the display.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        // share button width depends on the screen width in dp
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Screen width in dp. Example: 1080 px at density 3 is 360 dp, which falls in the middle
        // band and sets the button to 242.5 * 3 = 727 px.
        float width = dm.widthPixels / dm.density;
        if (width < 360) {
            shareButton.getLayoutParams().width = (int)(182.5 * dm.density);
        } else if (width < 400) {
            shareButton.getLayoutParams().width = (int)(242.5 * dm.density);
        } else {
            shareButton.getLayoutParams().width = (int)(302.5 * dm.density);
        }
    }

    @Override
    public LinearLayout getCardsLayout() {
        return cardsLayout;
    }

    @Override
    public void setTitleImage(int resId) {
        titleImage.setImageResource(resId);
    }

    @Override
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void loadTitleImage(String imageUrl, boolean isCollectSuccess) {
        // Image loading is delegated to the presenter, together with the success flag.
        presenter.loadImage(titleImage, imageUrl, isCollectSuccess);
    }

    @Override
    public void updateLogo(boolean isCollectSuccess) {
        // On success, the logo drawable is swapped and the second logo view is shown. Otherwise
        // that view is GONE and takes no space.
        logoHbImage.setImageResource(isCollectSuccess ? com.jingyao.freight.R.drawable.ad_icon_card_logo_x
                : com.jingyao.freight.R.drawable.ad_icon_card_logo);
        logoImage.setVisibility(isCollectSuccess ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateCollectState(boolean isCollectSuccess, int distributeType) {
        // Each branch logs its own marketing event and then resizes the title image. Because the
        // height is changed through layout params, requestLayout is needed for it to take effect.
        if (isCollectSuccess) {
            AdUbtUtils.onEvent("营销", "APP_集卡翻出弹窗_<集齐>", null);
            titleImage.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(com.jingyao.freight.R.dimen.ad_collect_card_title_img);
            titleImage.requestLayout();
            msgText.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);

            msgLayout.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
            // distributeType 1 shows the red-bag message and button text. Any other value shows
            // the ride-card texts.
            if (distributeType == 1) {
                msgDescText.setText(getString(com.jingyao.freight.R.string.ad_collect_all_card_msg));
                redBagButton.setText(getString(com.jingyao.freight.R.string.ad_collect_all_card_redbag));
            } else {
                msgDescText.setText(getString(com.jingyao.freight.R.string.ad_collect_all_card_msg2));
                redBagButton.setText(getString(com.jingyao.freight.R.string.ad_collect_all_card_ride_card));
            }
        } else {
            AdUbtUtils.onEvent("营销", "APP_集卡翻出弹窗_<未集齐>", null);
            titleImage.getLayoutParams().height = getResources()
                    .getDimensionPixelSize(com.jingyao.freight.R.dimen.ad_collect_card_title_img_collecting);
            titleImage.requestLayout();
            // While still collecting, the plain message text replaces the description block.
            msgText.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void setMsgText(String text) {
        msgText.setText(text);
    }

    @Override
    public void loadLogo(String logoUrl) {
        // Logo loads always pass false as the success flag.
        presenter.loadImage(logoImage, logoUrl, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the presenter reference once the activity is destroyed.
        presenter = null;
    }

    @Override
    public void finish() {
        // Set before super.finish so that every path that calls finish, such as the close button,
        // delivers RESULT_OK to a caller that used startActivityForResult.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(0, R.attr.amap_navi_color_text_strategy_tab_pressed);
    }
}

/*
 * Lists the user's bound bank cards. onCreate shows a loading state and posts the
 * mobilQueryBindBank request with request code 1. onRequestFinished then turns the reply into an
 * empty, error or list view through BankLoadViewHelper. The adapter is built on the first
 * non-empty reply, and later replies refill the shared bankList in place. A BankRefreshEvent with
 * position 1 starts the same reload, so the EventBus registration in onCreate is paired with the
 * unregister in onDestroy. Tapping the add icon, or the empty view shown for an empty reply, opens
 * AddBankCardActivity; tapping a card opens BankDetailActivity with that Bank.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.Bank;
import com.dratefen.server.event.BankRefreshEvent;
import com.dratefen.server.utils.common.BankLoadViewHelper;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的银行卡Activity
 */
@ContentView(R.layout.activity_my_banks)
public class MyBanksActivity extends BaseActivity {

    @ViewInject(R.id.lv_cards)
    ListView lvCards;
    @ViewInject(R.id.tv_add_bank)
    ImageView addBank;

    /**
     * Wraps lvCards so it can be swapped for loading, empty and error states; restore() brings the
     * list back.
     */
    BankLoadViewHelper loadViewHelper;
    /**
     * Substrings searched for in each bank name. Index i pairs with bankRes[i], so both arrays
     * must keep the same length and order.
     */
    public final String[] bankNames = new String[]{"工商", "建设", "交通", "邮政", "农业", "光大", "民生", "中信", "中国银行"};
    public final int[] bankRes = new int[]{R.mipmap.ic_bank_gs, R.mipmap.ic_bank_js, R.mipmap.ic_bank_jt, R.mipmap.ic_bank_yz, R.mipmap.ic_bank_ny, R.mipmap.ic_bank_gd, R.mipmap.ic_bank_ms, R.mipmap.ic_bank_zx, R.mipmap.ic_bank_zg};


    CommonAdapter commonAdapter = null;
    /**
     * Backing list given to the adapter. It is refilled but never replaced, so the adapter keeps
     * seeing the same object.
     */
    List<Bank> bankList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("我的银行卡");
        addBank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentUtil.startActivity(MyBanksActivity.this, AddBankCardActivity.class);
            }
        });

        // Registered here and unregistered in onDestroy; the subscriber runs on the main thread,
        // where the reload request is started.
        EventBus.getDefault().register(this);

        loadViewHelper = new BankLoadViewHelper(lvCards);
        loadViewHelper.showLoading();
        loadMyCards();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankRefreshEvent(BankRefreshEvent event) {
        // Only events with position 1 reload the list; this screen ignores other positions.
        if (event.position == 1) {
            loadMyCards();
        }
    }

    private void loadMyCards() {
        // The helper attaches the login info; the reply comes back to onRequestFinished with
        // request code 1.
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilQueryBindBank");
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(MyBanksActivity.this, 1));
    }


    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        if (!isError) {
            // An empty body means no card is bound, so the empty view offers to add one instead of
            // retrying.
            if (MyApplication.isEmpty(response)) {
                loadViewHelper.showEmpty(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IntentUtil.startActivity(MyBanksActivity.this, AddBankCardActivity.class);
                    }
                });
            } else {
                loadViewHelper.restore();
                // The reply body is parsed as a JSON list of Bank.
                final List<Bank> bankListNew = JsonUtil.getListFromString(response, Bank.class);

                if (MyConstant.listNotNull(bankListNew)) {
                    // On the first successful load the list is filled and the adapter is created
                    // once; later loads take the else branch.
                    if (commonAdapter == null) {
                        bankList.addAll(bankListNew);

                        commonAdapter = new CommonAdapter<Bank>(this, R.layout.item_bank, bankList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, final Bank item, final int position) {
                                ImageView imageView = (ImageView) viewHolder.getView(R.id.iv_bank_icon);
                                TextView bankName = (TextView) viewHolder.getView(R.id.tv_bankName);
                                TextView bankCardNumb = (TextView) viewHolder.getView(R.id.tv_bankcard_number);
                                // Defaults to 0, so a name matching none of bankNames gets the
                                // first icon, and when several match, the last one wins. For
                                // example, 交通银行 matches only 交通 and gets index 2, which is
                                // bankRes[2].
                                int imageIndex = 0;
                                for (int i = 0, j = bankNames.length; i < j; i++) {
                                    if (item.getBankName().contains(bankNames[i])) {
                                        imageIndex = i;
                                    }
                                }

                                // The matched bank icon is set as the failure drawable and the
                                // monkey image as the loading drawable, shown circular with center
                                // crop.
                                ImageOptions imageOptions = new ImageOptions.Builder()
                                        .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                        .setCircular(true)
                                        .setCrop(false)
                                        .setLoadingDrawableId(R.mipmap.monkey)
                                        .setFailureDrawableId(bankRes[imageIndex])
                                        .setUseMemCache(true)
                                        .build();

                                x.image().bind(imageView, "", imageOptions);
                                bankName.setText(item.getBankName());
                                // Masks the number down to its last four characters, so
                                // 6222001234567890 shows as **** **** **** 7890. The number needs
                                // at least four characters.
                                bankCardNumb.setText("**** **** **** " + item.getBankNum().substring(item.getBankNum().length() - 4, item.getBankNum().length()));
                                viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(MyBanksActivity.this, BankDetailActivity.class);
                                        // The tapped Bank is passed whole as the "bank" extra.
                                        intent.putExtra("bank", item);
                                        startActivity(intent);
                                    }
                                });
                            }
                        };
                        lvCards.setAdapter(commonAdapter);
                    } else {
                        // The list is refilled in place and the adapter notified, so the existing
                        // adapter redraws without being recreated.
                        bankList.clear();
                        bankList.addAll(bankListNew);
                        commonAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-empty reply that parses to no cards shows the empty view, but here
                    // tapping it retries the query.
                    loadViewHelper.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadMyCards();
                        }
                    });
                }
            }
        } else {
            // If the request fails, the error view retries the same query.
            loadViewHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadMyCards();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}

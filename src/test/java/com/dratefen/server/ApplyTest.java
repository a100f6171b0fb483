/*
 * Drives the provider application forms end to end. ToBoPre picks the person or shop form, and the
 * form opens the job-style picker, the photo popup and the place picker as separate activities.
 * Robolectric does not run those started activities itself, so each test starts them and hands
 * their results back with receiveResult. Photo slots are filled by writing small JPEGs into the
 * cache and returning them as ClipData from the picker. After a submit the tests read the
 * backend's stored record to check the fields, the job-style JSON and the uploaded image paths.
 */
package com.dratefen.server;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.dratefen.server.markersupport.MarketInfoCollect;
import com.dratefen.server.markersupport.MarketInfoCollectSearchActivity;
import com.dratefen.server.markersupport.MarketListAdapter;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.XUtils;
import com.dratefen.server.view.activity.CheckLocationActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;
import com.dratefen.server.view.activity.ToBeShopActivity;
import com.dratefen.server.view.activity.ToBoPre;
import com.dratefen.server.view.activity.UserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Apply as a person, apply as a shop, pick a place, partner shops. */
public class ApplyTest extends AppTestCase {

    @Test
    public void personApplicationGoesToReview() throws Exception {
        loginAs(NOT_APPLIED);
        // Loaded up front so the job-style picker has its list when the form opens it.
        loadJobStyles();
        Activity pre = start(ToBoPre.class);
        click(pre, R.id.tv_tobe_personal_server);
        Activity form = next(pre);
        // The button text is set once the form's load has finished, so typing starts only after
        // that.
        waitFor(() -> "提交".equals(text(form, R.id.to_be_jober_submit)));

        type(form, R.id.to_be_jober_reserve_intro, "会修空调");
        type(form, R.id.to_be_jober_live_address, "洛阳市西工区中州中路12号");
        photo(form, R.id.layout_hold, "hold");
        photo(form, R.id.layout_front, "front");
        photo(form, R.id.layout_back, "back");
        // The three ID photos are in but no job style is chosen, so service type is the first
        // missing item reported.
        submitSays(form, "请选择服务类型");
        chooseJobs(form, "帮我送", "空调维修");
        // Each chosen name is followed by a space, in grid order.
        assertEquals("帮我送 空调维修 ", text(form, R.id.to_be_jober_job_style));
        GridView grid = form.findViewById(R.id.gridview);
        // With no work photos the grid holds only the add cell, at index 0; it tapping opens the
        // same photo popup as the ID slots.
        grid.getAdapter().getView(0, null, grid).performClick();
        pick(form, "work1", "work2");
        // The add cell stays last, so two picked photos make the count 3.
        assertEquals(3, grid.getAdapter().getCount());

        type(form, R.id.to_be_jober_real_name, "张伟");
        type(form, R.id.to_be_jober_identity_card, "410302199001011234");
        type(form, R.id.to_be_jober_nick_name, "张师傅");
        type(form, R.id.to_be_jober_reserve_phone, "13903790123");
        submitted(form);

        JSONObject user = backend.provider(NOT_APPLIED).getJSONObject("user");
        // A submitted record holds joberVerify -1; personOrCo is 0 from the person form, where the
        // shop test expects 1.
        assertEquals(-1, user.getIntValue("joberVerify"));
        assertEquals(0, user.getIntValue("personOrCo"));
        assertEquals("张伟", user.getString("realName"));
        // The form sends the chosen styles as this JSON array, each with its section code and item
        // code, in grid order.
        assertEquals("[{\"belogBigStyle\":20,\"msg\":\"帮我送\",\"samllStyle\":201},"
                + "{\"belogBigStyle\":23,\"msg\":\"空调维修\",\"samllStyle\":231}]", user.getString("jobStyle"));
        // Only the two picked work photos are sent; the add cell is not.
        assertEquals(2, user.getJSONArray("imgs").size());
        // A path under upload/ shows that the backend received the hold photo as a file.
        assertTrue(user.getString("holdImg").startsWith("upload/"));
    }

    @Test
    public void shopApplicationWithItsPlace() throws Exception {
        // The device is placed before the form opens, so the place picker starts from there.
        deviceAt(34.6197, 112.4540);
        loginAs(NOT_APPLIED);
        loadJobStyles();
        Activity pre = start(ToBoPre.class);
        click(pre, R.id.tv_tobe_shop_server);
        Activity form = next(pre);
        waitFor(() -> "提交".equals(text(form, R.id.to_be_jober_submit)));

        // On the shop form, tapping the address field starts the place picker instead of editing.
        click(form, R.id.to_be_jober_live_address);
        // The intent is kept so the picker's result can be delivered back against it.
        Intent toPlace = shadowOf(form).getNextStartedActivity();
        Activity place = startIntent(toPlace);
        ListView nearby = place.findViewById(R.id.lv);
        // The picker lists ten places near the device.
        waitFor(() -> nearby.getCount() == 10);
        // Picks row 2 by position; its address then fills the current-location line.
        nearby.performItemClick(null, 2, 2);
        waitFor(() -> "西工区王城大道88号".equals(text(place, R.id.tv_current_location))); // the pick, kept when the map gets there
        // The typed text is appended to the picked address, as the assert after the result shows.
        type(place, R.id.et_seach, "5号楼");
        // The confirm button is found by its label.
        clickText(place, "确定");
        // The picker's result reaches the form only by this explicit delivery.
        shadowOf(form).receiveResult(toPlace, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
        assertEquals("西工区王城大道88号5号楼", text(form, R.id.to_be_jober_live_address));

        type(form, R.id.to_be_jober_reserve_intro, "承接开荒保洁");
        // The shop form has a licence slot on top of the three ID slots.
        photo(form, R.id.layout_yyzz, "licence");
        photo(form, R.id.layout_hold, "hold");
        photo(form, R.id.layout_front, "front");
        photo(form, R.id.layout_back, "back");
        chooseJobs(form, "深度保洁");
        type(form, R.id.to_be_jober_real_name, "张伟");
        type(form, R.id.to_be_jober_identity_card, "410302199001011234");
        type(form, R.id.to_be_jober_nick_name, "伟业保洁");
        type(form, R.id.to_be_jober_reserve_phone, "13903790123");
        submitted(form);

        JSONObject provider = backend.provider(NOT_APPLIED);
        assertEquals(1, provider.getJSONObject("user").getIntValue("personOrCo"));
        assertEquals("西工区王城大道88号5号楼", provider.getJSONObject("user").getString("livePlace"));
        JSONObject shop = provider.getJSONObject("shop");
        assertTrue(shop.getString("licImgs").startsWith("upload/"));
        // The shop's coordinates are those of the picked place, not the device position, stored as
        // strings with six decimals.
        assertEquals("34.622398", shop.getString("shopLat"));
        assertEquals("112.449082", shop.getString("shopLng"));
    }

    @Test
    public void placeFromNearbyOrSearch() {
        deviceAt(34.6197, 112.4540);
        // Built through a controller, so the picker can be paused and resumed around the search
        // screen as a real back stack would.
        ActivityController<CheckLocationActivity> controller = Robolectric.buildActivity(CheckLocationActivity.class).setup();
        Activity place = controller.get();
        ListView nearby = place.findViewById(R.id.lv);
        waitFor(() -> nearby.getCount() > 0);
        TextView current = place.findViewById(R.id.tv_current_location);
        // Before any pick, the line shows the address of the device's position.
        assertEquals("洛阳市西工区中州中路12号", current.getText().toString());

        click(place, R.id.tv_current_location);
        Intent toSearch = shadowOf(place).getNextStartedActivity();
        // Paused as a covered activity would be, so the resume below takes the app's onResume
        // path.
        controller.pause();
        Activity search = startIntent(toSearch);
        ListView found = search.findViewById(R.id.lv);
        type(search, R.id.et_seach, "有限公司");
        // Typing alone starts the search; four matches come back.
        waitFor(() -> found.getCount() == 4);
        // Rows are PoiItems, so the title can be read straight from the adapter item.
        assertEquals("涧河印刷有限公司", ((PoiItem) found.getItemAtPosition(2)).getTitle());
        found.performItemClick(null, 2, 2);
        // The result reaches the picker before it resumes, the order Android keeps when returning
        // from a started activity.
        shadowOf(place).receiveResult(toSearch, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        controller.resume(); // the map located the device once, not again over the pick
        waitFor(() -> "西工区涧河路8号".contentEquals(current.getText()));

        clickText(place, "确定");
        // The picker hands back a LatLonPoint under "latlng" and the address text under "addr".
        Intent result = shadowOf(place).getResultIntent();
        LatLonPoint point = result.getParcelableExtra("latlng");
        // Compared to within 1e-6 degrees, since the point holds doubles.
        assertEquals(34.630492, point.getLatitude(), 1e-6);
        assertEquals("西工区涧河路8号", result.getStringExtra("addr"));
    }

    /** 成为大圣 in the user centre opens a shop's own form. */
    @Test
    public void userCentreOpensTheShopForm() {
        // This shop login already has an approved record, so the form loads in edit mode.
        loginAs("13803790004");
        Activity user = start(UserActivity.class);
        click(user, R.id.fourth_to_be_jober);
        // The form is started only after the centre's own work, so the test peeks until an intent
        // is queued; peeking leaves it for next to take.
        waitFor(() -> shadowOf(user).peekNextStartedActivity() != null);
        Activity form = next(user);
        assertEquals(ToBeShopActivity.class, form.getClass());
        waitFor(() -> "修改".equals(text(form, R.id.to_be_jober_submit)));
    }

    /** A loaded form: a photo added and removed again, and the sex shown is the one sent. */
    @Test
    public void loadedFormPhotoAndSex() throws Exception {
        loginAs(APPROVED);
        // Saved as 0 through the server first, so the form has to show the stored value, and
        // rb_girl is expected checked.
        saveSex(APPROVED, 0);
        Activity form = null;
        // Two chains copy the photos at once, and xUtils names their file locks by a hash that
        // collides on Robolectric's long paths: where a copy fails, the form is opened again.
        for (int tries = 1; form == null; tries++) {
            Activity opened = start(ToBeJoberActivity.class);
            try {
                // The wait grows with each try (10 s, 20 s, then 30 s). The form is ready when it
                // holds three ID copies and two work-photo copies.
                waitFor(() -> downloaded(opened).size() == 3 && downloaded(opened, "imagDownInfoStorePaths").size() == 2, tries * 10000);
                form = opened;
            } catch (AssertionError e) {
                // The third failure is rethrown, so a real break still fails the test.
                if (tries == 3) {
                    throw e;
                }
            }
        }
        assertTrue(((RadioButton) form.findViewById(R.id.rb_girl)).isChecked());
        GridView grid = form.findViewById(R.id.gridview);
        // With two work photos, cell 2 is the add cell.
        grid.getAdapter().getView(2, null, grid).performClick();
        pick(form, "work3");
        assertEquals(4, grid.getAdapter().getCount());
        // Cell 2 is now the new photo; tapping a photo asks to remove it, and confirm accepts.
        grid.getAdapter().getView(2, null, grid).performClick();
        confirm();
        assertEquals(3, grid.getAdapter().getCount());
        submitted(form);
        JSONObject user = backend.provider(APPROVED).getJSONObject("user");
        // The sex sent matches the one loaded.
        assertEquals(0, user.getIntValue("sex"));
        // Back to the two loaded photos after one was added and removed.
        assertEquals(2, user.getJSONArray("imgs").size());
    }

    /** A shop's account gets the personal form blank, and the sex picked there is the one it sends. */
    @Test
    public void blankPersonFormTakesThePickedSex() throws Exception {
        loginAs("13803790004");
        // A shop login opens the person form blank.
        Activity form = start(ToBeJoberActivity.class);
        GridView grid = form.findViewById(R.id.gridview);
        // The grid's adapter being set shows the form is built.
        waitFor(() -> grid.getAdapter() != null);
        click(form, R.id.rb_girl);
        // Read by reflection because the value sits in a private field of the form; 0 here follows
        // a tap on rb_girl.
        Field sex = form.getClass().getDeclaredField("defSexValue");
        sex.setAccessible(true);
        assertEquals(0, sex.getInt(form));
    }

    /**
     * Each submit reports only the first missing or bad field. The fills below therefore follow
     * the form's check order, and each submitSays expects a toast different from the one before.
     */
    @Test
    public void shopFormChecksInOrder() throws Exception {
        loginAs(NOT_APPLIED);
        loadJobStyles();
        Activity form = start(ToBeShopActivity.class);
        waitFor(() -> "提交".equals(text(form, R.id.to_be_jober_submit)));
        submitSays(form, "请输入介绍信息");
        type(form, R.id.to_be_jober_reserve_intro, "干洗水洗");
        submitSays(form, "请输入现居住地");
        type(form, R.id.to_be_jober_live_address, "洛阳市西工区解放路56号");
        // The typed address passes, and the licence photo is checked next.
        submitSays(form, "请重新选择上传营业执照图片");
        photo(form, R.id.layout_yyzz, "licence");
        submitSays(form, "请重新选择上传手持身份证图片");
        photo(form, R.id.layout_hold, "hold");
        submitSays(form, "请重新选择上传正面身份证图片");
        photo(form, R.id.layout_front, "front");
        submitSays(form, "请重新选择上传背面身份证图片");
        photo(form, R.id.layout_back, "back");
        submitSays(form, "请选择服务类型");
        chooseJobs(form, "洗衣");
        submitSays(form, "请填写真实姓名");
        type(form, R.id.to_be_jober_real_name, "孙丽");
        // A 15-digit number is turned down; the 18-digit one is accepted.
        type(form, R.id.to_be_jober_identity_card, "410302791203101");
        submitSays(form, "请填写有效身份证号");
        type(form, R.id.to_be_jober_identity_card, "410302197912031019");
        submitSays(form, "请填写昵称");
        type(form, R.id.to_be_jober_nick_name, "丽影");
        // A 7-digit phone is turned down; 11 digits are accepted.
        type(form, R.id.to_be_jober_reserve_phone, "1390379");
        submitSays(form, "请填写有效紧急号码");
        type(form, R.id.to_be_jober_reserve_phone, "13903790055");
        // With every field filled, a typed address still leaves the shop position unset; only the
        // place picker gives one.
        submitSays(form, "请选择门店位置");
        click(form, R.id.to_be_jober_reserve_intro); // a moment later: nothing was sent
        // No under-review panel and joberVerify still 0 on the server mean nothing was submitted.
        assertEquals(View.GONE, form.findViewById(R.id.layout_shenhe_finished).getVisibility());
        assertEquals(0, backend.provider(NOT_APPLIED).getJSONObject("user").getIntValue("joberVerify"));
    }

    @Test
    public void jobStylesBySectionGiveTheChosenJson() {
        loginAs(APPROVED);
        loadJobStyles();
        Activity form = start(ToBeJoberActivity.class);
        TextView jobs = form.findViewById(R.id.to_be_jober_job_style);
        // The loaded record's styles show in the field, each followed by a space.
        waitFor(() -> "帮我送 帮我买 空调维修 ".contentEquals(jobs.getText()));
        assertEquals("服务者认证已通过", text(form, R.id.to_be_jober_title_anno));
        assertEquals("修改", text(form, R.id.to_be_jober_submit));

        click(form, R.id.to_be_jober_job_style);
        Intent select = shadowOf(form).getNextStartedActivity();
        Activity styles = startIntent(select);
        GridView grid = styles.findViewById(R.id.job_style_select_lv);
        // Walks every grid cell, headers for sections and check boxes for styles, so the string
        // shows both the layout and the current ticks.
        StringBuilder cells = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            CheckBox box = cell.findViewById(R.id.cb_job);
            TextView header = cell.findViewById(R.id.header);
            if (box != null) {
                cells.append(box.isChecked() ? " [x]" : " [ ]").append(box.getText());
            } else if (header != null) {
                cells.append(" |").append(header.getText());
            }
        }
        // The ticks match the loaded record.
        assertEquals(" |跑腿代办 [x]帮我送 [x]帮我买 [ ]排队代办 |家政保洁 [ ]日常保洁 [ ]深度保洁 [ ]擦玻璃"
                + " |洗衣洗鞋 [ ]洗衣 [ ]洗鞋 |家电维修 [x]空调维修 [ ]洗衣机维修 [ ]热水器维修 [ ]管道疏通", cells.toString());

        // check taps the box, so an already ticked style is unticked: 帮我买 goes off and 日常保洁 goes
        // on.
        check(styles, "帮我买");
        check(styles, "日常保洁");
        click(styles, R.id.select_ok);
        // The result lists the ticked styles in grid order.
        assertEquals("[{\"belogBigStyle\":20,\"msg\":\"帮我送\",\"samllStyle\":201},"
                        + "{\"belogBigStyle\":21,\"msg\":\"日常保洁\",\"samllStyle\":211},"
                        + "{\"belogBigStyle\":23,\"msg\":\"空调维修\",\"samllStyle\":231}]",
                shadowOf(styles).getResultIntent().getStringExtra("jobs"));
        shadowOf(form).receiveResult(select, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
        // Handing the result back rewrites the field from the new JSON.
        assertEquals("帮我送 日常保洁 空调维修 ", jobs.getText().toString());
    }

    @Test
    public void reviewStatesOfTheForms() throws Exception {
        loginAs(UNDER_REVIEW);
        Activity review = start(ToBeJoberActivity.class);
        Button submit = review.findViewById(R.id.to_be_jober_submit);
        // Under review the button reads 审核中 and is disabled, along with the fields.
        waitFor(() -> "审核中。。。".contentEquals(submit.getText()));
        assertEquals("服务者认证审核进行中，不可操作", text(review, R.id.to_be_jober_title_anno));
        assertEquals("李娜", text(review, R.id.to_be_jober_real_name));
        assertFalse(submit.isEnabled());
        assertFalse(review.findViewById(R.id.to_be_jober_real_name).isEnabled());

        // switchTo drops the stored user before logging in, so the wait sees the new record and
        // not the old one.
        switchTo(REFUSED);
        Activity refused = start(ToBeJoberActivity.class);
        // A refused record opens a dialog with the refusal reason.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("身份证照片不清晰，请重新上传手持身份证照片",
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertEquals("服务者认证申请被拒绝 请重新提交", text(refused, R.id.to_be_jober_title_anno));
        assertEquals("赵强", text(refused, R.id.to_be_jober_real_name));
        assertEquals(View.VISIBLE, refused.findViewById(R.id.iv_show_info).getVisibility());
        // Only the hold photo is replaced; the other ID photos come from the three stored copies
        // the wait counts.
        photo(refused, R.id.layout_hold, "hold");
        waitFor(() -> downloaded(refused).size() == 3);
        submitted(refused);
        // Resubmitting puts the record back to -1, and the front photo is uploaded from its copy.
        JSONObject user = backend.provider(REFUSED).getJSONObject("user");
        assertEquals(-1, user.getIntValue("joberVerify"));
        assertTrue(user.getString("frontImg").startsWith("upload/"));

        switchTo("13803790004");
        Activity shop = start(ToBeShopActivity.class);
        waitFor(() -> "修改".equals(text(shop, R.id.to_be_jober_submit)));
        assertEquals("服务者认证已通过", text(shop, R.id.to_be_jober_title_anno));
        assertEquals("洛阳市西工区中州中路298号", text(shop, R.id.to_be_jober_live_address));
        // Fields stay editable on an approved shop record, unlike under review.
        assertTrue(shop.findViewById(R.id.to_be_jober_real_name).isEnabled());
    }

    @Test
    public void partnerShopFoundAndSubmittedForIt() throws Exception {
        // No login is made; the partner list loads without one.
        Activity market = start(MarketInfoCollect.class);
        RecyclerView list = market.findViewById(R.id.recyclerView);
        // Five rows come per page, and scrolling to the last row loads the next five.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        list.scrollToPosition(4);
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Row 9 is the last row of the second page.
        assertEquals("13803790009", ((MarketListAdapter) list.getAdapter()).getData().get(9).getUser().getName());

        click(market, R.id.search);
        Activity search = next(market);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        // The search term matches one shop.
        type(search, R.id.et_key, "洗衣");
        click(search, R.id.tv_search_sure);
        waitFor(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null);
        View row = found.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("孙丽", ((TextView) row.findViewById(R.id.tv_market_name)).getText().toString());

        // Tapping the row opens ToBoPre for that shop, with the personal choice hidden.
        row.performClick();
        Activity pre = next(search);
        assertEquals(View.GONE, pre.findViewById(R.id.tv_tobe_personal_server).getVisibility());
        click(pre, R.id.tv_tobe_shop_server);
        Activity form = next(pre);
        // The form shows the shop's record with no wait, since on the partner path it has the
        // record at once.
        assertEquals("修改", text(form, R.id.to_be_jober_submit));
        assertEquals("洛阳市西工区解放路56号", text(form, R.id.to_be_jober_live_address));
        // Four copies: the licence plus the three ID photos.
        waitFor(() -> downloaded(form).size() == 4);
        submitted(form);

        // The record updated is the one found by the search, not a logged-in user's.
        JSONObject shop = backend.provider("13803790005");
        assertEquals(-1, shop.getJSONObject("user").getIntValue("joberVerify"));
        assertTrue(shop.getJSONObject("shop").getString("licImgs").startsWith("upload/"));
        // The latitude is kept from the shop's existing record.
        assertEquals("34.6172", shop.getJSONObject("shop").getString("shopLat"));
    }

    /** Submitted before the stored photos are copied: the forms ask for them again. */
    @Test
    public void submitBeforeStoredPhotosAreCopied() throws Exception {
        loginAs(APPROVED);
        Activity person;
        // The photos are picked inside the block, so they are in place before the record can land.
        synchronized (backend) { // the server holds back the record while new ID photos are picked
            person = start(ToBeJoberActivity.class);
            photos(person, R.id.layout_hold, R.id.layout_front, R.id.layout_back);
        }
        // submitOnLoad submits at the moment the record shows, before the stored photos are
        // copied.
        submitOnLoad(person);
        switchTo("13803790004");
        Activity shop;
        synchronized (backend) {
            shop = start(ToBeShopActivity.class);
            photos(shop, R.id.layout_yyzz, R.id.layout_hold, R.id.layout_front, R.id.layout_back);
        }
        submitOnLoad(shop);

        Activity pre = partner("13803790004");
        synchronized (backend) { // a partner's form has its record at once; the server holds back the photos
            click(pre, R.id.tv_tobe_shop_server);
            Activity form = next(pre);
            photos(form, R.id.layout_yyzz, R.id.layout_hold, R.id.layout_front, R.id.layout_back);
            // The toast comes from the click while the lock is still held, so no photo copy can
            // have finished.
            submitSays(form, "请重新选择上传图片");
        }
        pre = partner(APPROVED);
        synchronized (backend) {
            click(pre, R.id.tv_tobe_personal_server);
            Activity form = next(pre);
            photos(form, R.id.layout_hold, R.id.layout_front, R.id.layout_back);
            submitSays(form, "请重新选择上传图片");
        }
    }

    // ----- helpers

    /** Runs the app's tasks one by one until the form shows its record, and submits before any copy lands. */
    private static void submitOnLoad(Activity form) throws InterruptedException {
        // Runs main-looper tasks one at a time instead of idling them all, so the loop stops right
        // after the task that showed the record. Copies posted later stay queued.
        for (long end = System.currentTimeMillis() + 30000; !"修改".equals(text(form, R.id.to_be_jober_submit))
                && System.currentTimeMillis() < end; ) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        Thread.sleep(300); // a tap of its own: xUtils drops one within 300 ms of the last
        form.findViewById(R.id.to_be_jober_submit).performClick();
        // Read at once with no idle, so it is the toast that the click itself showed.
        assertEquals("请重新选择上传图片", ShadowToast.getTextOfLatestToast());
    }

    /** Picks new pictures for the form's slots. */
    private static void photos(Activity form, int... slots) throws IOException {
        for (int slot : slots) {
            // Every slot gets the same file name; image overwrites the file each time.
            photo(form, slot, "card");
        }
    }

    /** The partner shops' search, opened at the provider's entry. */
    private static Activity partner(String phone) {
        // A search by phone gives one row, and tapping it opens ToBoPre for that provider.
        Activity search = start(MarketInfoCollectSearchActivity.class);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        type(search, R.id.et_key, phone);
        click(search, R.id.tv_search_sure);
        waitFor(() -> found.getAdapter().getItemCount() == 1 && found.findViewHolderForAdapterPosition(0) != null);
        found.findViewHolderForAdapterPosition(0).itemView.performClick();
        return next(search);
    }

    /** Picks the job styles in the selection screen the form opens and hands the choice back. */
    private static void chooseJobs(Activity form, String... names) {
        click(form, R.id.to_be_jober_job_style);
        Intent select = shadowOf(form).getNextStartedActivity();
        Activity styles = startIntent(select);
        for (String name : names) {
            // Ticks toggle, so naming an already ticked style unticks it.
            check(styles, name);
        }
        click(styles, R.id.select_ok);
        // The chosen JSON reaches the form only through this explicit delivery.
        shadowOf(form).receiveResult(select, shadowOf(styles).getResultCode(), shadowOf(styles).getResultIntent());
    }

    private static void clickText(Activity activity, String text) {
        // Searches the activity's own window from its decor view.
        View view = withText(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no view " + text);
        }
        view.performClick();
    }

    /**
     * Depth first: a view is checked before its children, and the first whose whole text equals
     * the given text wins.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The form's local copies of the provider's ID (and licence) photos, which it re-uploads. */
    private static List<?> downloaded(Activity form) throws Exception {
        // ID and licence copies live in imagDownCardStorePaths; work-photo copies live in
        // imagDownInfoStorePaths.
        return downloaded(form, "imagDownCardStorePaths");
    }

    /** The form's local copies of photos, in the list of that name. */
    private static List<?> downloaded(Activity form, String list) throws Exception {
        // getDeclaredField does not search superclasses, so the list has to be declared on the
        // form's own class.
        Field field = form.getClass().getDeclaredField(list);
        field.setAccessible(true);
        return (List<?>) field.get(form);
    }

    /** Saves the provider's sex as the profile screen does. */
    private static void saveSex(String phone, int sex) throws IOException {
        // A form POST sent straight to the backend, outside the app.
        HttpURLConnection post = (HttpURLConnection) new URL(backend.url() + "mobileUpdateUserIcon").openConnection();
        post.setDoOutput(true);
        // The values are digits, so the body needs no URL encoding.
        post.getOutputStream().write(("name=" + phone + "&key=" + PASSWORD + "&sex=" + sex).getBytes());
        // Reading the response makes the request complete before the test goes on.
        post.getInputStream().close();
    }

    /** Logs in as another provider, waiting for that provider's record. */
    private void switchTo(String phone) {
        MyApplication.deleteUser();
        loginAs(phone);
    }

    /** Submits and waits for the "under review" panel. */
    private static void submitted(Activity form) {
        click(form, R.id.to_be_jober_submit);
        // The panel becoming VISIBLE shows that the backend accepted the submit.
        waitFor(() -> form.findViewById(R.id.layout_shenhe_finished).getVisibility() == View.VISIBLE);
    }

    private static void submitSays(Activity form, String text) {
        click(form, R.id.to_be_jober_submit);
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void loadJobStyles() {
        // Starts the load; the wait ends once XUtils holds a non-empty small-job list.
        DBFlowManagerUtil.getSysJobStyles();
        waitFor(() -> MyConstant.listNotNull(XUtils.getInstance().getSmallJobsList()));
    }

    /** Ticks the job style's box in the selection grid, as a user's tap does. */
    private static void check(Activity styles, String name) {
        GridView grid = styles.findViewById(R.id.job_style_select_lv);
        ListAdapter adapter = grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View cell = adapter.getView(i, null, grid);
            CheckBox box = cell.findViewById(R.id.cb_job);
            // Matched on the check box label; the first match wins.
            if (box != null && name.contentEquals(box.getText())) {
                box.performClick();
                return;
            }
        }
        throw new AssertionError("no job style " + name);
    }

    /** A small picture in the app's cache, as the camera or gallery would leave it. */
    private static File image(String name) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".jpg");
        // An 8×8 bitmap keeps the upload small; it is written as JPEG at quality 90.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Taps a photo slot of the form and picks a picture for it. */
    private static void photo(Activity form, int slot, String name) throws IOException {
        click(form, slot);
        pick(form, name);
    }

    /** Chooses "albums" in the photo popup the form opened and picks new pictures in the system picker. */
    private static void pick(Activity form, String... names) throws IOException {
        // The popup is the latest one the app showed, opened by the slot tap.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.albums).performClick();
        // The albums choice starts another activity, which in turn asks the system for pictures;
        // the test answers that request.
        Activity picker = next(form);
        Intent get = shadowOf(picker).getNextStartedActivity();
        Intent data = new Intent();
        // The first file creates the ClipData and the rest are added as items, so several pictures
        // come back in one result.
        ClipData clip = ClipData.newRawUri("", Uri.fromFile(image(names[0])));
        for (int i = 1; i < names.length; i++) {
            clip.addItem(new ClipData.Item(Uri.fromFile(image(names[i]))));
        }
        data.setClipData(clip);
        // RESULT_OK with the clip, delivered against the intent the picker sent.
        shadowOf(picker).receiveResult(get, Activity.RESULT_OK, data);
    }
}

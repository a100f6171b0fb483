/*
 * Tests the bank card screens for a logged-in user. cards() waits for the card list to reach an
 * expected size and renders each row's texts plus its icon resource name as one line, so a whole
 * list can be compared as a single string. bind() fills and submits the add-card form. The first
 * test reuses the same MyBanksActivity and EnchashmentActivity instances after binding, so its
 * later checks depend on those screens showing the new card. The second test starts with no cards
 * and checks how the icon is picked from the bank name.
 */
package com.dratefen.server;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.dratefen.server.view.activity.EnchashmentActivity;
import com.dratefen.server.view.activity.MyBanksActivity;
import com.dratefen.server.view.activity.SupportBanksActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Bank cards. */
public class BankCardsTest extends AppTestCase {

    /** The bank name, card number and icon resource of each card row, once xUtils has set the icons. */
    static String cards(Activity banks, int count) {
        // The list view and its adapter may not exist until the data arrives, so the conditions
        // are checked in that order, and matching the count keeps rows from being read too early.
        waitFor(() -> banks.findViewById(R.id.lv_cards) != null && ((ListView) banks.findViewById(R.id.lv_cards)).getAdapter() != null
                && ((ListView) banks.findViewById(R.id.lv_cards)).getAdapter().getCount() == count);
        // Running the main looper's pending work lets the ListView lay out its rows, so that
        // getChildAt can return them.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = banks.findViewById(R.id.lv_cards);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // getChildAt indexes laid-out children, so this assumes all count rows are laid out at
            // once, which holds for the short lists used here.
            final View row = list.getChildAt(i);
            final ImageView icon = row.findViewById(R.id.iv_bank_icon);
            // The icon is set asynchronously, so this waits until there is a drawable and it no
            // longer comes from the monkey mipmap.
            waitFor(() -> icon.getDrawable() != null && shadowOf(icon.getDrawable()).getCreatedFromResId() != R.mipmap.monkey);
            // texts() ends each text with a newline, and that newline becomes the space before the
            // icon name, giving lines such as "中国工商银行 **** **** **** 4567 ic_bank_gs".
            sb.append(texts(row).replace('\n', ' ')).append(RuntimeEnvironment.getApplication().getResources()
                    .getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId())).append('\n');
        }
        return sb.toString();
    }

    /** Fills in AddBankCardActivity and taps "绑定". */
    static void bind(Activity add, String bank, String number, String holder) {
        // Every field is typed on each call, so the same open form can be submitted again after a
        // validation toast.
        type(add, R.id.et_bank_name, bank);
        type(add, R.id.et_bank_num, number);
        type(add, R.id.et_real_name, holder);
        click(add, R.id.btn_bind);
    }

    @Test
    public void cardsAreListedBoundAndShown() {
        loginAs(APPROVED);
        // The withdrawal screen opens first so that its card chooser can be checked after the new
        // card is bound.
        Activity draw = startIntent(new Intent(RuntimeEnvironment.getApplication(), EnchashmentActivity.class).putExtra("money", 10500L));
        Activity banks = start(MyBanksActivity.class);
        // The approved user starts with two cards, shown masked down to their last four digits.
        assertEquals("中国工商银行 **** **** **** 4567 ic_bank_gs\n中国建设银行 **** **** **** 2334 ic_bank_js\n", cards(banks, 2));

        click(banks, R.id.tv_add_bank);
        Activity add = next(banks);
        click(add, R.id.tv_support_banks);
        Activity supported = next(add);
        assertEquals(SupportBanksActivity.class, supported.getClass());
        assertEquals(9, ((ListView) supported.findViewById(R.id.listView)).getAdapter().getCount());

        // The number is rejected while it is empty, and again at three digits because it must be
        // 16 to 19 digits long. The 16-digit number is then accepted.
        bind(add, "中国农业银行", "", "王建国");
        waitForToast("请输入银行卡号");
        bind(add, "中国农业银行", "622", "王建国");
        waitForToast("银行卡号应为16到19位数字");
        bind(add, "中国农业银行", "6228480012345678", "王建国");
        waitForToast("银行卡绑定成功");
        // A successful binding closes the form.
        assertTrue(add.isFinishing());
        // The new card is appended third, masked to its last four digits, 5678.
        assertEquals("中国工商银行 **** **** **** 4567 ic_bank_gs\n中国建设银行 **** **** **** 2334 ic_bank_js\n"
                + "中国农业银行 **** **** **** 5678 ic_bank_ny\n", cards(banks, 3));
        // The backend keeps the holder's name on the third stored card, at index 2.
        assertEquals("王建国", backend.provider(APPROVED).getJSONArray("banks").getJSONObject(2).getString("realName"));
        WalletTest.chooseCard(draw, 2);
        // The chosen card is shown as the bank name and the full number joined by "--".
        assertEquals("中国农业银行--6228480012345678", WalletTest.text(draw, R.id.choose_bank));

        ((ListView) banks.findViewById(R.id.lv_cards)).getChildAt(2).performClick();
        Activity detail = next(banks);
        assertEquals("中国农业银行", WalletTest.text(detail, R.id.tv_bankName));
        assertEquals("6228480012345678", WalletTest.text(detail, R.id.tv_bankcard_number));
    }

    /** No card: the empty view opens the binding. The icon is the last bank key in the name, else the first icon. */
    @Test
    public void bankIconFollowsTheBankName() {
        loginAs(NOT_APPLIED);
        Activity banks = start(MyBanksActivity.class);
        waitFor(() -> texts(banks.getWindow().getDecorView()).contains("您还没有绑定银行卡"));
        banks.findViewById(R.id.load_state_view).performClick();
        Activity add = next(banks);
        bind(add, "中国银行", "6013820800001111", "钱一");
        waitFor(add::isFinishing);
        String[] more = {"招商银行", "中国邮政储蓄银行"};
        for (String bank : more) {
            click(banks, R.id.tv_add_bank);
            add = next(banks);
            bind(add, bank, "6225880000002222", "钱一");
            waitFor(add::isFinishing);
        }
        // By the rule above, 招商银行 matches no key and takes the first icon, ic_bank_gs, while
        // 中国邮政储蓄银行 takes ic_bank_yz rather than ic_bank_zg.
        assertEquals("中国银行 **** **** **** 1111 ic_bank_zg\n招商银行 **** **** **** 2222 ic_bank_gs\n"
                + "中国邮政储蓄银行 **** **** **** 2222 ic_bank_yz\n", cards(banks, 3));
    }
}

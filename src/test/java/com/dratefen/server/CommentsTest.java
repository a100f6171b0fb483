/*
 * Checks the comments-about-me screen for a user with comments and for one with none. The list
 * carries one header that summarizes the rating, the service time, the intro and the tags,
 * followed by comment rows that each have a rating bar. The empty case shows a no-data message
 * instead.
 */
package com.dratefen.server;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratefen.server.view.activity.CheckDSJudegActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Comments about me. */
public class CommentsTest extends AppTestCase {

    @Test
    public void summaryLabelsAndCommentsAreShown() {
        loginAs(APPROVED);
        Activity judge = start(CheckDSJudegActivity.class);
        ListView list = shown(judge, R.id.lv_income);
        // With a header present, the adapter count includes it, so 5 means one header plus four
        // comments.
        waitFor(() -> list.getHeaderViewsCount() == 1 && list.getAdapter().getCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        View header = list.getChildAt(0);
        assertEquals("75.0%", ((TextView) header.findViewById(R.id.tv_comment_avg)).getText().toString());
        // The header's bar shows 4 stars at rating 4, while the comment rows show 5 and 3 stars,
        // so the star count varies per row.
        assertEquals(4, ((RatingBar) header.findViewById(R.id.rt_comment)).getNumStars());
        assertEquals(4.0f, ((RatingBar) header.findViewById(R.id.rt_comment)).getRating(), 0);
        assertEquals("48分钟", ((TextView) header.findViewById(R.id.tv_comment_serve_long)).getText().toString());
        assertEquals("在洛阳跑腿和修家电五年，准时守信，工具齐全。", ((TextView) header.findViewById(R.id.tv_my_intro)).getText().toString());
        assertEquals("准时\n态度好\n技术好\n物品完好\n", texts(header.findViewById(R.id.tag_me)));

        View first = list.getChildAt(1);
        // A trailing timestamp line is stripped so the check does not depend on the stored time.
        assertEquals("15937901111\n送得很快，电话沟通也及时。\n", texts(first).replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n$", ""));
        assertEquals(5, ((RatingBar) first.findViewById(R.id.rt_comment)).getNumStars());
        // The last comment, at adapter position 4, is built through getView, so it does not need
        // to be laid out.
        assertEquals(3, ((RatingBar) list.getAdapter().getView(4, null, list).findViewById(R.id.rt_comment)).getNumStars());
    }

    @Test
    public void noCommentsShowTheEmptyView() {
        loginAs(NOT_APPLIED);
        Activity judge = start(CheckDSJudegActivity.class);
        waitFor(() -> texts(judge.getWindow().getDecorView()).contains("暂无数据"));
    }
}

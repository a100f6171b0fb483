/*
 * Submits the feedback form twice. The first submit is empty and is refused with a toast. The
 * second carries a type, a text and a contact, after which the screen closes and the backend holds
 * exactly one entry recording the user, the type label, the text and the contact.
 */
package com.dratefen.server;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.dratefen.server.view.activity.FeedBackActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Feedback. */
public class FeedBackTest extends AppTestCase {

    @Test
    public void feedbackIsCheckedSentAndKept() {
        loginAs(APPROVED);
        Activity feedback = start(FeedBackActivity.class);
        click(feedback, R.id.feed_submit);
        waitForToast("尚未填写具体建议");

        // This radio button is stored under the type label "程序错误", as asserted below.
        click(feedback, R.id.feed_back_rb_soft);
        type(feedback, R.id.info_set_et, "抢单后列表没有刷新");
        type(feedback, R.id.feed_back_cnno, "13803790000");
        click(feedback, R.id.feed_submit);
        waitForToast("感谢您提供宝贵的建议");
        waitFor(feedback::isFinishing);
        assertEquals(1, backend.feedback().size());
        JSONObject kept = backend.feedback().get(0);
        assertEquals(APPROVED, kept.getString("name"));
        assertEquals("程序错误", kept.getString("feedtype"));
        assertEquals("抢单后列表没有刷新", kept.getString("info"));
        assertEquals("13803790000", kept.getString("conn"));
    }
}
